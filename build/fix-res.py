"""Rewrites copies of library resources into the form Debian's aapt (aapt1) reads."""
import os, re, sys

root = sys.argv[1]


def rewrite(path, text):
    text = re.sub(r'<id name=("[^"]+")\s*/>', r'<item type="id" name=\1/>', text)
    text = re.sub(r'<dimen name=("[^"]+")>([^<]*%)</dimen>', r'<item type="dimen" format="fraction" name=\1>\2</item>', text)
    return text


def dedupe_styleables(text):
    def one(m):
        seen, out = set(), []
        for line in m.group(0).split('\n'):
            a = re.search(r'<attr name="([^"]+)"\s*/>', line)
            if a and a.group(1) in seen:
                continue
            if a:
                seen.add(a.group(1))
            out.append(line)
        return '\n'.join(out)
    return re.sub(r'<declare-styleable.*?</declare-styleable>', one, text, flags=re.S)


def main():
    macros = {}
    files = []
    for dirpath, _, names in os.walk(root):
        for n in names:
            if n.endswith('.xml'):
                p = os.path.join(dirpath, n)
                files.append(p)
                t = open(p, encoding='utf-8').read()
                for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', t):
                    macros[m.group(1)] = m.group(2).strip()
    for p in files:
        t = open(p, encoding='utf-8').read()
        o = t
        t = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', t)
        for _ in range(3):
            t = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], t)
        t = rewrite(p, t)
        if '/values' in p:
            # format= on android: attrs inside declare-styleable is refused by aapt1.
            t = re.sub(r'(<attr name="android:\w+")\s+format="[^"]*"', r'\1', t)
            t = re.sub(r'<attr format="[^"]*" (name="android:\w+")', r'<attr \1', t)
            t = dedupe_styleables(t)
        if t != o:
            open(p, 'w', encoding='utf-8').write(t)


main()
# Ids a library names as @id/x before (or without) declaring them with @+id/x.
for lib in os.listdir(root):
    used, declared = set(), set()
    for dirpath, _, names in os.walk(os.path.join(root, lib)):
        for n in names:
            t = open(os.path.join(dirpath, n), encoding='utf-8', errors='replace').read()
            used.update(re.findall(r'"@id/(\w+)"', t))
            declared.update(re.findall(r'type="id" name="(\w+)"', t))
    missing = sorted(used - declared)
    if missing:
        os.makedirs(os.path.join(root, lib, 'values'), exist_ok=True)
        with open(os.path.join(root, lib, 'values', 'aapt_ids.xml'), 'w') as f:
            f.write('<resources>\n' + ''.join(f'<item type="id" name="{i}"/>\n' for i in missing) + '</resources>\n')
