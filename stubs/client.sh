#!/usr/bin/env bash
# Starts the stand-in game client with the mod: stubs/client.sh NAME GAMEDIR (after mvn -B verify).
# Commands are read from standard input, one a line: show, click LABEL, clickat X Y, scroll X Y DELTA,
# type TEXT, key CODE, wait SECONDS, chat, menu, quit.
cd "$(dirname "$0")/.." || exit 1
# The downloads' certificate is trusted through the stand-in download hosts' keystore (stubs/downloads.sh).
exec java -Djdk.net.hosts.file=stubs/hosts -Doaknetlink.address=127.0.0.1 -Dlog4j.configurationFile=stubs/log4j2.xml \
  -Djavax.net.ssl.trustStore=target/downloads.p12 -Djavax.net.ssl.trustStorePassword=standin \
  -cp "target/classes:$(cat target/classpath.txt)" net.minecraft.client.main.Main --username "${1:-Player}" --gameDir "${2:-run/${1:-Player}}"
