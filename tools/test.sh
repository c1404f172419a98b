#!/usr/bin/env bash
# Builds and runs the tests with stubs/hosts as /etc/hosts for this command alone (a private
# mount namespace: the machine's own /etc/hosts is left as it is). Extra arguments go to Maven.
set -euo pipefail
cd "$(dirname "$0")/.."
exec unshare -m sh -c 'mount --bind stubs/hosts /etc/hosts && exec mvn -B -ntp test "$@"' sh "$@"
