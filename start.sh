#!/bin/bash
# The start: builds the game and runs AndroidGame under Robolectric (com.draviria.host.GameStart), with
# the host stand-ins and the game server's stand-in, reading commands on standard input:
# tap X Y, tapActor NAME, drag X1 Y1 X2 Y2, back, wait N (frames), screen, restart, later N, pass N, quit.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q test-compile dependency:build-classpath -Dmdep.outputFile=target/start.cp -Dmdep.includeScope=test </dev/null
exec java --add-opens java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -Drobolectric.logging=stdout \
    -cp "target/test-classes:target/classes:target/aar/monitor/classes.jar:$(cat target/start.cp)" com.draviria.host.GameStart
