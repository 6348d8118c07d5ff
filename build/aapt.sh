#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class path, resources for aapt) and runs Debian's aapt once over
# the app's res and every AAR's res: it writes the R classes (com.vallenex.android.itvfusion.R, com.vallenex.android.R
# and the libraries'), the resource apk, and the config through which Robolectric finds both.
set -euo pipefail
out=$1 framework=$2
top=$(cd "$(dirname "$0")/.." && pwd)
un=$out/aar-unpacked gen=$out/generated-sources/r
rm -rf "$un" "$gen"; mkdir -p "$un" "$gen" "$out/classes" "$out/test-classes/com/android/tools"
res=() pkgs=(com.vallenex.android)
for aar in "$out"/aars/*/*.aar; do
    scope=$(basename "$(dirname "$aar")") name=$(basename "$aar" .aar) dir=$un/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    dest=$out/classes; [ "$scope" = test ] && dest=$out/test-classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
    done
    if [ -d "$dir/res" ] && [ "$scope" != test ]; then
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$dir/res")
        if [ -s "$dir/R.txt" ]; then
            pkgs+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    fi
done
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$top/src/main/res" "${res[@]}" -J "$gen" -F "$out/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.vallenex.android.itvfusion
PROPS
