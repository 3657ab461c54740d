#!/usr/bin/env bash
# Starts the app in its host, Robolectric, against the stand-in servers on this machine: the
# backend stand-in (stubs/server, its state kept in target/backend/state.json) is started first and
# the app pointed at it (-Doncon.server); then the Application from the manifest, the launcher
# activity or the one named as the first argument (".activity.SettingActivity" or a full class
# name), with string extras given as key=value arguments, and after "--" the steps a user takes
# (see AppStart.step). Debian's prosody serves the app's XMPP (stubs/prosody, data in
# target/prosody). Writes target/start/screen.png and target/start/texts.txt, then stops the
# servers it started, by PID.
#   bash tools/start.sh "" -- "type login_ES_username 13800000001" "type login_ET_password alice123" \
#     "check agreement" "click login_TV_Btn_login" "wait 5"
set -euo pipefail
cd "$(dirname "$0")/.."
activity=${1:-}; shift || true
extras=(); steps=""
while [ $# -gt 0 ] && [ "$1" != "--" ]; do extras+=("$1"); shift; done
[ $# -gt 0 ] && shift
for s in "$@"; do steps="$steps$s;"; done
extras=$(IFS=,; echo "${extras[*]:-}")

bash tools/test.sh -q -DskipTests dependency:build-classpath -Dmdep.outputFile=target/backend/cp.txt \
  -Dmdep.includeArtifactIds=gson >/dev/null
mkdir -p target/backend && rm -f target/backend/server.log
pids=()
trap 'kill "${pids[@]}" 2>/dev/null || true; wait' EXIT
# Debian's prosody as the XMPP server on a free port of 127.0.0.1 (the app is pointed at it), its
# data in target/prosody, begun anew with the backend's state; started as a child in the foreground.
port=$(python3 -c 'import socket; s=socket.socket(); s.bind(("127.0.0.1", 0)); print(s.getsockname()[1])')
[ -f target/backend/state.json ] || rm -rf target/prosody
mkdir -p target/prosody/data
sed -e "s#@DIR@#$PWD/target/prosody#g; s#@PORT@#$port#; s#@STATE@#$PWD/target/backend/state.json#" \
  -e "s#@MODULES@#$PWD/stubs/prosody#" stubs/prosody/prosody.cfg.lua > target/prosody/prosody.cfg.lua
prosody -F --config target/prosody/prosody.cfg.lua > target/prosody/stdout.log 2>&1 &
pids+=($!)
for _ in $(seq 100); do (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null && break; sleep 0.1; done
im=(-Dbackend.prosody=target/prosody/prosody.cfg.lua -Dbackend.prosody.port=$port)
echo "XMPP server: prosody on 127.0.0.1:$port (log target/prosody/prosody.log)"
rm -f target/backend/server.log   # else the wait below can read the last run's address
java "${im[@]}" -cp "target/test-classes:$(cat target/backend/cp.txt)" backend.Backend 0 target/backend/state.json \
  stubs/server/seed.json > target/backend/server.log 2>&1 &
pids+=($!)
for _ in $(seq 600); do grep -q "Backend stand-in at" target/backend/server.log && break; sleep 0.1; done
base=$(sed -n 's/^Backend stand-in at \([^ ]*\).*/\1/p' target/backend/server.log)
[ -n "$base" ] || { cat target/backend/server.log; echo "The backend stand-in did not start" >&2; exit 1; }
echo "Backend stand-in: $base (log target/backend/server.log)"

bash tools/test.sh -q -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Doncon.server="$base" -Dstart.xmpp.port=$port \
  -Dstart.activity="$activity" -Dstart.extras="$extras" -Dstart.steps="$steps"
