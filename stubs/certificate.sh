#!/usr/bin/env bash
# Stand-in server's certificate: a self-signed one for the game's three server names (stubs/hosts
# points them at this machine), in target/stand-in/keystore.p12 for the server, and a trust store
# holding it, which the test and start runs trust through -Djavax.net.ssl.trustStore.
set -euo pipefail
dir=target/stand-in
if [ -f "$dir/truststore.p12" ]; then exit 0; fi
mkdir -p "$dir"
keytool -genkeypair -alias stand-in -keyalg RSA -keysize 2048 -validity 3650 -dname CN=www.scores.example \
    -ext SAN=dns:www.scores.example,dns:scores.example,dns:www.gamestudio.example \
    -keystore "$dir/keystore.p12" -storetype PKCS12 -storepass stand-in
keytool -exportcert -alias stand-in -keystore "$dir/keystore.p12" -storepass stand-in -file "$dir/stand-in.cer"
keytool -importcert -noprompt -alias stand-in -file "$dir/stand-in.cer" \
    -keystore "$dir/truststore.p12" -storetype PKCS12 -storepass stand-in
