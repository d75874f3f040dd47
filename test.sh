#!/bin/bash
# Builds the plug-in and runs its tests inside a started Eclipse 4.27 workbench (under Xvfb when there is no
# display). Ends with the line "N passed, N failed"; exits non-zero when the build or a test fails.
# One test class only: ./test.sh -Dtest=StartTest
cd "$(dirname "$0")" || exit 1
if [ -z "$DISPLAY" ]; then
	exec xvfb-run -a -s "-screen 0 1280x1024x24" mvn -B -q verify "$@"
fi
exec mvn -B -q verify "$@"
