#!/usr/bin/env python3
"""Android steps of the Maven build, run in generate-sources (see pom.xml).

1. Unpacks the AARs that maven-dependency-plugin lists (target/aars.txt, target/test-aars.txt): their classes.jar and
   libs/*.jar go into target/classes (test AARs into target/test-classes), their res/ into target/aar-res.
2. Compiles src/main/res with the AARs' res through Debian's aapt 1 into target/app.ap_ and R.txt, keeping the ids
   that values/public.xml pins (the numbers AppResources.java gives). aapt 1 wants attr at type 0x01, where the app has
   anim, so aapt gets a copy of public.xml with anim at a free type byte, and resswap swaps the two bytes afterwards.
3. Writes R.java for the app package and for every library package whose classes read their own R.
4. Copies src/main/java to target/src-main, leaving out the files that left-out.txt names.
5. Writes com/android/tools/test_config.properties, so that Robolectric finds the manifest and the resource package,
   the TLS keystore of the backend stand-in (stubs/backend) and target/hosts, which points the app's host names at the
   loopback address the stand-in listens on (the first argument, or with "auto" one derived from this folder, so
   that checkouts in two folders can run their tests at once).
"""
import hashlib
import os
import re
import shutil
import subprocess
import sys
import zipfile

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import resswap  # noqa: E402

ROOT = os.getcwd()
T = os.path.join(ROOT, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
PACKAGE = 'com.ixvatra.moneu'
HOSTS = ('www.app-host.example', 'moneu.oss-cn-beijing.aliyuncs.com', 'oss-cn-beijing.aliyuncs.com')
ANIM_FOR_AAPT = 0x0f  # free type byte that anim takes while aapt runs
# framework attributes newer than the API 29 framework-res that Debian ships; dropped from library resources
NEWER_ATTRS = re.compile(r'android:(lStar|fontVariationSettings|ttcIndex)\b')
NEWER_QUALIFIER = re.compile(r'-v(3[0-9]|[4-9][0-9])(\b|$)')


def newer(path, *sources):
    """True when path is missing or older than any file under sources."""
    if not os.path.exists(path):
        return True
    stamp = os.path.getmtime(path)
    for src in sources:
        if os.path.isfile(src):
            if os.path.getmtime(src) > stamp:
                return True
            continue
        for base, dirs, files in os.walk(src):
            if os.path.getmtime(base) > stamp:
                return True
            for f in files:
                if os.path.getmtime(os.path.join(base, f)) > stamp:
                    return True
    return False


def unpack_aars(listing, classes_dir):
    """Returns [(name, unpacked dir)] for the AARs whose paths the listing names."""
    out = []
    if not os.path.exists(listing):
        return out
    for path in sorted(p for p in open(listing).read().strip().split(os.pathsep) if p.endswith('.aar')):
        aar = os.path.basename(path)
        name = aar[:-4]
        dest = os.path.join(T, 'aar', name)
        marker = os.path.join(dest, '.unpacked')
        if newer(marker, path) or not os.path.isdir(classes_dir):
            shutil.rmtree(dest, ignore_errors=True)
            with zipfile.ZipFile(path) as z:
                z.extractall(dest)
            jars = [os.path.join(dest, 'classes.jar')]
            libs = os.path.join(dest, 'libs')
            if os.path.isdir(libs):
                jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith('.jar')]
            for jar in jars:
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        for n in z.namelist():
                            if n.startswith('META-INF/') and not n.endswith('.kotlin_module'):
                                continue
                            z.extract(n, classes_dir)
            open(marker, 'w').close()
        out.append((name, dest))
    return out


def library_res(aars):
    """Copies each AAR's res/ into target/aar-res, without what the API 29 framework can't link."""
    dirs = []
    for name, dest in aars:
        res = os.path.join(dest, 'res')
        if not os.path.isdir(res) or not os.listdir(res):
            continue
        out = os.path.join(T, 'aar-res', name)
        if newer(out, res):
            shutil.rmtree(out, ignore_errors=True)
            for sub in os.listdir(res):
                if NEWER_QUALIFIER.search(sub):
                    continue
                for base, _, files in os.walk(os.path.join(res, sub)):
                    rel = os.path.relpath(base, res)
                    os.makedirs(os.path.join(out, rel), exist_ok=True)
                    for f in files:
                        src, dst = os.path.join(base, f), os.path.join(out, rel, f)
                        if f.endswith('.xml'):
                            with open(src, encoding='utf-8') as fh:
                                text = fh.read()
                            text = re.sub(r'<id name="', '<item type="id" name="', text)  # aapt 2 form
                            text = re.sub(r'<attr format="[^"]*" (name="android:[^"]*")', r'<attr \1', text)
                            text = re.sub(r'<attr (name="android:[^"]*") format="[^"]*"', r'<attr \1', text)
                            if NEWER_ATTRS.search(text):
                                text = re.sub(r'\s*<attr name="android:(lStar|fontVariationSettings|ttcIndex)"\s*/>', '', text)
                                text = re.sub(r'\s*<item name="android:(lStar|fontVariationSettings|ttcIndex)">[^<]*</item>', '', text)
                                text = re.sub(r'\s+android:(lStar|fontVariationSettings|ttcIndex)="[^"]*"', '', text)
                            with open(dst, 'w', encoding='utf-8') as fh:
                                fh.write(text)
                        else:
                            shutil.copy2(src, dst)
            ids_for_aapt1(out)
        dirs.append((name, out))
    # a library's own resources must win over those of the libraries it builds on
    first = ('material', 'appcompat-resources', 'appcompat')
    dirs.sort(key=lambda d: (0, first.index(d[0].rsplit('-', 1)[0])) if d[0].rsplit('-', 1)[0] in first else (1, d[0]))
    return [d for _, d in dirs]


def ids_for_aapt1(res):
    """aapt 1 wants every @id/x that a library's XML names defined somewhere; aapt 2 didn't."""
    named, defined = set(), set()
    for base, _, files in os.walk(res):
        for f in files:
            if f.endswith('.xml'):
                text = open(os.path.join(base, f), encoding='utf-8').read()
                named.update(re.findall(r'"@\+?id/([A-Za-z0-9_.]+)"', text))
                defined.update(re.findall(r'<item type="id" name="([^"]+)"', text))
    missing = sorted(named - defined)
    if missing:
        os.makedirs(os.path.join(res, 'values'), exist_ok=True)
        with open(os.path.join(res, 'values', 'ids_for_aapt1.xml'), 'w') as fh:
            fh.write('<resources>\n%s</resources>\n' % ''.join('  <item type="id" name="%s"/>\n' % i for i in missing))


def app_res_for_aapt():
    """A copy of src/main/res whose public.xml moves anim off type 0x01."""
    src = os.path.join(ROOT, 'src/main/res')
    out = os.path.join(T, 'app-res')
    if newer(out, src):
        shutil.rmtree(out, ignore_errors=True)
        shutil.copytree(src, out)
        public = os.path.join(out, 'values', 'public.xml')
        if os.path.exists(public):
            with open(public, encoding='utf-8') as fh:
                text = fh.read()
            text = re.sub(r'(type="anim"[^>]*id=")0x7f01', r'\g<1>0x7f%02x' % ANIM_FOR_AAPT, text)
            with open(public, 'w', encoding='utf-8') as fh:
                fh.write(text)
    return out


def aapt(res_dirs):
    apk = os.path.join(T, 'app.ap_')
    gen = os.path.join(T, 'aapt-gen')
    manifest = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
    if not newer(apk, manifest, *res_dirs):
        return apk, os.path.join(gen, 'R.txt')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-J', gen,
           '--output-text-symbols', gen, '-M', manifest, '-I', FRAMEWORK, '-F', apk + '.tmp']
    for d in res_dirs:
        cmd += ['-S', d]
    assets = os.path.join(ROOT, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    proc = subprocess.run(cmd, capture_output=True, text=True)
    if proc.returncode != 0:
        sys.stderr.write(proc.stdout + proc.stderr)
        sys.exit('aapt failed')
    resswap.swap_apk(apk + '.tmp', ANIM_FOR_AAPT, 0x01)
    rtxt = os.path.join(gen, 'R.txt')
    with open(rtxt) as fh:
        text = resswap.swap_rtxt(fh.read(), ANIM_FOR_AAPT, 0x01)
    with open(rtxt, 'w') as fh:
        fh.write(text)
    os.replace(apk + '.tmp', apk)
    return apk, rtxt


def read_rtxt(path):
    """{(type, name): value} and {styleable: [attr names in R.txt order]} plus the framework attr ids it names."""
    values, styleables, android_attrs = {}, {}, {}
    with open(path) as fh:
        lines = fh.read().splitlines()
    arrays = {}
    for line in lines:
        parts = line.split(' ', 3)
        if len(parts) < 4:
            continue
        kind, typ, name, value = parts
        if kind == 'int[]':
            arrays[name] = [int(v.strip(), 16) for v in value.strip('{} ').split(',') if v.strip()]
            styleables[name] = {}
        elif typ == 'styleable':
            for sty in sorted(styleables, key=len, reverse=True):
                if name.startswith(sty + '_'):
                    attr = name[len(sty) + 1:]
                    index = int(value, 0)
                    styleables[sty][attr] = index
                    if attr.startswith('android_') and index < len(arrays[sty]):
                        android_attrs[attr] = arrays[sty][index]
                    break
        else:
            values[(typ, name)] = int(value, 16)
    order = {s: [a for a, _ in sorted(m.items(), key=lambda kv: kv[1])] for s, m in styleables.items()}
    return values, order, android_attrs


def write_r(package, values, styleables, android_attrs, merged, out_dir):
    """R.java for package: every entry of values/styleables with the merged (final) ids."""
    types = {}
    for (typ, name), value in values.items():
        types.setdefault(typ, []).append((name, merged.get((typ, name), value if package == PACKAGE else 0)))
    lines = ['package %s;' % package, '', '/** Generated by buildtools/build.py from aapt\'s R.txt. */',
             'public final class R {']
    for typ in sorted(set(types) | ({'styleable'} if styleables else set())):
        lines.append('  public static final class %s {' % typ)
        for name, value in sorted(types.get(typ, [])):
            lines.append('    public static final int %s = 0x%08x;' % (name, value))
        if typ == 'styleable':
            for sty, attrs in sorted(styleables.items()):
                ids = []
                for attr in attrs:
                    if attr.startswith('android_'):
                        ids.append((android_attrs.get(attr, 0), attr))
                    else:
                        ids.append((merged.get(('attr', attr), 0), attr))
                ids.sort(key=lambda p: p[0] & 0xffffffff)
                lines.append('    public static final int[] %s = { %s };' % (sty, ', '.join('0x%08x' % i for i, _ in ids)))
                for index, (_, attr) in enumerate(ids):
                    lines.append('    public static final int %s_%s = %d;' % (sty, attr, index))
        lines.append('  }')
    lines.append('}')
    path = os.path.join(out_dir, *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    text = '\n'.join(lines) + '\n'
    if not os.path.exists(path) or open(path).read() != text:
        with open(path, 'w') as fh:
            fh.write(text)


def r_classes(rtxt, aars):
    out_dir = os.path.join(T, 'generated-sources', 'r')
    merged, merged_sty, merged_android = read_rtxt(rtxt)
    write_r(PACKAGE, merged, merged_sty, merged_android, merged, out_dir)
    done = {PACKAGE}
    for name, dest in aars:
        lib_rtxt, manifest = os.path.join(dest, 'R.txt'), os.path.join(dest, 'AndroidManifest.xml')
        if not os.path.exists(lib_rtxt) or not os.path.exists(manifest):
            continue
        m = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read())
        if not m or m.group(1) in done or os.path.getsize(lib_rtxt) == 0:
            continue
        done.add(m.group(1))
        values, styleables, android_attrs = read_rtxt(lib_rtxt)
        android_attrs.update(merged_android)
        write_r(m.group(1), values, styleables, android_attrs, merged, out_dir)


def left_out():
    """Paths (relative to src/main/java) that left-out.txt keeps out of the build."""
    paths = set()
    listing = os.path.join(ROOT, 'left-out.txt')
    if os.path.exists(listing):
        for line in open(listing, encoding='utf-8'):
            line = line.strip()
            if line and not line.startswith('#'):
                paths.add(line.split()[0])
    return paths


def copy_sources():
    src = os.path.join(ROOT, 'src/main/java')
    out = os.path.join(T, 'src-main')
    skip = left_out()
    wanted = set()
    for base, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(base, f), src)
            if rel not in skip:
                wanted.add(rel)
    for base, _, files in os.walk(out):
        for f in files:
            rel = os.path.relpath(os.path.join(base, f), out)
            if rel not in wanted:
                os.remove(os.path.join(base, f))
    for rel in wanted:
        s, d = os.path.join(src, rel), os.path.join(out, rel)
        if not os.path.exists(d) or os.path.getmtime(s) != os.path.getmtime(d) or os.path.getsize(s) != os.path.getsize(d):
            os.makedirs(os.path.dirname(d), exist_ok=True)
            shutil.copy2(s, d)


def test_config(apk, backend_host):
    if backend_host == 'auto':  # a loopback address of this folder's own, so that two checkouts can test at once
        digest = hashlib.sha1(ROOT.encode()).digest()
        backend_host = '127.%d.%d.1' % (digest[0], digest[1])
    with open(os.path.join(T, 'backend-host'), 'w') as fh:
        fh.write(backend_host)
    with open(os.path.join(T, 'hosts'), 'w') as fh:
        fh.write('%s %s\n127.0.0.1 localhost\n' % (backend_host, ' '.join(HOSTS)))
    keystore = os.path.join(T, 'standin-tls.p12')
    if not os.path.exists(keystore):
        subprocess.run(['keytool', '-genkeypair', '-keystore', keystore, '-storetype', 'PKCS12', '-storepass', 'changeit',
                        '-keypass', 'changeit', '-alias', 'standin', '-keyalg', 'RSA', '-keysize', '2048',
                        '-validity', '3650', '-dname', 'CN=www.app-host.example',
                        '-ext', 'SAN=' + ','.join('dns:' + h for h in HOSTS + ('localhost',))], check=True, capture_output=True)
    conf = os.path.join(T, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(conf, exist_ok=True)
    assets = os.path.join(ROOT, 'src/main/assets')
    os.makedirs(os.path.join(T, 'no-assets'), exist_ok=True)
    with open(os.path.join(conf, 'test_config.properties'), 'w') as fh:
        fh.write('android_merged_manifest=%s\n' % os.path.join(ROOT, 'src/main/AndroidManifest.xml'))
        fh.write('android_resource_apk=%s\n' % apk)
        fh.write('android_merged_assets=%s\n' % (assets if os.path.isdir(assets) else os.path.join(T, 'no-assets')))
        fh.write('android_custom_package=%s\n' % PACKAGE)


def main():
    os.makedirs(T, exist_ok=True)
    aars = unpack_aars(os.path.join(T, 'aars.txt'), os.path.join(T, 'classes'))
    unpack_aars(os.path.join(T, 'test-aars.txt'), os.path.join(T, 'test-classes'))
    apk, rtxt = aapt([app_res_for_aapt()] + library_res(aars))
    r_classes(rtxt, aars)
    copy_sources()
    test_config(apk, sys.argv[1] if len(sys.argv) > 1 else 'auto')


if __name__ == '__main__':
    main()
