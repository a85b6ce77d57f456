#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aar and puts its classes where javac, kotlinc and the
# tests find them; generates R for the app, every other R package the code imports and each AAR's
# package; packages the resource APK that Robolectric loads.
# Called by pom.xml in generate-sources: aapt.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")" && pwd)
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/test-classes/com/android/tools" "$target/classes"

for file in "$target"/aar/*.aar; do
    dir=${file%.aar}
    if [ ! -d "$dir" ] || [ "$file" -nt "$dir" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$file" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then
            unzip -q -o "$dir/classes.jar" -d "$target/classes"
            unzip -q -o "$dir/classes.jar" -d "$target/aar-classes"
        fi
        # Debian's aapt reads no <id> tag and no format on a framework attribute in a styleable
        find "$dir" -path '*/res/values*/*.xml' -exec sed -i \
            -e 's#<id name="\([^"]*\)"[^/>]*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
        touch "$dir"
    fi
done

# R packages the code imports, beside the app's own (module_umeng's R.java is in the sources)
packages=(com.baijiayun com.baijiayun.bjyrtcengine com.baijiayun.groupclassui com.baijiayun.live.ui com.baijiayun.livecore
    com.baijiayun.liveshow.ui com.baijiayun.liveuibase com.baijiayun.videoplayer.core
    com.baijiayun.videoplayer.ui com.nj.baijiayun.sdk_player)
res_args=(-S "$base/src/main/res")
for aar in "$target"/aar/*/; do
    [ -f "$aar/AndroidManifest.xml" ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        res_args+=(-S "$aar/res")
    fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)

apk=$target/resources.ap_
stamp=$target/aapt.stamp
newest=$(find "$base/src/main/res" "$base/src/main/AndroidManifest.xml" "$target/aar" -newer "$stamp" -print -quit 2>/dev/null || echo changed)
if [ ! -f "$stamp" ] || [ -n "$newest" ]; then
    rm -rf "$gen" && mkdir -p "$gen"
    aapt package -f -m --auto-add-overlay --no-version-vectors \
        -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
        -I "$framework" -J "$gen" -F "$apk" --extra-packages "$extra"
    touch "$stamp"
fi

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$base/src/main/assets
android_resource_apk=$apk
android_custom_package=com.dranevia
PROPS
