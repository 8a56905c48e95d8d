#!/usr/bin/env bash
# Starts the stand-in OakNet-Link master server on 127.0.0.1:15342: stubs/master.sh [ADMIN...]
# (after mvn -B verify). Console: close HOSTNAME REASON..., disconnect NAME REASON..., list.
cd "$(dirname "$0")/.." || exit 1
exec java -cp target/classes standin.MasterServer "$@"
