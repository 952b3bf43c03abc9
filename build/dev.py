#!/usr/bin/env python3
"""Developer build outside Maven, into a folder of one's own (so that several builds can run at once).

  python3 build/dev.py OUT [--errors PATH_PART ...] [--test CLASS ...] [--pom] [--given-r]

Links the resources (build/resources.sh), then compiles src/main/java and stubs/ with the R that aapt2
made: files that don't compile, and files that need them, are left out, round by round, until the rest
compiles. --errors prints the first round's errors of the files whose path holds PATH_PART.
Then the tests that compile are compiled and, with --test, run under Robolectric.
--pom writes the files left out into pom.xml's list of files not yet built (main and test).
"""
import argparse, os, re, shutil, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
PIECE = re.compile(r"\.\d+\.java$")


def run(cmd, **kw):
    return subprocess.run(cmd, cwd=ROOT, capture_output=True, text=True, **kw)


def sources(*dirs):
    out = []
    for d in dirs:
        for base, _, files in os.walk(os.path.join(ROOT, d)):
            for f in files:
                p = os.path.relpath(os.path.join(base, f), ROOT)
                if f.endswith(".java") and not PIECE.search(f) and p != "src/main/java/com/galnotra/label/R.java":
                    out.append(p)
    return sorted(out)


def javac(files, cp, dest):
    shutil.rmtree(dest, ignore_errors=True)
    os.makedirs(dest)
    arg = os.path.join(dest, "..", os.path.basename(dest) + ".args")
    with open(arg, "w") as f:
        f.write("\n".join(files))
    r = run(["javac", "-d", dest, "-proc:none", "-nowarn", "-encoding", "UTF-8", "-Xmaxerrs", "100000",
             "-cp", cp, "@" + arg])
    bad = set()
    for line in r.stdout.splitlines() + r.stderr.splitlines():
        m = re.match(r"^(\S+\.java):\d+: error", line)
        if m:
            bad.add(os.path.relpath(os.path.join(ROOT, m.group(1)), ROOT))
    return r.returncode, bad, r.stdout + r.stderr


REASONS = {}


def note_reasons(log):
    lines = log.splitlines()
    for i, line in enumerate(lines):
        m = re.match(r"^(\S+\.java):\d+: error: (.*)", line)
        if m and m.group(1) not in REASONS:
            why = m.group(2)
            for extra in lines[i + 1:i + 4]:
                s = re.match(r"\s*symbol:\s*(.*)", extra)
                if s:
                    why += ": " + s.group(1).strip()
                    break
            REASONS[os.path.relpath(os.path.join(ROOT, m.group(1)), ROOT)] = why


def fixed_point(files, cp, dest, always=()):
    """Compile, leaving out erroring files until the rest compiles. Returns (built, left_out, first_log)."""
    left, first = [], None
    files = list(files)
    while True:
        if not files:
            return files, sorted(left), first
        rc, bad, log = javac(files + list(always), cp, dest)
        if first is None:
            first = log
        note_reasons(log)
        if rc == 0:
            return files, sorted(left), first
        bad = {b for b in bad if b in files}
        if not bad:
            sys.exit("compile failed outside the candidate files:\n" + log[-4000:])
        left += sorted(bad)
        files = [f for f in files if f not in bad]


def write_pom(main_out, test_out, paths):
    p = os.path.join(ROOT, "pom.xml")
    t = open(p).read()
    def block(tag, items, indent):
        pre = " " * indent
        body = "".join(f"{pre}<exclude>{i}</exclude>\n" for i in items)
        return f"{pre}<!--{tag}-->\n{body}{pre}<!--/{tag}-->"
    for tag, items in (("NOT-YET-BUILT", main_out), ("TESTS-NOT-YET-BUILT", test_out)):
        t, n = re.subn(r"[ ]*<!--%s-->.*?<!--/%s-->" % (tag, tag), lambda m: block(tag, items, 16), t, flags=re.S)
        if n != 1:
            sys.exit(f"pom.xml lacks the <!--{tag}--> ... <!--/{tag}--> markers")
    open(p, "w").write(t)
    readme = os.path.join(ROOT, "README.md")
    t = open(readme).read()
    rows = "".join(f"- `{f}`: {REASONS.get(f, '')}\n" for f in paths)
    t, n = re.subn(r"<!--NOT-YET-BUILT-->.*?<!--/NOT-YET-BUILT-->",
                   lambda m: "<!--NOT-YET-BUILT-->\n" + (rows or "(none)\n") + "<!--/NOT-YET-BUILT-->", t, flags=re.S)
    if n != 1:
        sys.exit("README.md lacks the NOT-YET-BUILT markers")
    open(readme, "w").write(t)


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument("out")
    ap.add_argument("--errors", nargs="*", default=[])
    ap.add_argument("--test", nargs="*", default=[])
    ap.add_argument("--pom", action="store_true")
    ap.add_argument("--given-r", action="store_true",
                    help="compile against the given R.java (every name) instead of aapt2's (names with a resource)")
    a = ap.parse_args()
    out = os.path.abspath(a.out)
    os.makedirs(out, exist_ok=True)
    cpfile = os.path.join(out, "cp.txt")
    if not os.path.exists(cpfile):
        r = run(["mvn", "-B", "-q", "dependency:build-classpath", "-Dmdep.includeScope=test",
                 "-Dmdep.outputFile=" + cpfile])
        if r.returncode:
            sys.exit(r.stdout + r.stderr)
    entries = open(cpfile).read().strip().split(":")
    aardir = os.path.join(out, "aars")
    shutil.rmtree(aardir, ignore_errors=True)
    os.makedirs(aardir)
    for e in entries:
        if e.endswith(".aar"):
            os.symlink(e, os.path.join(aardir, os.path.basename(e)))
    r = run(["bash", "build/resources.sh", FRAMEWORK, out, aardir])
    if r.returncode:
        sys.exit("resources failed:\n" + r.stdout + r.stderr)
    jars = [e for e in entries if e.endswith(".jar")]
    libcp = ":".join(jars + [os.path.join(out, "classes")])
    rsrc = sources(os.path.relpath(os.path.join(out, "generated-sources", "r"), ROOT))
    if a.given_r:
        rsrc = [f for f in rsrc if not f.endswith("/app/R.java")] + ["src/main/java/com/galnotra/label/R.java"]
    main_files = sources("src/main/java", "stubs")
    built, left, log = fixed_point(main_files, libcp, os.path.join(out, "main-classes"), always=rsrc)
    if a.errors:
        for line in log.splitlines():
            if any(part in line for part in a.errors) and re.match(r"^\S+\.java:\d+: error", line):
                print(line)
    print(f"main: {len(built)} built, {len(left)} left out")
    for f in left:
        print("  left out:", f)
    tcp = ":".join([os.path.join(out, "main-classes"), libcp])
    test_files = sources("src/test/java")
    tbuilt, tleft = [], []
    if test_files:
        tbuilt, tleft, tlog = fixed_point(test_files, tcp, os.path.join(out, "test-classes"))
        if a.errors:
            for line in tlog.splitlines():
                if any(part in line for part in a.errors) and re.match(r"^\S+\.java:\d+: error", line):
                    print(line)
        print(f"tests: {len(tbuilt)} built, {len(tleft)} left out")
        for f in tleft:
            print("  test left out:", f)
    if a.pom:
        strip = lambda f: re.sub(r"^(src/main/java|stubs|src/test/java)/", "", f)
        write_pom([strip(f) for f in left], [strip(f) for f in tleft], left + tleft)
    if a.test:
        res = os.path.join(out, "test-res")
        os.makedirs(os.path.join(res, "com/android/tools"), exist_ok=True)
        with open(os.path.join(res, "com/android/tools/test_config.properties"), "w") as f:
            f.write(f"android_merged_manifest={ROOT}/src/main/AndroidManifest.xml\n"
                    f"android_resource_apk={out}/resources.ap_\nandroid_custom_package=com.galnotra.label\n")
        shutil.copy(os.path.join(ROOT, "src/test/resources/robolectric.properties"), res)
        cp = ":".join([res, os.path.join(out, "test-classes"), tcp])
        r = subprocess.run(["java", "-Drobolectric.usePreinstrumentedJars=false", "--add-opens", "java.base/java.io=ALL-UNNAMED", "-cp", cp,
                            "org.junit.runner.JUnitCore"] + a.test, cwd=ROOT)
        sys.exit(r.returncode)


if __name__ == "__main__":
    main()
