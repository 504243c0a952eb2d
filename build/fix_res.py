#!/usr/bin/env python3
"""Mechanical fixes that let Debian's aapt (Android 10 framework) read a library's res/ folder, in place:
folders with a -v30 or higher qualifier go; @macro/x is expanded and <macro> dropped; <id name=x/> becomes
<item type="id" name=x/>; in a declare-styleable each android: attr stays once and without format=, and one
that the framework lacks becomes a local attr android_<name>; a dimen such as 30% becomes a fraction item;
in layouts "@id/ becomes "@+id/."""
import os, re, shutil, sys, zipfile

res = sys.argv[1]
FRAMEWORK_ATTRS = None

def framework_attrs():
    global FRAMEWORK_ATTRS
    if FRAMEWORK_ATTRS is None:
        import subprocess
        out = subprocess.run(['aapt', 'dump', 'resources', '/usr/share/android-framework-res/framework-res.apk'],
                             capture_output=True, text=True).stdout
        FRAMEWORK_ATTRS = set(re.findall(r'android:attr/(\w+)', out))
    return FRAMEWORK_ATTRS

for d in list(os.listdir(res)):
    if re.search(r'-v(\d+)$', d) and int(re.search(r'-v(\d+)$', d).group(1)) >= 30:
        shutil.rmtree(os.path.join(res, d))

macros = {}
for d in os.listdir(res):
    if d.startswith('values'):
        for f in os.listdir(os.path.join(res, d)):
            s = open(os.path.join(res, d, f), encoding='utf-8').read()
            for m in re.finditer(r'<macro name="([^"]+)">(.*?)</macro>', s, re.S):
                macros[m.group(1)] = m.group(2).strip()

for d in os.listdir(res):
    for f in os.listdir(os.path.join(res, d)):
        p = os.path.join(res, d, f)
        if not f.endswith('.xml'):
            continue
        s = open(p, encoding='utf-8').read()
        o = s
        s = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), s)
        s = re.sub(r'\s*<macro name="[^"]+">.*?</macro>', '', s, flags=re.S)
        if d.startswith('values'):
            s = re.sub(r'<id name=', '<item type="id" name=', s)
            s = re.sub(r'<dimen name="([^"]+)">\s*([-\d.]+%p?)\s*</dimen>',
                       r'<item type="dimen" format="fraction" name="\1">\2</item>', s)
            def styleable(m):
                body, seen = m.group(2), set()
                def attr(a):
                    name = a.group(1)
                    if name.startswith('android:'):
                        if name in seen:
                            return ''
                        seen.add(name)
                        if name[8:] not in framework_attrs():
                            return '<attr name="android_%s" />' % name[8:]
                        return '<attr name="%s" />' % name
                    return a.group(0)
                body = re.sub(r'<attr\b[^>]*?name="([^"]+)"[^>]*?/>', attr, body)
                return m.group(1) + body + m.group(3)
            s = re.sub(r'(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)', styleable, s, flags=re.S)
            # an android_ attr used in a styleable must exist as a local attr
            for a in set(re.findall(r'<attr name="(android_\w+)" />', s)):
                if not re.search(r'<attr name="%s" format' % a, s):
                    s = s.replace('</resources>', '<attr name="%s" format="color|reference|float|dimension|integer|boolean|string" />\n</resources>' % a, 1)
        elif d.startswith('layout'):
            s = s.replace('"@id/', '"@+id/')
        if s != o:
            open(p, 'w', encoding='utf-8').write(s)
