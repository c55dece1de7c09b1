#!/usr/bin/env python3
"""Pins every resource that the given res folders define to the id that R.java gives it.

Usage: public.py R.java OUT_VALUES_DIR RES_DIR...
Writes OUT_VALUES_DIR/public.xml and OUT_VALUES_DIR/ids.xml (the ids that only layouts make
with @+id/, declared first, as aapt wants). A resource of the app's res/ (the first RES_DIR)
that R.java lacks is an error; one of a library's res/ is left to aapt.
"""
import os, re, sys
import xml.etree.ElementTree as ET

r_java, out_dir, res_dirs = sys.argv[1], sys.argv[2], sys.argv[3:]
ids, cls = {}, None
for line in open(r_java, encoding='utf-8'):
    m = re.match(r'\s*public static final class (\w+)', line)
    if m:
        cls = m.group(1)
    m = re.match(r'\s*public static final int (\w+) = (\d+);', line)
    if m and cls != 'styleable':
        ids[(cls, m.group(1))] = int(m.group(2))

VALUE_TYPES = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style',
               'string-array': 'array', 'integer-array': 'array', 'array': 'array', 'attr': 'attr'}
found, layout_ids, declared_ids = {}, set(), set()
for n, res in enumerate(res_dirs):
    for folder in sorted(os.listdir(res)):
        kind = folder.split('-')[0]
        for f in sorted(os.listdir(os.path.join(res, folder))):
            path = os.path.join(res, folder, f)
            if kind == 'values':
                for el in ET.parse(path).getroot():
                    t = el.get('type') if el.tag == 'item' else VALUE_TYPES.get(el.tag)
                    if el.tag == 'declare-styleable':
                        for a in el.findall('attr'):
                            found.setdefault(('attr', a.get('name')), n)
                    elif t:
                        found.setdefault((t, el.get('name')), n)
                        if t == 'id':
                            declared_ids.add(el.get('name'))
            else:
                found.setdefault((kind, f.split('.')[0]), n)
                if f.endswith('.xml'):
                    layout_ids.update(re.findall(r'@\+id/(\w+)', open(path, encoding='utf-8').read()))
for name in layout_ids:
    found.setdefault(('id', name), 0)

missing = [k for k, n in found.items() if n == 0 and (k[0], k[1].replace('.', '_')) not in ids]
if missing:
    sys.exit('resources that R.java has no id for: %s' % sorted(missing))
os.makedirs(out_dir, exist_ok=True)
with open(os.path.join(out_dir, 'ids.xml'), 'w', encoding='utf-8') as out:
    out.write('<resources>\n')
    for name in sorted(layout_ids - declared_ids):
        out.write('  <item type="id" name="%s"/>\n' % name)
    out.write('</resources>\n')
with open(os.path.join(out_dir, 'public.xml'), 'w', encoding='utf-8') as out:
    out.write('<resources>\n')
    for (t, name) in sorted(found):
        rid = ids.get((t, name.replace('.', '_')))
        if rid is not None:
            out.write('  <public type="%s" name="%s" id="0x%08x"/>\n' % (t, name, rid))
    out.write('</resources>\n')
