package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's content servers on the placeholder {@code *.example} hosts (templates, music,
 * sound effects, catalogs, shop assets, statistics). None of them can be reached, so the test runs and
 * the start command serve their files from this machine instead.
 *
 * <p>It is a Java agent: Surefire's argLine (pom.xml) passes
 * {@code -javaagent:target/stub-server/stub-server.jar=target/stub-server/server.properties}, so every
 * test JVM starts it (in a child JVM) before the first test. It listens on port 443 (the code uses plain
 * {@code https://host/} URLs) of 127.0.0.1, or of the next free 127.0.0.x when another test run on this
 * machine already holds that port, and writes the file named by {@code jdk.net.hosts.file} so that each
 * host of the hosts list resolves to that address. The certificate (built by build/stub-server.sh, every
 * host as a SAN) is trusted through {@code javax.net.ssl.trustStore}.
 *
 * <p>A request for {@code https://<host>/<path>} (any method; the query is ignored) answers with the file
 * {@code stubs/server/files/<host>/<path>}; a host's {@code _any.json} answers the paths that have no file
 * of their own (for example the statistics endpoint); anything else is a 404, logged to stderr.
 * A single {@code Range: bytes=a-b} is honoured (206), as media players ask for one.
 */
public final class StubServer {
    private StubServer() {
    }

    /**
     * Java agent entry point; the argument is the path of server.properties. The server runs in a child
     * JVM of its own: Robolectric installs Conscrypt as the first security provider of the test JVM, and
     * the JDK's TLS server does not work on top of it. The child ends when this JVM ends (its stdin closes).
     */
    public static void premain(String args) {
        String address = null;
        List<String> hosts = new ArrayList<>();
        try {
            Path props = Paths.get(args).toAbsolutePath();
            Properties p = load(props);
            hosts = hosts(p);
            String jar = Paths.get(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                    .toString();
            Process child = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                    "-Xmx128m", "-XX:TieredStopAtLevel=1", "-cp", jar, StubServer.class.getName(), props.toString())
                    .start();
            BufferedReader out = new BufferedReader(new InputStreamReader(child.getInputStream(), UTF_8));
            pump(new BufferedReader(new InputStreamReader(child.getErrorStream(), UTF_8)));
            String ready = out.readLine();
            if (ready != null && ready.startsWith("ready ")) {
                address = ready.substring(6).trim();
                pump(out);
            } else {
                System.err.println("stub-server: not started (" + ready + ")");
            }
        } catch (Exception e) {
            System.err.println("stub-server: not started: " + e);
        }
        // Written even without a server, so that a stale file does not point the hosts at another
        // run's server and localhost still resolves.
        String hostsFile = System.getProperty("jdk.net.hosts.file");
        if (hostsFile == null) {
            System.err.println("stub-server: jdk.net.hosts.file is not set; the hosts still resolve by DNS");
            return;
        }
        try {
            writeHostsFile(Paths.get(hostsFile), address, hosts);
        } catch (IOException e) {
            System.err.println("stub-server: hosts file not written: " + e);
        }
    }

    /** The child JVM: serves until its stdin closes; prints "ready <address>" once it listens. */
    public static void main(String[] args) throws Exception {
        HttpsServer s = serve(load(Paths.get(args[0])));
        System.out.println("ready " + s.getAddress().getAddress().getHostAddress());
        System.out.flush();
        while (System.in.read() != -1) {
            // wait for the test JVM to end
        }
        System.exit(0);
    }

    private static void pump(BufferedReader in) {
        Thread t = new Thread(() -> {
            try {
                for (String line; (line = in.readLine()) != null; ) {
                    System.err.println(line);
                }
            } catch (IOException ignored) {
                // the child ended
            }
        }, "stub-server-log");
        t.setDaemon(true);
        t.start();
    }

    private static Properties load(Path file) throws IOException {
        Properties p = new Properties();
        try (InputStream in = Files.newInputStream(file)) {
            p.load(in);
        }
        return p;
    }

    private static List<String> hosts(Properties p) throws IOException {
        List<String> hosts = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(p.getProperty("hosts")))) {
            if (!line.isBlank()) {
                hosts.add(line.trim());
            }
        }
        return hosts;
    }

    private static HttpsServer serve(Properties p) throws Exception {
        Path root = Paths.get(p.getProperty("files")).toAbsolutePath().normalize();
        char[] password = p.getProperty("password").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(p.getProperty("keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer s = bind();
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.setExecutor(Executors.newCachedThreadPool());
        s.createContext("/", exchange -> handle(exchange, root));
        s.start();
        return s;
    }

    /** Port 443 of 127.0.0.1, or of the next loopback address whose port 443 is free. */
    private static HttpsServer bind() throws IOException {
        BindException last = null;
        for (int i = 1; i < 255; i++) {
            InetAddress a = InetAddress.getByAddress(new byte[] {127, 0, 0, (byte) i});
            try {
                return HttpsServer.create(new InetSocketAddress(a, 443), 64);
            } catch (BindException e) {
                last = e;
            }
        }
        throw last;
    }

    /** Each served host at the server's address (none without one); localhost and this machine's name as usual. */
    private static void writeHostsFile(Path file, String address, List<String> hosts) throws IOException {
        StringBuilder sb = new StringBuilder("127.0.0.1 localhost\n::1 localhost\n");
        String name = hostName();
        if (name != null) {
            sb.append("127.0.0.1 ").append(name).append('\n');
        }
        for (String h : address == null ? List.<String>of() : hosts) {
            sb.append(address).append(' ').append(h).append('\n');
        }
        Files.createDirectories(file.toAbsolutePath().getParent());
        Path tmp = file.resolveSibling(file.getFileName() + "." + ProcessHandle.current().pid());
        Files.writeString(tmp, sb.toString());
        Files.move(tmp, file, java.nio.file.StandardCopyOption.REPLACE_EXISTING,
                java.nio.file.StandardCopyOption.ATOMIC_MOVE);
    }

    private static String hostName() {
        try {
            return Files.readString(Paths.get("/proc/sys/kernel/hostname")).trim();
        } catch (IOException e) {
            return System.getenv("HOSTNAME");
        }
    }

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private static void handle(HttpExchange ex, Path root) throws IOException {
        try (ex) {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath().replace("+", "%2B"),
                    StandardCharsets.UTF_8);
            Path base = root.resolve(host).normalize();
            Path file = base.resolve(path.replaceFirst("^/+", "")).normalize();
            if (host.isEmpty() || host.contains("/") || !base.startsWith(root) || !file.startsWith(base)
                    || !Files.isRegularFile(file)) {
                file = base.resolve("_any.json");
            }
            if (!base.startsWith(root) || !Files.isRegularFile(file)) {
                System.err.println("stub-server: 404 " + ex.getRequestMethod() + " https://" + host + path);
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = Files.readAllBytes(file);
            int from = 0, to = body.length - 1, status = 200;
            String range = ex.getRequestHeaders().getFirst("Range");
            Matcher m = range == null ? null : RANGE.matcher(range.trim());
            if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
                if (m.group(1).isEmpty()) {
                    from = Math.max(0, body.length - Integer.parseInt(m.group(2)));
                } else {
                    from = Integer.parseInt(m.group(1));
                    if (!m.group(2).isEmpty()) {
                        to = Math.min(to, Integer.parseInt(m.group(2)));
                    }
                }
                if (from > to) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
                    ex.sendResponseHeaders(416, -1);
                    return;
                }
                status = 206;
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            }
            ex.getResponseHeaders().set("Content-Type", contentType(file.getFileName().toString()));
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            int length = to - from + 1;
            boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
            ex.sendResponseHeaders(status, head ? -1 : length);
            if (!head) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body, from, length);
                }
            }
        }
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        String ext = n.substring(n.lastIndexOf('.') + 1);
        switch (ext) {
            case "json": return "application/json; charset=utf-8";
            case "txt": return "text/plain; charset=utf-8";
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "webp": return "image/webp";
            case "gif": return "image/gif";
            case "mp3": return "audio/mpeg";
            case "m4a": case "aac": return "audio/mp4";
            case "wav": return "audio/wav";
            case "mp4": return "video/mp4";
            case "ttf": return "font/ttf";
            case "otf": return "font/otf";
            case "zip": return "application/zip";
            default: return "application/octet-stream";
        }
    }
}
