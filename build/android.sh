#!/usr/bin/env bash
# Android build step, run by Maven (exec-maven-plugin) before compiling:
# - unpacks the AARs that maven-dependency-plugin copied to target/aars, and puts their classes
#   into target/classes, since Maven puts no AAR on a class path;
# - links the app's and the libraries' resources with Debian's aapt 1 against framework-res.apk
#   into target/resources.ap_, every resource that R.java names keeping R.java's id;
# - writes the libraries' R classes (the app compiles its committed R.java, not aapt's copy);
# - writes com/android/tools/test_config.properties, by which Robolectric finds the manifest,
#   the resources and the assets.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
main=$base/src/main

rm -rf "$target/aar" "$target/app-res" "$target/generated-sources/r"
mkdir -p "$target/classes" "$target/aar" "$target/generated-sources/r" "$target/test-config/com/android/tools"

res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
    dir=$target/aar/$(basename "$aar" .aar)
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then (cd "$target/classes" && jar xf "$jar"); fi
    done
    rm -rf "$target/classes/META-INF/MANIFEST.MF"
    if [ -d "$dir/res" ]; then
        # aapt 1 refuses <id name="x"/> in values: the same as <item type="id" name="x"/>
        find "$dir/res" -path '*/values*' -name '*.xml' \
            -exec sed -i 's/<id name="\([^"]*\)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' {} +
        res_args+=(-S "$dir/res")
    fi
    packages+=("$(tr '\n' ' ' < "$dir/AndroidManifest.xml" | sed -n 's/.*package="\([^"]*\)".*/\1/p')")
done

# The app's resources, with a values/public.xml that pins each resource R.java names and the
# resources hold to R.java's id.
cp -r "$main/res" "$target/app-res"
{
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    awk '/public static final class/ { type = $5 }
         /public static int/ { sub(";", "", $6); print type, $4, $6 }' "$main/java/com/prinenix/R.java" |
    while read -r type name id; do
        hex=$(printf '0x%08x' "$id")
        real=$name
        case $type in
            id) echo "  <item type=\"id\" name=\"$name\"/>" ;;
            color|string|dimen|style)
                real=$(grep -rhoE "<$type name=\"[^\"]+\"" "$target/app-res"/values*/ 2>/dev/null |
                       sed 's/.*name="\([^"]*\)"/\1/' | awk -v n="$name" '{ m = $0; gsub(/\./, "_", m) } m == n { print; exit }') || true
                [ -n "$real" ] || continue ;;
            *) ls "$target/app-res/$type"*/"$name".* > /dev/null 2>&1 || continue ;;
        esac
        echo "  <public type=\"$type\" name=\"$real\" id=\"$hex\"/>"
    done
    echo '</resources>'
} > "$target/app-res/values/public.xml"

assets=()
if [ -d "$main/assets" ]; then assets=(-A "$main/assets"); fi
aapt package -f -m --auto-add-overlay \
    -M "$main/AndroidManifest.xml" -S "$target/app-res" "${res_args[@]}" "${assets[@]}" \
    -I "$framework" -F "$target/resources.ap_" -J "$target/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
rm -f "$target/generated-sources/r/com/prinenix/R.java"

cat > "$target/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$main/assets
android_custom_package=com.prinenix
PROPS
