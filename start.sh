#!/usr/bin/env bash
# Builds the app, starts stubs/server on a free local port and the app under Robolectric as Android
# would (Application, then the launcher activity), prints the home screen's texts, writes target/screen.png.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test-compile
if [ ! -f target/classes/com/priroren/ishare/activity/MainTabActivity.class ]; then
  echo "The launcher activity MainTabActivity does not compile yet (see README: files left out of the build)." >&2
  exit 1
fi
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
