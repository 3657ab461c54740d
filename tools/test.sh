#!/usr/bin/env bash
# Builds the app and runs its tests under Robolectric. Installs Debian's aapt and the framework
# resources it compiles against, prosody (the XMPP server of the IM tests) and gcc (which builds
# the native library stand-in of stubs/native), when they are missing.
set -euo pipefail
cd "$(dirname "$0")/.."
need=()
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  need+=(aapt android-framework-res)
fi
command -v prosody >/dev/null || need+=(prosody)
command -v gcc >/dev/null || need+=(gcc)
if [ ${#need[@]} -gt 0 ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${need[@]}"
fi
mvn -B test "$@"
