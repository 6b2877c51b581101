#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/, puts their classes on the class path and makes R
# and the resource apk (which Robolectric reads) with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=()
for set in aars:classes test-aars:test-classes; do
    from="$t/${set%%:*}"; into="$PWD/$t/${set##*:}"
    [ -d "$from" ] || continue
    for aar in $(cd "$from" && find . -name '*.aar' | sort); do
        dir="$PWD/$t/aar/$(echo "${aar#./}" | tr / _)"
        mkdir -p "$dir" && (cd "$dir" && jar xf "$OLDPWD/$from/$aar")
        [ -f "$dir/classes.jar" ] && (cd "$into" && jar xf "$dir/classes.jar")
        [ "$from" = "$t/aars" ] && [ -d "$dir/res" ] && res+=(-S "$dir/res")
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:android.support.v7.cardview \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.altevia.huihuaqian
PROPS
