#!/usr/bin/env bash
# Starts the app in its host, Robolectric: the Application from the manifest, then the launcher
# activity, or the activity named as the first argument (".activity.SettingActivity" or a full
# class name) with string extras given as key=value arguments. Writes target/start/screen.png and
# target/start/texts.txt.
set -euo pipefail
cd "$(dirname "$0")/.."
activity=${1:-}; shift || true
extras=$(IFS=,; echo "$*")
bash tools/test.sh -q -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.activity="$activity" -Dstart.extras="$extras"
