#!/usr/bin/env bash
# Starts the app: builds it, starts the server stub as a process (127.0.0.1:80 and :443, the app's
# host names through stubs/hosts), runs the app from its launcher under Robolectric and writes a PNG
# of its first screen to target/start-screen.png. Extra arguments go to Maven (e.g. -o for offline).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q "$@" test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
java -cp "target/test-classes:$(cat target/classpath.txt)" -Djdk.net.hosts.file=stubs/hosts stub.StubServer &
stub=$!
trap 'kill $stub' EXIT
until (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null; do sleep 0.2; done
mvn -B -q "$@" surefire:test -Dtest=LaunchScreen -Dstart.png="$PWD/target/start-screen.png"
