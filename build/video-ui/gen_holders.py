#!/usr/bin/env python3
"""Writes the editor's missing resource-id holders (StringRes, DimenRes, ColorRes, EditorColors,
StyleRes, AttrRes, StyleableAttrs in com.fenvaro.video.editor.common.ui) with the names the part's
files use, each pointing at a resource of the same name that this script adds to
res/values/video_ui_*.xml (plain defaults derived from the name). Pins and placeholder art for the
raw-number holder EditorDrawables.  Usage: gen_holders.py <repo root>"""
import re, os, sys, glob, zlib, subprocess
root = sys.argv[1]
java = os.path.join(root, 'src/main/java'); res = os.path.join(root, 'src/main/res')
pkg = 'com.fenvaro.video.editor.common.ui'; R = pkg + '.R'
hdir = os.path.join(java, *pkg.split('.'))
files = [l.strip()[len('src/main/java/'):] for l in open('/work/shared/parts/video-ui.txt') if l.strip()]
srcs = {}
for f in files:
    p = os.path.join(java, f)
    if os.path.exists(p): srcs[f] = open(p, encoding='utf-8').read()
HOLD = ['StringRes', 'DimenRes', 'ColorRes', 'EditorColors', 'StyleRes', 'AttrRes', 'StyleableAttrs', 'EditorDrawables']
used = {h: set() for h in HOLD}
styleable_fmt = {}
index_of = {}
for f, s in srcs.items():
    arrs = re.findall(r'obtainStyledAttributes\([^;]*?StyleableAttrs\.([A-Z]\w*)', s, re.S)
    if arrs:
        for m in re.finditer(r'StyleableAttrs\.([a-z]\w*)', s):
            index_of.setdefault(m.group(1), arrs[0])
    # only files that name the holder of this package (import or same package)
    same = s.startswith('package ' + pkg + '\n') or ('package ' + pkg + ';') in s[:200]
    for h in HOLD:
        if not (same or re.search(r'^import\s+' + re.escape(pkg + '.' + h) + r'\b', s, re.M)): continue
        for m in re.finditer(r'\b' + h + r'\.(\w+)', s): used[h].add(m.group(1))
    for m in re.finditer(r'\.get(Color|ColorStateList|Dimension|DimensionPixelSize|DimensionPixelOffset|Int|Integer|Float|Boolean|String|Text|Drawable|ResourceId|Fraction)\(\s*StyleableAttrs\.(\w+)', s):
        styleable_fmt[m.group(2)] = m.group(1)
        if m.group(2) in index_of: styleable_fmt[index_of[m.group(2)] + '_' + m.group(2)] = m.group(1)

def words(n):
    w = re.sub(r'(?<=[a-z0-9])([A-Z])', r' \1', n).replace('_', ' ').strip()
    return (w[:1].upper() + w[1:].lower()) if w else n

existing = {}
for p in glob.glob(os.path.join(res, 'values*', '*.xml')):
    t = open(p, encoding='utf-8').read()
    for m in re.finditer(r'<(string|dimen|color|style|attr|declare-styleable|item type="(\w+)")\s+name="([^"]+)"', t):
        typ = m.group(2) or m.group(1)
        existing.setdefault(typ, set()).add(m.group(3))
lib_attrs = set()
for p in glob.glob(os.path.join(root, 'target/aar/*/res/values/*.xml')):
    for m in re.finditer(r'<attr\s+name="([^":]+)"', open(p, encoding='utf-8', errors='ignore').read()): lib_attrs.add(m.group(1))

out = {'strings': [], 'dimens': [], 'colors': [], 'styles': [], 'attrs': []}
def esc(s): return s.replace("'", "\\'").replace('&', '&amp;').replace('<', '&lt;')
def dimen(n):
    l = n.lower()
    if 'textsize' in l or l.endswith('text'): return '14sp'
    for k, v in (('radius', '4dp'), ('stroke', '2dp'), ('line', '1dp'), ('margin', '8dp'), ('padding', '8dp'), ('spacing', '8dp'),
                 ('height', '48dp'), ('width', '48dp'), ('size', '32dp'), ('offset', '4dp'), ('gap', '4dp')):
        if k in l: return v
    return '8dp'
def color(n):
    l = n.lower()
    for k, v in (('white', '#FFFFFFFF'), ('black', '#FF000000'), ('transparent', '#00000000'), ('red', '#FFE53935'), ('blue', '#FF1E88E5'),
                 ('green', '#FF43A047'), ('yellow', '#FFFDD835'), ('gray', '#FF9E9E9E'), ('grey', '#FF9E9E9E'), ('accent', '#FFFF4081'), ('primary', '#FF3F51B5')):
        if k in l: return v
    h = zlib.crc32(n.encode()) & 0xFFFFFF
    return '#FF%06X' % h
holders = {}
for n in sorted(used['StringRes']):
    if n not in existing.get('string', ()): out['strings'].append('    <string name="%s">%s</string>' % (n, esc(words(n))))
holders['StringRes'] = [('int', n, R + '.string.' + n) for n in sorted(used['StringRes'])]
for n in sorted(used['DimenRes']):
    if n not in existing.get('dimen', ()): out['dimens'].append('    <dimen name="%s">%s</dimen>' % (n, dimen(n)))
holders['DimenRes'] = [('int', n, R + '.dimen.' + n) for n in sorted(used['DimenRes'])]
for h in ('ColorRes', 'EditorColors'):
    for n in sorted(used[h]):
        if n not in existing.get('color', ()) and not any(('<color name="%s">' % n) in c for c in out['colors']):
            out['colors'].append('    <color name="%s">%s</color>' % (n, color(n)))
    holders[h] = [('int', n, R + '.color.' + n) for n in sorted(used[h])]
for n in sorted(used['StyleRes']):
    if n not in existing.get('style', ()):
        l = n.lower()
        parent = 'Theme.Design.Light.BottomSheetDialog' if 'sheet' in l else 'Theme.AppCompat.Light.Dialog' if 'dialog' in l else 'TextAppearance.AppCompat' if 'text' in l else 'Theme.AppCompat.Light.NoActionBar'
        out['styles'].append('    <style name="%s" parent="%s"/>' % (n, parent))
holders['StyleRes'] = [('int', n, R + '.style.' + n) for n in sorted(used['StyleRes'])]
for n in sorted(used['AttrRes']):
    if n not in lib_attrs and n not in existing.get('attr', ()): out['attrs'].append('    <attr name="%s" format="reference|color|dimension"/>' % n)
holders['AttrRes'] = [('int', n, R + '.attr.' + n) for n in sorted(used['AttrRes'])]
# styleables
arrays = {}
for n in sorted(used['StyleableAttrs']):
    if n in index_of:
        arrays.setdefault(index_of[n], []).append(n)
    elif '_' in n:
        a, at = n.split('_', 1); arrays.setdefault(a, []).append(at)
    else:
        arrays.setdefault(n, [])
fmt_of = {'Color': 'color', 'ColorStateList': 'color', 'Dimension': 'dimension', 'DimensionPixelSize': 'dimension', 'DimensionPixelOffset': 'dimension',
          'Int': 'integer', 'Integer': 'integer', 'Float': 'float', 'Boolean': 'boolean', 'String': 'string', 'Text': 'string', 'Drawable': 'reference',
          'ResourceId': 'reference', 'Fraction': 'fraction'}
hs = []
for a, ats in sorted(arrays.items()):
    if a in existing.get('declare-styleable', ()): continue
    lines = ['    <declare-styleable name="%s">' % a]
    for at in ats:
        if at.startswith('android_'):
            lines.append('        <attr name="android:%s"/>' % at[len('android_'):])
        elif at in lib_attrs or at in existing.get('attr', ()):
            lines.append('        <attr name="%s"/>' % at)
        else:
            f = fmt_of.get(styleable_fmt.get(a + '_' + at, ''), 'reference|color|dimension|integer|float|boolean|string')
            lines.append('        <attr name="%s" format="%s"/>' % (at, f))
    lines.append('    </declare-styleable>')
    out['attrs'].append('\n'.join(lines))
holders['StyleableAttrs'] = [('int', n, R + '.styleable.' + index_of[n] + '_' + n) if n in index_of else ('int[]' if '_' not in n else 'int', n, R + '.styleable.' + n) for n in sorted(used['StyleableAttrs'])]
for kind, items in out.items():
    if not items: continue
    p = os.path.join(res, 'values', 'video_ui_%s.xml' % kind)
    old = open(p).read() if os.path.exists(p) else '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n</resources>\n'
    open(p, 'w').write(old.replace('</resources>', '\n'.join(items) + '\n</resources>'))
for h, fields in holders.items():
    if not fields: continue
    p = os.path.join(hdir, h + '.java')
    if os.path.exists(p):
        s = open(p).read()
        fields = [f for f in fields if not re.search(r'\b%s\s*=' % f[1], s)]
        if not fields: continue
        s = s.rstrip()[:-1] + ''.join('    public static final %s %s = %s;\n' % f for f in fields) + '}\n'
    else:
        s = 'package %s;\n\n/** Resource ids the editor screens use (%s); the resources are in res/values/video_ui_*.xml. */\npublic final class %s {\n    private %s() {\n    }\n\n' % (pkg, h, h, h)
        s += ''.join('    public static final %s %s = %s;\n' % f for f in fields) + '}\n'
    open(p, 'w').write(s)
    print(h, len(fields))
# EditorDrawables: pins and art for the raw numbers the files use
ed = open(os.path.join(hdir, 'EditorDrawables.java')).read()
vals = dict((n, int(v, 16)) for n, v in re.findall(r'int\s+(\w+)\s*=\s*0x([0-9A-Fa-f]+);', ed))
pub = os.path.join(res, 'values', 'public_video_ui.xml')
pt = open(pub).read()
add = []
for n in sorted(used['EditorDrawables']):
    if n in vals and ('name="%s"' % n) not in pt:
        add.append('    <public type="drawable" name="%s" id="0x%08x"/>' % (n, vals[n]))
missing = [n for n in sorted(used['EditorDrawables']) if n not in vals]
if missing:
    ed = ed.rstrip()[:-1] + ''.join('    public static final int %s = %s.drawable.%s;\n' % (n, R, n) for n in missing) + '}\n'
    open(os.path.join(hdir, 'EditorDrawables.java'), 'w').write(ed)
    add_named = missing
else:
    add_named = []
if add or add_named:
    if add: open(pub, 'w').write(pt.replace('</resources>', '\n'.join(add) + '\n</resources>'))
    dp = os.path.join(res, 'values', 'video_ui_drawables.xml')
    dt = open(dp).read() if os.path.exists(dp) else '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n</resources>\n'
    names = re.findall(r'name="([^"]+)"', '\n'.join(add)) + add_named
    dt = dt.replace('</resources>', ''.join('    <drawable name="%s">#FF%06X</drawable>\n' % (n, zlib.crc32(n.encode()) & 0xFFFFFF) for n in names) + '</resources>')
    open(dp, 'w').write(dt)
print('drawable pins', len(add))
