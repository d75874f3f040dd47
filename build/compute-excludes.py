#!/usr/bin/env python3
"""Finds the Java files of src/main/java and stubs/ that compile together and writes the others into the
exclude list of build/bundle/pom.xml (between the EXCLUDES markers).

Usage, from the project root:  python3 build/compute-excludes.py CLASSPATH_FILE
CLASSPATH_FILE holds the compile class path (mvn dependency:build-classpath -pl build/bundle -Dmdep.outputFile=...).
A file is left out when javac reports an error in it; the rest is compiled again until no error is left."""
import os, re, subprocess, sys, tempfile

ROOTS = ["src/main/java", "stubs"]
README = "README.md"
REASONS = {}
POM = "build/bundle/pom.xml"

def java_files(roots):
    return sorted(os.path.join(d, f) for r in roots if os.path.isdir(r)
                  for d, _, fs in os.walk(r) for f in fs if f.endswith(".java"))

def compiling(files, cp, out):
    """Answers the files that javac leaves out (those with errors, until the rest compiles)."""
    left = set()
    while True:
        todo = [f for f in files if f not in left]
        with open(os.path.join(out, "files"), "w") as fl:
            fl.write("\n".join(todo))
        r = subprocess.run(["javac", "--release", "17", "-nowarn", "-proc:none", "-XDshould-stop.ifError=FLOW",
                            "-Xmaxerrs", "100000", "-encoding", "UTF-8", "-d", os.path.join(out, "c"), "-cp", cp,
                            "@" + os.path.join(out, "files")], capture_output=True, text=True)
        text = r.stdout + r.stderr
        bad = {os.path.normpath(m) for m in re.findall(r"^(\S+\.java):\d+: error:", text, re.M)}
        for block in re.split(r"(?m)^(?=\S+\.java:\d+: error:)", text):
            m = re.match(r"(\S+\.java):\d+: error: (.*)", block)
            if m and os.path.normpath(m.group(1)) not in REASONS:
                sym = re.search(r"symbol:\s+(?:class|variable|method) (\S+)", block)
                REASONS[os.path.normpath(m.group(1))] = ("missing " + sym.group(1)) if sym else m.group(2).strip()
        if not bad:
            break
        left |= bad
        print(f"{len(todo)} compiled, {len(bad)} with errors left out", file=sys.stderr)
    return left

def write(text, marker, tag, end, roots, left):
    rel = sorted(os.path.relpath(f, r) for f in left for r in roots if f.startswith(r + "/"))
    body = "".join(f"            <{tag}>{p}</{tag}>\n" for p in rel)
    return re.sub(r"(<!--" + marker + r"-->\n)(.*?)(\s*</" + end + ">)",
                  lambda m: m.group(1) + body.rstrip("\n") + m.group(3), text, flags=re.S)

def main():
    cp = open(sys.argv[1]).read().strip()
    if len(sys.argv) > 2:
        cp += os.pathsep + sys.argv[2]   # the Kotlin classes, compiled beforehand
    out = tempfile.mkdtemp()
    files = java_files(ROOTS)
    left = compiling(files, cp, out)
    tests = java_files(["src/test/java"])
    test_left = compiling(tests, cp + os.pathsep + os.path.join(out, "c"), tempfile.mkdtemp())
    text = open(POM).read()
    text = write(text, "EXCLUDES", "exclude", "excludes", ROOTS, left)
    text = write(text, "TEST-EXCLUDES", "testExclude", "testExcludes", ["src/test/java"], test_left)
    open(POM, "w").write(text)
    if os.path.exists(README):
        rows = "".join(f"- `{os.path.relpath(f, 'src/main/java') if f.startswith('src/main/java') else f}`: {REASONS.get(f, '')}\n"
                       for f in sorted(left))
        readme = open(README).read()
        readme = re.sub(r"(<!--LEFT-OUT-->\n)(.*?)(<!--/LEFT-OUT-->)", lambda m: m.group(1) + rows + m.group(3), readme, flags=re.S)
        open(README, "w").write(readme)
    print(f"{len(files) - len(left)} of {len(files)} files compile; {len(left)} left out; "
          f"{len(tests) - len(test_left)} of {len(tests)} test files compile")

if __name__ == "__main__":
    main()
