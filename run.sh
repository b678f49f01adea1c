#!/usr/bin/env bash
# Builds the mod (tests skipped) and starts it in the stand-in host:
#   ./run.sh server     the dedicated server on run/world, commands from standard input
#   ./run.sh gametest   the mod's game tests in a running server
#   ./run.sh client     the client (add --iris for the Iris stand-in)
set -euo pipefail
cd "$(dirname "$0")"
export JAVA_HOME="${JAVA_HOME:-/usr/lib/jvm/temurin-25-jdk-amd64}"
mvn -B -q -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=runtime >&2
CP="target/classes:$(cat target/classpath.txt)"
# The stand-in launcher (Fabric Loader's Mixin bootstrap) as a Java agent: it applies the mods'
# mixins; its argument is the side, server here (a client start passes =client).
AGENT="target/zalderex-1.0.0-agent.jar"
mode="${1:-server}"
shift || true
case "$mode" in
    server) exec "$JAVA_HOME/bin/java" -javaagent:"$AGENT"=server -cp "$CP" net.minecraft.server.Main "$@" ;;
    gametest) exec "$JAVA_HOME/bin/java" -javaagent:"$AGENT"=server -cp "$CP" net.minecraft.server.Main --gametest "$@" ;;
    client) exec "$JAVA_HOME/bin/java" -javaagent:"$AGENT"=client -cp "$CP" net.minecraft.client.main.Main "$@" ;;
    *) echo "usage: ./run.sh server|gametest|client" >&2; exit 2 ;;
esac
