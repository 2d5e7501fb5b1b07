#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs that Maven copied to
# <build>/aar, puts their classes on the class paths, and has Debian's aapt write R.java (the app's
# and the R classes that the support libraries read) and the resource package that Robolectric
# reads through com/android/tools/test_config.properties.
set -euo pipefail
build=$1
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$framework" ] || {
    echo "aapt and android-framework-res are needed: apt-get install -y aapt android-framework-res" >&2
    exit 1
}
mkdir -p "$build/classes" "$build/aar-test-classes" "$build/generated-sources/r" "$build/aar/x"

res_args=()
packages=()
for aar in "$build"/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$build/aar/x/$name
    if [ -e "$build/aar/main/$name.aar" ]; then classes=$build/classes; else classes=$build/aar-test-classes; fi
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        # exit code 11: a jar that holds nothing but META-INF
        [ ! -f "$dir/classes.jar" ] || unzip -q -o "$dir/classes.jar" -x 'META-INF/*' -d "$classes" || [ $? -eq 11 ]
        touch "$dir/.done"
    fi
    if [ "$classes" = "$build/classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -J "$build/generated-sources/r" \
    -M "$root/src/main/AndroidManifest.xml" \
    -S "$root/src/main/res" "${res_args[@]}" \
    -A "$root/src/main/assets" \
    -I "$framework" \
    ${extra:+--extra-packages "$extra"} \
    -F "$build/resources.ap_"

config=$build/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$build/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=info.brilezo.tvcall
PROPS
