#!/usr/bin/env python3
"""Swaps two resource type ids (attr and anim) in what aapt wrote.

Debian's aapt 1 insists that attr is the package's first type (0x7f01), but the app's code uses
the anim id 0x7f010040. aapt is run with anim pinned at 0x7f02, then this rewrites the resource
table, every compiled XML file in the .ap_ and the generated R.java files so that anim is type
0x01 and attr type 0x02. Usage: swap_types.py <resources.ap_> <R source dir> <first> <second>
"""
import os, re, struct, sys, zipfile

PKG = 0x7f


def swap_id(value, a, b):
    if value >> 24 != PKG:
        return value
    t = (value >> 16) & 0xff
    if t == a:
        return (value & 0xff00ffff) | (b << 16)
    if t == b:
        return (value & 0xff00ffff) | (a << 16)
    return value


class Rewriter:
    def __init__(self, data, a, b):
        self.d, self.a, self.b = bytearray(data), a, b

    def u16(self, o):
        return struct.unpack_from('<H', self.d, o)[0]

    def u32(self, o):
        return struct.unpack_from('<I', self.d, o)[0]

    def fix_id(self, o):
        struct.pack_into('<I', self.d, o, swap_id(self.u32(o), self.a, self.b))

    def fix_value(self, o):
        # Res_value: size u16, res0 u8, dataType u8, data u32; references and attribute refs.
        if self.d[o + 3] in (0x01, 0x02, 0x07, 0x08):
            self.fix_id(o + 4)

    def children(self, start, end):
        o = start
        while o + 8 <= end:
            kind, header, size = struct.unpack_from('<HHI', self.d, o)
            if size < 8:
                break
            yield o, kind, header, size
            o += size

    # --- resource table ---
    def table(self):
        size = self.u32(4)
        for o, kind, header, csize in self.children(self.u16(2), size):
            if kind == 0x0200:
                self.package(o, header, csize)
        return bytes(self.d)

    def package(self, p, header, size):
        type_strings = p + self.u32(p + 8 + 4 + 256)
        self.swap_strings(type_strings)
        for o, kind, h, csize in self.children(p + header, p + size):
            if kind in (0x0201, 0x0202):
                tid = self.d[o + 8]
                self.d[o + 8] = self.b if tid == self.a else self.a if tid == self.b else tid
            if kind == 0x0201:
                self.type_chunk(o, h)

    def swap_strings(self, sp):
        header = self.u16(sp + 2)
        offsets = sp + header
        o1, o2 = self.u32(offsets + 4 * (self.a - 1)), self.u32(offsets + 4 * (self.b - 1))
        struct.pack_into('<I', self.d, offsets + 4 * (self.a - 1), o2)
        struct.pack_into('<I', self.d, offsets + 4 * (self.b - 1), o1)

    def type_chunk(self, t, header):
        count, entries_start = self.u32(t + 12), self.u32(t + 16)
        for i in range(count):
            off = self.u32(t + header + 4 * i)
            if off == 0xffffffff:
                continue
            e = t + entries_start + off
            esize, flags = self.u16(e), self.u16(e + 2)
            if flags & 0x0001:  # a bag: parent, count, then (name, value) pairs
                self.fix_id(e + 8)
                n = self.u32(e + 12)
                m = e + esize
                for _ in range(n):
                    self.fix_id(m)
                    self.fix_value(m + 4)
                    m += 12
            else:
                self.fix_value(e + esize)

    # --- compiled XML ---
    def xml(self):
        for o, kind, header, size in self.children(self.u16(2), self.u32(4)):
            if kind == 0x0180:
                for i in range(o + header, o + size, 4):
                    self.fix_id(i)
            elif kind == 0x0102:
                ext = o + header
                start, asize, acount = self.u16(ext + 8), self.u16(ext + 10), self.u16(ext + 12)
                for i in range(acount):
                    self.fix_value(ext + start + i * asize + 12)
            elif kind == 0x0104:
                self.fix_value(o + header + 4)
        return bytes(self.d)


def main(apk, rdir, a, b):
    a, b = int(a, 0), int(b, 0)
    tmp = apk + '.tmp'
    with zipfile.ZipFile(apk) as zin, zipfile.ZipFile(tmp, 'w') as zout:
        for info in zin.infolist():
            data = zin.read(info)
            if info.filename == 'resources.arsc':
                data = Rewriter(data, a, b).table()
            elif info.filename.endswith('.xml') and data[:2] == b'\x03\x00':
                data = Rewriter(data, a, b).xml()
            zout.writestr(info, data)
    os.replace(tmp, apk)
    pattern = re.compile(r'0x7f(%02x|%02x)([0-9a-f]{4})' % (a, b))
    swap = {'%02x' % a: '%02x' % b, '%02x' % b: '%02x' % a}
    for root, _, files in os.walk(rdir):
        for name in files:
            if name == 'R.java':
                path = os.path.join(root, name)
                with open(path) as f:
                    text = f.read()
                with open(path, 'w') as f:
                    f.write(pattern.sub(lambda m: '0x7f' + swap[m.group(1)] + m.group(2), text))


if __name__ == '__main__':
    main(*sys.argv[1:])
