#!/usr/bin/env bash
# Unpacks the aar dependencies that Maven copied to TARGET/aar (their classes into TARGET/classes,
# test-only ones into TARGET/aar-classes-test), then links their resources and the app's with
# Debian's aapt2 into TARGET/resources.ap_ and R classes in TARGET/generated-sources/r.
# Usage: link-resources.sh TARGET FRAMEWORK_RES_APK
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
work=$target/aar-unpacked
rm -rf "$work" "$target/generated-sources/r"
mkdir -p "$work" "$target/classes" "$target/aar-classes-test" "$target/generated-sources/r"

unpack_classes() { # aar, destination
    local dir=$work/$(basename "$1" .aar)
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$1")
    if [ -f "$dir/classes.jar" ]; then
        (cd "$2" && jar xf "$dir/classes.jar")
        rm -rf "$2/META-INF"
    fi
}

packages=()
libs=()
for aar in "$target"/aar/*.aar; do
    [ -e "$aar" ] || continue
    unpack_classes "$aar" "$target/classes"
    dir=$work/$(basename "$aar" .aar)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o "$dir/res.zip"
        libs+=(-R "$dir/res.zip")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
for aar in "$target"/aar-test/*.aar; do
    [ -e "$aar" ] || continue
    [ -e "$target/aar/$(basename "$aar")" ] && continue
    unpack_classes "$aar" "$target/aar-classes-test"
done

aapt2 compile --dir "$base/src/main/res" -o "$work/app.zip"
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -o "$target/resources.ap_" -I "$framework" --warn-manifest-validation \
    --manifest "$base/src/main/AndroidManifest.xml" -A "$base/src/main/assets" \
    --java "$target/generated-sources/r" --auto-add-overlay \
    --stable-ids "$base/tools/stable-ids.txt" \
    ${extra:+--extra-packages "$extra"} "${libs[@]}" "$work/app.zip"
