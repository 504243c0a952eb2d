#!/usr/bin/env bash
# Builds the stand-in HTTPS server for the app's *.example hosts (stubs/server; see StubServer.java)
# into target/stub-server, which Surefire's argLine (pom.xml) uses:
#   stub-server.jar      the server, a Java agent that each test JVM starts (-javaagent:...=server.properties)
#   hosts.list           the served hosts: stubs/server/hosts.txt plus every folder of stubs/server/files
#   server.p12           its key and certificate, every host of hosts.list as a SAN (remade when the list changes)
#   truststore.p12       the JDK's CA certificates plus that certificate (-Djavax.net.ssl.trustStore)
#   server.properties    where the agent finds the files, the hosts list and the key store
#   hosts                written by the agent at start: each host -> its address (-Djdk.net.hosts.file)
# Run by build/prepare.sh.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
s=$root/stubs/server
o=$root/target/stub-server
pass=changeit
mkdir -p "$o" "$s/files"

hosts=$({ sed 's/#.*//' "$s/hosts.txt"; ls -1 "$s/files"; } | tr -d ' \t\r' | grep -v '^$' | sort -u)
if [ ! -f "$o/truststore.p12" ] || [ "$hosts" != "$(cat "$o/hosts.list" 2>/dev/null)" ]; then
  rm -f "$o/server.p12" "$o/server.crt" "$o/truststore.p12"
  san=$(printf 'dns:%s,' $hosts)
  keytool -genkeypair -alias stub-server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stub-server" \
    -ext "SAN=${san%,}" -storetype PKCS12 -keystore "$o/server.p12" -storepass $pass -keypass $pass 2>/dev/null
  keytool -exportcert -alias stub-server -keystore "$o/server.p12" -storepass $pass -file "$o/server.crt" 2>/dev/null
  cacerts=$(java -XshowSettings:properties -version 2>&1 | sed -n 's/^ *java.home = //p')/lib/security/cacerts
  if [ -f "$cacerts" ]; then
    keytool -importkeystore -noprompt -srckeystore "$cacerts" -srcstorepass changeit \
      -destkeystore "$o/truststore.p12" -deststoretype PKCS12 -deststorepass $pass >/dev/null 2>&1
  fi
  keytool -importcert -noprompt -alias stub-server -file "$o/server.crt" -storetype PKCS12 \
    -keystore "$o/truststore.p12" -storepass $pass >/dev/null 2>&1
  printf '%s\n' "$hosts" > "$o/hosts.list"
fi

if [ ! -f "$o/stub-server.jar" ] || [ -n "$(find "$s/src" -newer "$o/stub-server.jar" | head -1)" ]; then
  rm -rf "$o/classes" && mkdir -p "$o/classes"
  javac --release 17 -nowarn -d "$o/classes" $(find "$s/src" -name '*.java')
  printf 'Premain-Class: stubserver.StubServer\n' > "$o/manifest.txt"
  jar cfm "$o/stub-server.jar" "$o/manifest.txt" -C "$o/classes" .
fi

printf 'files=%s\nhosts=%s\nkeystore=%s\npassword=%s\n' "$s/files" "$o/hosts.list" "$o/server.p12" $pass \
  > "$o/server.properties"
