#!/usr/bin/env bash
# Run by Maven in generate-sources, after maven-dependency-plugin has copied the AARs (the served
# Android libraries) to target/aar. Maven puts no AAR on a classpath, so this unpacks each one's
# classes where javac and surefire see them (target/classes), and aapt makes R and the resource
# apk from the app's res/ and each AAR's res/; Robolectric finds that apk through
# com/android/tools/test_config.properties.
# Usage: build/android.sh AAPT FRAMEWORK_RES_APK
set -euo pipefail
aapt=$1
framework=$2
target=$PWD/target
mkdir -p "$target/aar-unpacked" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
resources=()
packages=()
for aar in "$target"/aar/*.aar; do
    dir=$target/aar-unpacked/$(basename "$aar" .aar)
    rm -rf "$dir"
    unzip -q "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$target/classes"; fi
    done
    if [ -d "$dir/res" ]; then resources+=(-S "$dir/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
"$aapt" package -f -m --auto-add-overlay \
    --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)" \
    -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" \
    -I "$framework" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=cz.syvarex.alphabet
PROPERTIES
