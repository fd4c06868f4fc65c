#!/bin/bash
# Starts the app as a phone would: the stand-in server on a fresh copy of stubs/server-data.json,
# then main under Robolectric for SECONDS of app time (default 60), printing the app's log.
set -euo pipefail
cd "$(dirname "$0")"
seconds=${1:-60}
port=${PORT:-8765}
mkdir -p target
cp stubs/server-data.json target/server-data.json
python3 stubs/server.py "$port" target/server-data.json > target/server.log 2>&1 &
server=$!
trap 'kill $server' EXIT
mvn -q -B test -Dtest=PhoneHost -Dseconds="$seconds" -Dmapsponyexpress.server="http://127.0.0.1:$port"
echo "== stand-in server log (target/server.log) =="
cat target/server.log
