"""Rewrites copied res folders (argv[1]/*) so that Debian's aapt v1 reads what aapt2 would."""
import os, re, shutil, sys

root = sys.argv[1]
macros = {}
for lib in os.listdir(root):
    for d in list(os.listdir(os.path.join(root, lib))):
        p = os.path.join(root, lib, d)
        if re.search(r'-v3\d(\b|-|$)', d):
            shutil.rmtree(p)
        elif d.startswith('navigation'):
            os.rename(p, os.path.join(root, lib, d.replace('navigation', 'xml', 1)))
for lib in os.listdir(root):
    for dirpath, _, files in os.walk(os.path.join(root, lib)):
        for f in files:
            if f.endswith('.xml'):
                s = open(os.path.join(dirpath, f), encoding='utf-8').read()
                for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', s):
                    macros[name] = value.strip()


def fix_values(s):
    s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
    s = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', s)
    s = re.sub(r'(<attr\b[^>]*?)\s+format="[^"]*"([^>]*name="android:[^"]+")', r'\1\2', s)
    s = re.sub(r'(<attr\b[^>]*name="android:[^"]+"[^>]*?)\s+format="[^"]*"', r'\1', s)
    s = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', s)
    s = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', s)
    s = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', s)
    s = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', '', s)
    return s


for lib in os.listdir(root):
    for dirpath, _, files in os.walk(os.path.join(root, lib)):
        values = os.path.basename(dirpath).startswith('values')
        for f in files:
            if not f.endswith('.xml'):
                continue
            p = os.path.join(dirpath, f)
            s0 = s = open(p, encoding='utf-8').read()
            s = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], s)
            s = s.replace('@navigation/', '@xml/')
            if values:
                s = fix_values(s)
            else:
                s = s.replace('"@id/', '"@+id/')
                s = re.sub(r'\s+android:lStar="[^"]*"', '', s)
            if s != s0:
                open(p, 'w', encoding='utf-8').write(s)
