#!/usr/bin/env bash
# Starts the stand-in download hosts: HTTPS on 127.0.0.1:443 (as root) answering stubs/downloads.txt,
# with a self-signed certificate for those hosts made here by keytool (after mvn -B verify).
cd "$(dirname "$0")/.." || exit 1
keystore=target/downloads.p12
[ -f "$keystore" ] || keytool -genkeypair -alias downloads -keyalg RSA -keysize 2048 -validity 365 \
  -dname CN=papermc.io -ext SAN=dns:papermc.io,dns:files.minecraftforge.net,dns:launcher.mojang.com,dns:localhost \
  -storetype PKCS12 -keystore "$keystore" -storepass standin -keypass standin || exit 1
exec java -cp target/classes standin.DownloadServer stubs/downloads.txt "$keystore" standin
