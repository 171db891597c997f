#!/usr/bin/env python3
"""Jetifies class files of an AAR built on the old support library, as the Android build's Jetifier
does: rewrites their references to the support classes into the AndroidX classes that replace them.
The code uses viewpagerindicator's CirclePageIndicator with AndroidX's ViewPager, and OneSignal 3.x
(with floatingactionbutton's and installreferrer's annotations) on the AndroidX classes the build has.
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
    ("android/support/v4/view/ViewCompat", "androidx/core/view/ViewCompat"),
    ("android/support/v4/widget/PopupWindowCompat", "androidx/core/widget/PopupWindowCompat"),
    ("android/support/v4/widget/ViewDragHelper", "androidx/customview/widget/ViewDragHelper"),
    ("android/support/v4/app/ActivityCompat", "androidx/core/app/ActivityCompat"),
    ("android/support/v4/app/JobIntentService", "androidx/core/app/JobIntentService"),
    ("android/support/v4/app/NotificationCompat", "androidx/core/app/NotificationCompat"),
    ("android/support/v4/app/NotificationManagerCompat", "androidx/core/app/NotificationManagerCompat"),
    ("android/support/v4/app/DialogFragment", "androidx/fragment/app/DialogFragment"),
    ("android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"),
    ("android/support/v4/app/FragmentManager", "androidx/fragment/app/FragmentManager"),
    ("android/support/v4/content/WakefulBroadcastReceiver", "androidx/legacy/content/WakefulBroadcastReceiver"),
    ("android/support/v7/app/AppCompatActivity", "androidx/appcompat/app/AppCompatActivity"),
    ("android/support/v7/widget/CardView", "androidx/cardview/widget/CardView"),
    ("android/support/customtabs/CustomTabsCallback", "androidx/browser/customtabs/CustomTabsCallback"),
    ("android/support/customtabs/CustomTabsClient", "androidx/browser/customtabs/CustomTabsClient"),
    ("android/support/customtabs/CustomTabsIntent", "androidx/browser/customtabs/CustomTabsIntent"),
    ("android/support/customtabs/CustomTabsServiceConnection", "androidx/browser/customtabs/CustomTabsServiceConnection"),
    ("android/support/customtabs/CustomTabsSession", "androidx/browser/customtabs/CustomTabsSession"),
    ("android/support/annotation/IntDef", "androidx/annotation/IntDef"),
    ("android/support/annotation/NonNull", "androidx/annotation/NonNull"),
    ("android/support/annotation/Nullable", "androidx/annotation/Nullable"),
    ("android/support/annotation/RequiresApi", "androidx/annotation/RequiresApi"),
    ("android/support/annotation/UiThread", "androidx/annotation/UiThread"),
    ("android/support/annotation/WorkerThread", "androidx/annotation/WorkerThread"),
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
