"""Post-processes aapt v1's R.java files (argv[1]): drops javadoc, aliases X_lStar styleable
indexes as X_android_lStar, and gives the app package (argv[2]) R.navigation from its R.xml."""
import os, re, sys

root, app = sys.argv[1], sys.argv[2]
for dirpath, _, files in os.walk(root):
    for f in files:
        if f != 'R.java':
            continue
        p = os.path.join(dirpath, f)
        s = open(p, encoding='utf-8').read()
        s = re.sub(r'/\*\*.*?\*/', '', s, flags=re.S)
        s = re.sub(r'\n\s*\n', '\n', s)
        s = re.sub(r'public static (final )?int (\w+)_lStar\s*=\s*(\w+);',
                   r'public static \1int \2_lStar=\3;\n        public static \1int \2_android_lStar=\3;', s)
        if dirpath.endswith(app.replace('.', os.sep)):
            xml = re.search(r'public static final class xml \{(.*?)\}', s, flags=re.S)
            if xml:
                s = s.rstrip().rstrip('}') + '    public static final class navigation {' + xml.group(1) + '}\n}\n'
        open(p, 'w', encoding='utf-8').write(s)
