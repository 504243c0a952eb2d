#!/usr/bin/env python3
"""Reads view-binding classes (the first commit's hand-written *Binding.java) and writes what they
need: a layout with the views they look up (by id and class), the missing id-holder fields and the
ids. Also mends the scrambled lookup helpers (v2.ViewFinder, views.ViewFinder, v2.a_2) to
androidx.viewbinding.ViewBindings.findChildViewById.
Usage: gen_bindings.py <src/main> <binding dir> <ids holder .java> <holder R import> <layout holder
FQN> <out prefix> [files...]"""
import re, sys, os

main, bdir, holder_path, r_pkg, layout_holder, prefix = sys.argv[1:7]
files = sys.argv[7:] or sorted(os.path.join(bdir, f) for f in os.listdir(bdir) if f.endswith('.java'))
java = os.path.join(main, 'java'); res = os.path.join(main, 'res')
holder_cls = os.path.basename(holder_path)[:-5]
lh_pkg, lh_cls = layout_holder.rsplit('.', 1)

def snake(n):
    s = re.sub(r'(?<=[a-z0-9])([A-Z])', r'_\1', n).lower()
    return s

existing_res = set()
for root, _, fs in os.walk(res):
    for f in fs:
        if f.endswith('.xml'):
            t = open(os.path.join(root, f), encoding='utf-8', errors='ignore').read()
            for m in re.finditer(r'<item\s+type="id"\s+name="([^"]+)"', t): existing_res.add(('id', m.group(1)))
            for m in re.finditer(r'@\+id/([\w.]+)', t): existing_res.add(('id', m.group(1)))
    if os.path.basename(root).startswith('layout'):
        for f in fs: existing_res.add(('layout', f[:-4]))

holder_src = open(holder_path).read()
have = dict(re.findall(r'int\s+(\w+)\s*=\s*([^;]+);', holder_src))
lh_path = os.path.join(java, *lh_pkg.split('.'), lh_cls + '.java')
lh_src = open(lh_path).read() if os.path.exists(lh_path) else None
lh_have = dict(re.findall(r'int\s+(\w+)\s*=\s*([^;]+);', lh_src or ''))

LOOKUP = r'(?:ViewFinder\.\w+|a_2\.a|ViewBindings\.findChildViewById)'
new_ids, new_layouts, pins = [], {}, []
r_only_all = set()
for path in files:
    src = open(path).read()
    pkg = re.search(r'^package\s+([\w.]+);', src, re.M).group(1)
    imports = {m.group(1).rsplit('.', 1)[1]: m.group(1) for m in re.finditer(r'^import\s+([\w.]+);', src, re.M)}
    def fqn(t):
        if '.' in t: return t
        if t in imports: return imports[t]
        if t == 'View': return 'View'
        if os.path.exists(os.path.join(java, *pkg.split('.'), t + '.java')): return pkg + '.' + t
        return 'android.widget.' + t if t in ('TextView','ImageView','FrameLayout','LinearLayout','RelativeLayout','Button','SeekBar','ProgressBar','EditText','RadioGroup','RadioButton','ScrollView','HorizontalScrollView','Space','CheckBox') else t
    lay = re.search(r'\.inflate\(\s*\w*?\.?' + re.escape(lh_cls) + r'\.(\w+)', src) or re.search(r'\.inflate\(\s*(?:R\.layout|' + re.escape(lh_cls) + r')\.(\w+)', src)
    if not lay:
        print('no layout in', path, '(ids only)')
    lname = lay.group(1) if lay else None
    bm = re.search(r'static\s+\w+\s+bind\(\s*(?:@NonNull\s+)?View\s+(\w+)\)', src)
    param = bm.group(1) if bm else 'rootView'
    body = src[bm.start():] if bm else src
    rnames = set(re.findall(r'\bR\.id\.(\w+)', body))
    r_only_all.update(rnames)
    body = re.sub(r'\bR\.id\.', holder_cls + '.', body)
    # walk statements in order: id assignments to any variable, and lookups
    ids = {}; views = []
    pat = (r'\b(\w+)\s*=\s*' + holder_cls + r'\.(\w+)\s*;'
           r'|(?:([\w.<>]+)\s+)?(\w+)\s*=\s*(?:\((\w[\w.]*)\)\s*)?' + LOOKUP + r'\(\s*\w+\s*,\s*(' + holder_cls + r'\.\w+|\w+)\s*\)'
           r'|(?:\((\w[\w.]*)\)\s*)?' + LOOKUP + r'\(\s*\w+\s*,\s*(' + holder_cls + r'\.\w+|\w+)\s*\)')
    for m in re.finditer(pat, body):
        if m.group(1):
            ids[m.group(1)] = m.group(2); continue
        if m.group(4):
            decl, var, cast, arg = m.group(3), m.group(4), m.group(5), m.group(6)
        else:
            decl, var, cast, arg = None, None, m.group(7), m.group(8)
        name = arg.split('.', 1)[1] if arg.startswith(holder_cls + '.') else ids.get(arg)
        t = cast or (decl if decl and decl not in ('final', 'return') else None) or 'View'
        if var and not decl and not cast:
            dm = re.search(r'([\w.]+)\s+' + re.escape(var) + r'\s*[;=]', body)
            if dm and dm.group(1) not in ('return', 'final'): t = dm.group(1)
        views.append([name, t, var])
    # included bindings
    for v in views:
        if v[2]:
            im = re.search(r'(\w+Binding)\.bind\(\s*' + re.escape(v[2]) + r'\s*\)', body)
            if im: v.append(im.group(1))
    if lname is None:
        for v in views:
            if v[0] and v[0] not in have: new_ids.append(v[0])
            elif v[0]:
                try: pins.append((v[0], int(have[v[0]])))
                except ValueError: pass
        continue
    rm = re.search(r'\((\w[\w.]*)\)\s*' + re.escape(param) + r'\b', body)
    root = fqn(rm.group(1)) if rm else 'android.widget.FrameLayout'
    if root == 'View': root = 'android.widget.FrameLayout'
    res_layout = os.environ.get('LAYOUT_PREFIX', '') + snake(lname)
    if res_layout in new_layouts.values() and new_layouts.get(lname) != res_layout and res_layout != lname:
        res_layout = res_layout + '_alt'
    new_layouts[lname] = res_layout
    out = ['<?xml version="1.0" encoding="utf-8"?>',
           '<!-- Views that %s looks up; written for the build. -->' % os.path.basename(path)[:-5],
           '<%s xmlns:android="http://schemas.android.com/apk/res/android"' % root,
           '    android:layout_width="match_parent"', '    android:layout_height="wrap_content">']
    seen = set()
    for v in views:
        name, t = v[0], fqn(v[1])
        if name is None or name in seen: continue
        seen.add(name)
        if name not in have:
            new_ids.append(name)
        else:
            try:
                pins.append((name, int(have[name])))
            except ValueError:
                pass
        if len(v) > 3:
            out.append('    <include android:id="@+id/%s" layout="@layout/%s"' % (name, '@INC@' + v[3]))
            out.append('        android:layout_width="match_parent" android:layout_height="wrap_content"/>')
            continue
        tag = 'View' if t == 'View' else t
        extra = ''
        if tag.endswith('Guideline'): extra = ' android:orientation="horizontal"'
        out.append('    <%s android:id="@+id/%s"%s' % (tag, name, extra))
        out.append('        android:layout_width="wrap_content" android:layout_height="wrap_content"/>')
    out.append('</%s>' % root)
    open(os.path.join(res, 'layout', res_layout + '.xml'), 'w').write('\n'.join(out) + '\n')
    print('layout', res_layout, len(seen), 'views, root', root)

# resolve includes
bind_to_layout = {}
for path in files:
    src = open(path).read()
    lay = re.search(r'\.inflate\(\s*' + re.escape(lh_cls) + r'\.(\w+)', src)
    if lay: bind_to_layout[os.path.basename(path)[:-5]] = new_layouts.get(lay.group(1), os.environ.get('LAYOUT_PREFIX', '') + snake(lay.group(1)))
for f in os.listdir(os.path.join(res, 'layout')):
    p = os.path.join(res, 'layout', f); t = open(p).read()
    if '@INC@' in t:
        t = re.sub(r'@INC@(\w+)', lambda m: bind_to_layout.get(m.group(1), 'MISSING_' + m.group(1)), t)
        open(p, 'w').write(t)

# holder fields
new_ids = sorted(set(new_ids))
if new_ids:
    add = ''.join('    public static final int %s = %s.R.id.%s;\n' % (n, r_pkg, n) for n in new_ids if n not in r_only_all and not re.search(r'int\s+%s\s*=' % n, holder_src))
    holder_src = holder_src.rstrip()
    assert holder_src.endswith('}')
    holder_src = holder_src[:-1] + '\n    // Named ids the binding classes use; the ids are defined in res/values/' + prefix + '_ids.xml.\n' + add + '}\n'
    open(holder_path, 'w').write(holder_src)
ids_path = os.path.join(res, 'values', prefix + '_ids.xml')
old = open(ids_path).read() if os.path.exists(ids_path) else '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n</resources>\n'
have_ids = set(re.findall(r'name="([^"]+)"', old))
add = ''.join('    <item type="id" name="%s"/>\n' % n for n in sorted(set(new_ids) | {a for a, _ in pins}) if n not in have_ids and ('id', n) not in existing_res)
open(ids_path, 'w').write(old.replace('</resources>', add + '</resources>'))
pub_path = os.path.join(res, 'values', 'public_' + prefix + '.xml')
old = open(pub_path).read() if os.path.exists(pub_path) else '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n</resources>\n'
have_pub = set(re.findall(r'name="([^"]+)"', old))
add = ''.join('    <public type="id" name="%s" id="0x%08x"/>\n' % (n, v) for n, v in sorted(set(pins)) if n not in have_pub)
open(pub_path, 'w').write(old.replace('</resources>', add + '</resources>'))
# layout holder
if lh_src is None:
    lh_src = 'package %s;\n\n/** Layout ids of the editor\'s view-binding classes. */\npublic final class %s {\n    private %s() {\n    }\n}\n' % (lh_pkg, lh_cls, lh_cls)
add = ''.join('    public static final int %s = %s.R.layout.%s;\n' % (k, r_pkg, v) for k, v in sorted(new_layouts.items()) if k not in lh_have)
lh_src = lh_src.rstrip()[:-1] + add + '}\n'
open(lh_path, 'w').write(lh_src)

# mend lookups
for path in files:
    src = open(path).read(); o = src
    src = re.sub(r'(?:ViewFinder\.\w+|\ba_2\.a)\(', 'ViewBindings.findChildViewById(', src)
    src = re.sub(r'^import (?:v2|views)\.ViewFinder;\n|^import v2\.a_2;\n', '', src, flags=re.M)
    if 'ViewBindings.' in src and 'import androidx.viewbinding.ViewBindings;' not in src:
        src = re.sub(r'^(package [\w.]+;\n)', r'\1\nimport androidx.viewbinding.ViewBindings;', src, count=1, flags=re.M)
    if src != o: open(path, 'w').write(src)
