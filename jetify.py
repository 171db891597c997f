#!/usr/bin/env python3
"""Jetifies class files of an AAR built on the old support library, as the Android build's Jetifier
does: rewrites their references to the support classes into the AndroidX classes that replace them.
The code uses viewpagerindicator's CirclePageIndicator with AndroidX's ViewPager.
Usage: jetify.py DIR...   (rewrites every .class file under each DIR in place)
"""
import os
import struct
import sys

MAP = [(old.encode(), new.encode()) for old, new in [
    ("android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"),
    ("android/support/v4/view/PagerAdapter", "androidx/viewpager/widget/PagerAdapter"),
    ("android/support/v4/view/MotionEventCompat", "androidx/core/view/MotionEventCompat"),
    ("android/support/v4/view/ViewConfigurationCompat", "androidx/core/view/ViewConfigurationCompat"),
]]
# constant pool entry sizes after the tag byte, by tag (1, Utf8, is read from its length)
SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def jetify(data):
    count = struct.unpack(">H", data[8:10])[0]
    out, pos, index = [data[:10]], 10, 1
    while index < count:
        tag = data[pos]
        if tag == 1:
            length = struct.unpack(">H", data[pos + 1:pos + 3])[0]
            text = data[pos + 3:pos + 3 + length]
            for old, new in MAP:
                text = text.replace(old, new)
            out.append(b"\x01" + struct.pack(">H", len(text)) + text)
            pos += 3 + length
        else:
            out.append(data[pos:pos + 1 + SIZES[tag]])
            pos += 1 + SIZES[tag]
            index += 1 if tag in (5, 6) else 0
        index += 1
    out.append(data[pos:])
    return b"".join(out)


for top in sys.argv[1:]:
    for folder, _, files in os.walk(top):
        for name in files:
            if name.endswith(".class"):
                path = os.path.join(folder, name)
                with open(path, "rb") as f:
                    data = f.read()
                with open(path, "wb") as f:
                    f.write(jetify(data))
