#!/bin/sh
# Stand-in backend support (the app's backend can't be had here): makes DIR/stub-backend.jks,
# if absent, holding a self-signed RSA certificate for every host in stubs/hosts, password
# changeit. The stub backend serves https with it, and the client trusts it as its trustStore
# (the certificate is also stored as a trusted entry). Usage: sh stubs/make-keystore.sh DIR
set -e
dir=${1:?usage: make-keystore.sh DIR}
hosts="$(cd "$(dirname "$0")" && pwd)/hosts"
mkdir -p "$dir"
cd "$dir"
[ -f stub-backend.jks ] && exit 0
san=$(awk '$1 == "127.0.0.1" { for (i = 2; i <= NF; i++) printf "dns:%s,", $i }' "$hosts")
opts="-keystore stub-backend.jks -storetype PKCS12 -storepass changeit"
keytool -genkeypair $opts -keypass changeit -alias stub-backend -keyalg RSA -keysize 2048 \
	-validity 3650 -dname "CN=vehicles.example, O=Stand-in backend" -ext "SAN=${san}ip:127.0.0.1"
keytool -exportcert $opts -alias stub-backend -file stub-backend.cer
keytool -importcert $opts -alias stub-backend-trust -file stub-backend.cer -noprompt
rm -f stub-backend.cer
