#!/bin/bash
# Compiles all of src/main/java and stubs/ with javac against the Eclipse 4.27 class path (no output kept)
# and prints the errors of the files under the paths given (all errors when none is given).
# Usage, from the project root: bash build/check.sh [path-prefix ...]
cd "$(dirname "$0")/.." || exit 1
CP_FILE=${CP_FILE:-/tmp/fullcp.txt}
OUT=$(mktemp -d)
find src/main/java stubs -name '*.java' 2>/dev/null > "$OUT/files"
javac --release 17 -nowarn -proc:none -XDshould-stop.ifError=FLOW -Xmaxerrs 100000 -encoding UTF-8 \
	-d "$OUT/c" -cp "$(cat "$CP_FILE")${EXTRA_CP:+:$EXTRA_CP}" @"$OUT/files" > "$OUT/err" 2>&1
if [ $# -eq 0 ]; then cat "$OUT/err"; else
	python3 - "$OUT/err" "$@" <<'PY'
import re, sys
text = open(sys.argv[1]).read()
blocks = re.split(r"(?m)^(?=\S+\.java:\d+: error:)", text)
keep = [b for b in blocks if any(b.startswith(p) for p in sys.argv[2:])]
sys.stdout.write("".join(keep))
print(f"{len(keep)} errors in the given paths", file=sys.stderr)
PY
fi
rm -rf "$OUT"
