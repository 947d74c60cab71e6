#!/usr/bin/env python3
"""The Android build steps that Maven can't do, run by pom.xml at generate-sources:
unpacks each AAR (target/aar-files) into target/aars/NAME and its classes onto the class path
(target/classes), fixes the AARs' resources for Debian's aapt 10 and its API 29 framework, makes the
app's R and target/resources.apk with aapt, writes each library's R class with the app's ids, and
writes Robolectric's test_config.properties."""
import glob
import os
import re
import shutil
import subprocess
import zipfile

PKG = "com.mineto.studio.pvt.ltd.zostream"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
T = "target"
R_DIR = f"{T}/generated-sources/r"
# media3-ui's exo_* layouts and attributes come before exoplayer-ui's.
FIRST = ("media3-ui",)


def unpack(aar):
    d = f"{T}/aars/{os.path.basename(aar)[:-4]}"
    if os.path.isdir(d):
        return d
    with zipfile.ZipFile(aar) as z:
        z.extractall(d)
    for jar in [f"{d}/classes.jar"] + glob.glob(f"{d}/libs/*.jar"):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                for n in z.namelist():
                    if n == "META-INF/MANIFEST.MF" or re.search(r"META-INF/.*\.(SF|RSA|DSA)$", n):
                        continue
                    z.extract(n, f"{T}/classes")
    if os.path.isdir(f"{d}/res"):
        fix_res(f"{d}/res")
    return d


def edit(path, fn):
    with open(path, encoding="utf-8") as f:
        text = f.read()
    new = fn(text)
    if new != text:
        with open(path, "w", encoding="utf-8") as f:
            f.write(new)


def fix_res(res):
    for sub in os.listdir(res):
        if re.search(r"-v3\d", sub):
            shutil.rmtree(f"{res}/{sub}")
    xmls = glob.glob(f"{res}/*/*.xml")
    macros = {}
    for p in glob.glob(f"{res}/values*/*.xml"):
        with open(p, encoding="utf-8") as f:
            for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', f.read()):
                macros[name] = value.strip()

    def values(t):
        t = re.sub(r'<id name="([^"]+)"\s*(/>|>\s*</id>)', r'<item type="id" name="\1"/>', t)
        t = re.sub(r'<macro name="[^"]+">[^<]*</macro>', "", t)
        t = re.sub(r'<attr name="android:lStar"\s*/>', '<attr name="android_lStar" format="float"/>', t)
        t = t.replace('name="android:lStar"', 'name="android_lStar"')
        t = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                   r'<item type="dimen" format="fraction" name="\1">\2</item>', t)
        return t

    def any_xml(t):
        t = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], t)
        return re.sub(r'\s+android:lStar="[^"]*"', "", t)

    for p in xmls:
        kind = os.path.basename(os.path.dirname(p)).split("-")[0]
        edit(p, any_xml)
        if kind == "values":
            edit(p, values)
        elif kind == "layout":
            edit(p, lambda t: t.replace('"@id/', '"@+id/'))


def read_rtxt(path):
    entries = []
    with open(path) as f:
        for line in f:
            parts = line.split(None, 3)
            if len(parts) == 4:
                entries.append(tuple(parts[:3]) + (parts[3].strip(),))
    return entries


def dedupe_attrs(res_dirs):
    """aapt 10 refuses an attr defined (a format or enum/flag values) in two places, or a framework
    attr redefined: keep the first definition only, the others become references."""
    seen = set()

    def dedupe(t):
        styleables = [m.span() for m in re.finditer(r"<declare-styleable\b.*?</declare-styleable>", t, re.S)]

        def one(m):
            name = re.search(r'name="([^"]+)"', m.group(1)).group(1)
            defines = "format=" in m.group(1) or m.group(2) is not None
            if defines and (name.startswith("android:") or name in seen):
                inside = any(a <= m.start() < b for a, b in styleables)
                return f'<attr name="{name}"/>' if inside else ""
            if defines:
                seen.add(name)
            return m.group(0)
        return re.sub(r'<attr\b([^>]*?)\s*(?:/>|>(.*?)</attr>)', one, t, flags=re.S)

    for res in res_dirs:
        for p in sorted(glob.glob(f"{res}/values*/*.xml")):
            edit(p, dedupe)


def main():
    aars = sorted(glob.glob(f"{T}/aar-files/*.aar"),
                  key=lambda a: (not os.path.basename(a).startswith(FIRST), a))
    dirs = [unpack(a) for a in aars]
    res_dirs = [f"{d}/res" for d in dirs if os.path.isdir(f"{d}/res")]
    dedupe_attrs(res_dirs)
    os.makedirs(R_DIR, exist_ok=True)
    os.makedirs(f"{T}/rtxt", exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res"]
    for r in res_dirs:
        cmd += ["-S", r]
    if os.path.isdir("src/main/assets"):
        cmd += ["-A", "src/main/assets"]
    cmd += ["-I", FRAMEWORK, "-J", R_DIR, "--custom-package", PKG,
            "--output-text-symbols", f"{T}/rtxt", "-F", f"{T}/resources.apk"]
    subprocess.run(cmd, check=True)

    ids = {(t, n): v for _, t, n, v in read_rtxt(f"{T}/rtxt/R.txt")}
    for d in dirs:
        if not os.path.exists(f"{d}/R.txt") or os.path.getsize(f"{d}/R.txt") == 0:
            continue
        with open(f"{d}/AndroidManifest.xml", encoding="utf-8") as f:
            pkg = re.search(r'package="([^"]+)"', f.read()).group(1)
        if pkg == PKG:
            continue
        by_type = {}
        for kind, t, n, v in read_rtxt(f"{d}/R.txt"):
            v = ids.get((t, n), v)
            if kind == "int[]":
                by_type.setdefault(t, []).append(f"    public static final int[] {n} = {v};")
            else:
                by_type.setdefault(t, []).append(f"    public static final int {n} = {v};")
        out = [f"package {pkg};", "", "public final class R {"]
        for t, fields in by_type.items():
            out += [f"  public static final class {t} {{"] + fields + ["  }"]
        out.append("}")
        path = f"{R_DIR}/{pkg.replace('.', '/')}/R.java"
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, "w") as f:
            f.write("\n".join(out) + "\n")

    root = os.getcwd()
    os.makedirs(f"{T}/test-classes/com/android/tools", exist_ok=True)
    with open(f"{T}/test-classes/com/android/tools/test_config.properties", "w") as f:
        f.write(f"android_merged_manifest={root}/src/main/AndroidManifest.xml\n"
                f"android_resource_apk={root}/{T}/resources.apk\n"
                f"android_custom_package={PKG}\n")


if __name__ == "__main__":
    main()
