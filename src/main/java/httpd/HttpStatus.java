package httpd;

/**
 * HTTP response status of the music selector's small caching HTTP server (tinyhttpd): the code
 * and the status line's description ({@code desc}, e.g. "404 Not Found"), which
 * tinyhttpd's ResponseException takes as its message.
 */
public enum HttpStatus {
    OK(200, "OK"),
    PARTIAL_CONTENT(206, "Partial Content"),
    BAD_REQUEST(400, "Bad Request"),
    FORBIDDEN(403, "Forbidden"),
    NOT_FOUND(404, "Not Found"),
    METHOD_NOT_ALLOWED(405, "Method Not Allowed"),
    RANGE_NOT_SATISFIABLE(416, "Requested Range Not Satisfiable"),
    INTERNAL_ERROR(500, "Internal Server Error"),
    SERVICE_UNAVAILABLE(503, "Service Unavailable");

    public final int code;
    /** The status line after the version, e.g. "206 Partial Content". */
    public final String desc;

    HttpStatus(int code, String reason) {
        this.code = code;
        this.desc = code + " " + reason;
    }

    /** The status with [code], or null when it is not one of these. */
    public static HttpStatus fromCode(int code) {
        for (HttpStatus s : values()) {
            if (s.code == code) return s;
        }
        return null;
    }
}
