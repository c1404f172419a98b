#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied, puts their classes in target/classes,
# and runs aapt over the app's and the AARs' resources: R classes, the resource apk and
# Robolectric's test_config.properties.
set -euo pipefail
target="$1"; base="$(cd "$target/.." && pwd)"
aars="$target/aars"; out="$target/aar"; gen="$target/generated-sources/r"
mkdir -p "$out" "$gen" "$target/classes" "$target/test-libs" "$target/test-classes/com/android/tools"
res_args=(); packages=(com.google.android.gms)
for aar in "$aars"/*.aar; do
    name="$(basename "$aar" .aar)"; dir="$out/$name"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"; touch "$dir"
    fi
    case "$name" in
        androidx.test.monitor-*) cp "$dir/classes.jar" "$target/test-libs/monitor.jar"; continue ;;
    esac
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    pkg="$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
    [ -n "$pkg" ] && packages+=("$pkg")
done
extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" -F "$target/resources.ap_" --extra-packages "$extra"
# the first commit holds its own com.quaronix.taxi.dieuhanhthanglong.Manifest
rm -f "$gen/com/quaronix/taxi/dieuhanhthanglong/Manifest.java"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.quaronix.taxi.dieuhanhthanglong
PROPS
