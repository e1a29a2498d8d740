#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for (run by exec-maven-plugin in generate-sources).

1. Unpacks every AAR that maven-dependency-plugin listed (target/aar-main.txt, aar-test.txt):
   classes.jar and libs/*.jar into target/classes (test-only AARs into target/test-classes).
2. Compiles src/main/res with every AAR's res through Debian's aapt (v1) into
   target/resources.ap_, after three rewrites that aapt v1 needs in aapt2-made resources.
3. Checks that the committed R.java keeps the ids aapt gave, and writes each library's R class
   (its own symbols, aapt's values) under target/generated-sources/android.
4. Writes Robolectric's test_config.properties.
Usage: android.py TARGET_DIR
"""
import os
import re
import subprocess
import sys
import zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.abspath(sys.argv[1])
PACKAGE = "br.com.fentador.appmesas"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def aar_list(name):
    path = os.path.join(TARGET, name)
    text = open(path).read().strip() if os.path.exists(path) else ""
    return [p for p in text.split(os.pathsep) if p]


def extract_jar(jar, dest):
    with zipfile.ZipFile(jar) as inner:
        for entry in inner.namelist():
            if not entry.endswith("/") and entry != "META-INF/MANIFEST.MF":
                inner.extract(entry, dest)


def unpack(aar, dest):
    """Extracts the AAR's classes into dest; returns its unpacked folder."""
    folder = os.path.join(TARGET, "aar", os.path.basename(aar)[:-4])
    if not os.path.isdir(folder):
        with zipfile.ZipFile(aar) as zf:
            zf.extractall(folder)
    libs = os.path.join(folder, "libs")
    jars = ["classes.jar"] + (["libs/" + j for j in sorted(os.listdir(libs))] if os.path.isdir(libs) else [])
    for jar in jars:
        if os.path.exists(os.path.join(folder, jar)):
            extract_jar(os.path.join(folder, jar), dest)
    return folder


ID_DECL = re.compile(r'<id\s+name="([^"]+)"\s*/>')
ATTR_FORMAT = re.compile(r'<attr\s+(?:format="[^"]*"\s+)?(name="android:[^"]+")(?:\s+format="[^"]*")?')
PLUS_ID = re.compile(r'@\+id/([A-Za-z0-9_.]+)')
DECLARED_ID = re.compile(r'<item\s+type="id"\s+name="([^"]+)"|<item\s+name="([^"]+)"\s+type="id"')


def rewrite_res(src, dest):
    """Copies an AAR's res folder, rewritten for aapt v1."""
    if os.path.isdir(dest):
        return dest
    plus_ids, declared = set(), set()
    for root, _, files in os.walk(src):
        for name in files:
            path = os.path.join(root, name)
            out = os.path.join(dest, os.path.relpath(path, src))
            os.makedirs(os.path.dirname(out), exist_ok=True)
            data = open(path, "rb").read()
            if name.endswith(".xml"):
                text = data.decode("utf-8")
                text = ID_DECL.sub(r'<item type="id" name="\1"/>', text)
                text = ATTR_FORMAT.sub(r"<attr \1", text)
                plus_ids.update(PLUS_ID.findall(text))
                if os.path.basename(root).startswith("values"):
                    declared.update(a or b for a, b in DECLARED_ID.findall(text))
                data = text.encode("utf-8")
            open(out, "wb").write(data)
    missing = sorted(plus_ids - declared)
    if missing:
        os.makedirs(os.path.join(dest, "values"), exist_ok=True)
        with open(os.path.join(dest, "values", "aapt1_ids.xml"), "w") as f:
            f.write("<resources>\n")
            f.writelines('  <item type="id" name="%s"/>\n' % i for i in missing)
            f.write("</resources>\n")
    return dest


def read_symbols(path):
    """R.txt lines keyed by (type, name)."""
    symbols = {}
    for line in open(path):
        parts = line.split(None, 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols


def write_library_r(package, own, final, out_dir):
    by_type = {}
    for (rtype, name) in own:
        if (rtype, name) in final:
            by_type.setdefault(rtype, []).append((name,) + final[(rtype, name)])
    path = os.path.join(out_dir, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w") as f:
        f.write("package %s;\n\npublic final class R {\n" % package)
        for rtype in sorted(by_type):
            f.write("  public static final class %s {\n" % rtype)
            for name, jtype, value in sorted(by_type[rtype]):
                if jtype == "int[]":
                    value = "new int[] " + value
                f.write("    public static %s %s = %s;\n" % (jtype, name, value))
            f.write("  }\n")
        f.write("}\n")


def check_app_r(final):
    """The committed R.java is the project's own: aapt must give its resources the same ids."""
    text = open(os.path.join(BASE, "src/main/java", *PACKAGE.split("."), "R.java")).read()
    drift = []
    for block in re.finditer(r"class (\w+) \{(.*?)\n  \}", text, re.S):
        for name, value in re.findall(r"int (\w+) = (\d+);", block.group(2)):
            got = final.get((block.group(1), name))
            if got is None or int(got[1], 16) != int(value):
                drift.append("%s.%s: R.java %s, aapt %s" % (block.group(1), name, hex(int(value)), got and got[1]))
    if drift:
        sys.exit("R.java drifted from the resources:\n  " + "\n  ".join(drift))


def main():
    classes = os.path.join(TARGET, "classes")
    test_classes = os.path.join(TARGET, "test-classes")
    main_aars = aar_list("aar-main.txt")
    test_only = [a for a in aar_list("aar-test.txt") if a not in main_aars]
    res_dirs = []
    libraries = []
    for aar in main_aars:
        folder = unpack(aar, classes)
        res = os.path.join(folder, "res")
        if os.path.isdir(res) and os.listdir(res):
            res_dirs.append(rewrite_res(res, os.path.join(TARGET, "aar-res", os.path.basename(folder))))
        manifest = open(os.path.join(folder, "AndroidManifest.xml")).read()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        if os.path.exists(os.path.join(folder, "R.txt")):
            libraries.append((package, os.path.join(folder, "R.txt")))
    for aar in test_only:
        unpack(aar, test_classes)

    symbols_dir = os.path.join(TARGET, "aapt")
    os.makedirs(symbols_dir, exist_ok=True)
    apk = os.path.join(TARGET, "resources.ap_")
    cmd = ["aapt", "package", "-f", "--auto-add-overlay", "--non-constant-id",
           "-M", os.path.join(BASE, "src/main/AndroidManifest.xml"), "-I", FRAMEWORK,
           "-S", os.path.join(BASE, "src/main/res")]
    for res in res_dirs:
        cmd += ["-S", res]
    cmd += ["-J", symbols_dir, "--output-text-symbols", symbols_dir, "-F", apk]
    subprocess.run(cmd, check=True)

    final = read_symbols(os.path.join(symbols_dir, "R.txt"))
    check_app_r(final)
    gen = os.path.join(TARGET, "generated-sources", "android")
    for package, rtxt in libraries:
        if package != PACKAGE:
            write_library_r(package, read_symbols(rtxt), final, gen)

    config = os.path.join(test_classes, "com", "android", "tools", "test_config.properties")
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, "w") as f:
        f.write("android_merged_manifest=%s\n" % os.path.join(BASE, "src/main/AndroidManifest.xml"))
        f.write("android_resource_apk=%s\n" % apk)
        f.write("android_custom_package=%s\n" % PACKAGE)


if __name__ == "__main__":
    main()
