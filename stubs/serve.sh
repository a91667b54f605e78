#!/usr/bin/env bash
# Starts stubs/StubServer.java, the stand-in for the app's config and lyric server and for the
# YouTube Data API, on localhost port ${1:-8787}. First run: keytool makes its key for
# www.googleapis.com (stubs/keys/server.p12) and the trust store that the tests' JVM is given
# (stubs/keys/trust.p12); neither is tracked.
set -eu
cd "$(dirname "$0")/.."
keys=stubs/keys
if [ ! -f $keys/trust.p12 ]; then
    mkdir -p $keys
    keytool -genkeypair -alias googleapis -keyalg RSA -keysize 2048 -validity 3650 -dname CN=www.googleapis.com \
        -ext SAN=dns:www.googleapis.com -storetype PKCS12 -keystore $keys/server.p12 -storepass changeit
    keytool -exportcert -alias googleapis -keystore $keys/server.p12 -storepass changeit -file $keys/server.crt
    keytool -importcert -noprompt -alias googleapis -file $keys/server.crt \
        -storetype PKCS12 -keystore $keys/trust.p12 -storepass changeit
fi
exec java stubs/StubServer.java "${1:-8787}"
