#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs' classes onto the class paths,
# makes R and the resource package with aapt, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")"
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/assets $t/aar-res
res_args=()
packages=()
unpack() { # $1 = aar, $2 = class folder
    local work
    work=$(mktemp -d)
    (cd "$work" && jar xf "$OLDPWD/$1")
    for j in "$work"/classes.jar "$work"/libs/*.jar; do
        [ -f "$j" ] && (cd "$2" && jar xf "$j")
    done
    if [ "$2" = $t/classes ] && [ -n "$(ls -A "$work/res" 2>/dev/null)" ]; then
        local name
        name=$(basename "$1" .aar)
        rm -rf "$t/aar-res/$name" && mv "$work/res" "$t/aar-res/$name"
        res_args+=(-S "$t/aar-res/$name")
        packages+=("$(grep -o 'package="[^"]*"' "$work/AndroidManifest.xml" | cut -d'"' -f2)")
    fi
    rm -rf "$work"
}
for a in $(find $t/aars/main -name '*.aar' | sort); do unpack "$a" $t/classes; done
for a in $(find $t/aars/all -name '*.aar' | sort); do
    [ -f "$t/aars/main/${a#$t/aars/all/}" ] || unpack "$a" $t/test-classes
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk -A $t/assets -F $t/smarthdtvfire.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/smarthdtvfire.ap_
android_merged_assets=$PWD/$t/assets
android_custom_package=com.rallerel.smarthdtvfire
EOF
