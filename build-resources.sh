#!/bin/bash
# Makes the assets (with the databases built from src/main/sql), unpacks the AARs' classes,
# and runs Debian's aapt to make R and the resource apk that Robolectric loads.
set -e
cd "$(dirname "$0")"
T=$PWD/target
rm -rf "$T/assets" "$T/aar-unpacked" "$T/generated-sources/r"
mkdir -p "$T/assets" "$T/aar-unpacked" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/assets/"
for sql in src/main/sql/*.sql; do
    [ -e "$sql" ] || continue
    db="$T/assets/$(basename "$sql" .sql).sqlite"
    rm -f "$db"
    sqlite3 "$db" < "$sql"
done
RES_ARGS=()
PACKAGES=com.belvovex.libs
for aar in "$T"/aars/*.aar; do
    [ -e "$aar" ] || continue
    d="$T/aar-unpacked/$(basename "$aar" .aar)"
    mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/classes" -x 'META-INF/*'
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        RES_ARGS+=(-S "$d/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && PACKAGES="$PACKAGES:$pkg"
    fi
done
python3 jetify.py "$T/classes/com/viewpagerindicator" "$T/classes/com/onesignal" "$T/classes/net/i2p/android" \
    "$T/classes/com/android/installreferrer"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -A "$T/assets" \
    -J "$T/generated-sources/r" --extra-packages "$PACKAGES" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_custom_package=com.belvovex.essen.lib.catalogo
android_merged_assets=$T/assets
PROPS
