#!/usr/bin/env bash
# Android build step, run by Maven in generate-sources: unpacks each AAR that Maven copied to
# <build>/aars, puts its classes (and its libs/ jars) into <build>/classes so that they stand on the
# compile and test class paths, and links the app's resources with the AARs' res/ in one aapt run.
# That run writes R for the app, the packages whose R the code imports and the AARs' packages, and
# the resource APK with the test config that Robolectric reads.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
build=$1
framework=/usr/share/android-framework-res/framework-res.apk
unpacked=$build/aar-unpacked
rm -rf "$unpacked" "$build/generated-sources/r"
mkdir -p "$unpacked" "$build/classes" "$build/test-classes/com/android/tools" "$build/generated-sources/r"

packages="com.talmerix.vicinity.address:com.talmerix.vicinity.app:com.talmerix.vicinity.common"
packages="$packages:com.talmerix.vicinity.commonlibrary:com.talmerix.vicinity.my:com.talmerix.vicinity.res"
packages="$packages:com.talmerix.vicinity.resource:com.talmerix.vicinity.resources:com.talmerix.vicinity.store"
packages="$packages:com.talmerix.vicinity.trainticket"
res_args=()
for aar in "$build"/aars/*.aar; do
    [ -e "$aar" ] || continue
    dir=$unpacked/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$build/classes"; fi
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    fi
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
    -J "$build/generated-sources/r" \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
    -I "$framework" \
    --extra-packages "$packages" \
    -F "$build/resources.ap_"

cat > "$build/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$build/resources.ap_
android_custom_package=com.obveza.store
PROPS
