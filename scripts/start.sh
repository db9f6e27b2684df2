#!/usr/bin/env bash
# The start command: launches the app from its launcher activity under Robolectric (the phone),
# prints what the screen shows and saves a screenshot under target/.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/services.sh
mvn -B -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
