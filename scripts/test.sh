#!/usr/bin/env bash
# The test command: installs what a clean machine lacks, then builds and runs the tests.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/services.sh
mvn -B test
