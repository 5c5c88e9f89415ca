"""Swaps two resource type ids of the app package (0x7f) in a compiled resource package (.ap_) and in R.txt.

Debian's aapt 1 insists that type 0x01 is attr, while AppResources.java gives anim the type byte 0x01. The build
lets aapt put anim at a free type byte and then swaps the two bytes everywhere a resource id of the app is stored:
the resources.arsc type chunks and type-string order, references, bag parents and keys, and the binary XML
resource maps and typed values.
"""
import struct
import zipfile

REF_TYPES = (0x01, 0x02, 0x07, 0x08)  # reference, attribute, dynamic reference, dynamic attribute


def swapper(a, b):
    def swap(res_id):
        if res_id >> 24 != 0x7f:
            return res_id
        t = (res_id >> 16) & 0xff
        if t == a:
            return (res_id & 0xff00ffff) | (b << 16)
        if t == b:
            return (res_id & 0xff00ffff) | (a << 16)
        return res_id
    return swap


def _value(buf, off, swap):
    """Res_value at off: size u16, res0 u8, dataType u8, data u32."""
    if buf[off + 3] in REF_TYPES:
        struct.pack_into('<I', buf, off + 4, swap(struct.unpack_from('<I', buf, off + 4)[0]))


def _swap_pool_entries(buf, pool_off, i, j):
    count = struct.unpack_from('<I', buf, pool_off + 8)[0]
    hdr = struct.unpack_from('<H', buf, pool_off + 2)[0]
    if max(i, j) >= count:
        raise ValueError('type string pool has %d entries, need %d' % (count, max(i, j) + 1))
    oi, oj = pool_off + hdr + 4 * i, pool_off + hdr + 4 * j
    vi, vj = buf[oi:oi + 4], buf[oj:oj + 4]
    buf[oi:oi + 4], buf[oj:oj + 4] = vj, vi


def swap_arsc(data, a, b):
    buf = bytearray(data)
    swap = swapper(a, b)
    end = struct.unpack_from('<I', buf, 4)[0]
    off = struct.unpack_from('<H', buf, 2)[0]
    while off < end:
        ctype, hsize, csize = struct.unpack_from('<HHI', buf, off)
        if ctype == 0x0200:
            pkg_id = struct.unpack_from('<I', buf, off + 8)[0]
            if pkg_id == 0x7f:
                type_strings = struct.unpack_from('<I', buf, off + 268)[0]
                _swap_pool_entries(buf, off + type_strings, a - 1, b - 1)
                _package(buf, off, hsize, csize, a, b, swap)
        off += csize
    return bytes(buf)


def _package(buf, pkg, hsize, psize, a, b, swap):
    off = pkg + hsize
    while off < pkg + psize:
        ctype, chsize, csize = struct.unpack_from('<HHI', buf, off)
        if ctype in (0x0201, 0x0202):
            tid = buf[off + 8]
            buf[off + 8] = b if tid == a else a if tid == b else tid
        if ctype == 0x0201:
            count, entries_start = struct.unpack_from('<II', buf, off + 12)
            for k in range(count):
                eo = struct.unpack_from('<I', buf, off + chsize + 4 * k)[0]
                if eo == 0xffffffff:
                    continue
                e = off + entries_start + eo
                esize, eflags = struct.unpack_from('<HH', buf, e)
                if eflags & 0x0001:
                    parent, n = struct.unpack_from('<II', buf, e + 8)
                    struct.pack_into('<I', buf, e + 8, swap(parent))
                    m = e + esize
                    for _ in range(n):
                        struct.pack_into('<I', buf, m, swap(struct.unpack_from('<I', buf, m)[0]))
                        _value(buf, m + 4, swap)
                        m += 12
                else:
                    _value(buf, e + esize, swap)
        off += csize


def swap_xml(data, a, b):
    buf = bytearray(data)
    swap = swapper(a, b)
    off = struct.unpack_from('<H', buf, 2)[0]
    end = struct.unpack_from('<I', buf, 4)[0]
    while off < end:
        ctype, hsize, csize = struct.unpack_from('<HHI', buf, off)
        if ctype == 0x0180:
            for k in range((csize - hsize) // 4):
                p = off + hsize + 4 * k
                struct.pack_into('<I', buf, p, swap(struct.unpack_from('<I', buf, p)[0]))
        elif ctype == 0x0102:
            ext = off + hsize
            astart, asize, acount = struct.unpack_from('<HHH', buf, ext + 8)
            for k in range(acount):
                _value(buf, ext + astart + k * asize + 12, swap)
        elif ctype == 0x0104:
            _value(buf, off + hsize + 4, swap)
        off += csize
    return bytes(buf)


def swap_apk(path, a, b):
    with zipfile.ZipFile(path) as z:
        items = [(i, z.read(i.filename)) for i in z.infolist()]
    with zipfile.ZipFile(path, 'w') as z:
        for info, data in items:
            if info.filename == 'resources.arsc':
                data = swap_arsc(data, a, b)
                info.compress_type = zipfile.ZIP_STORED
            elif info.filename.endswith('.xml') and data[:2] == b'\x03\x00':
                data = swap_xml(data, a, b)
            z.writestr(info, data)


def swap_rtxt(text, a, b):
    swap = swapper(a, b)
    import re
    return re.sub(r'0x7f[0-9a-f]{6}', lambda m: '0x%08x' % swap(int(m.group(0), 16)), text)
