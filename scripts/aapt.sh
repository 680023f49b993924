#!/usr/bin/env bash
# Compile app + AAR resources with aapt (v1), write R.java for the app and every
# library package, the resources apk, and Robolectric's test_config.properties.
# usage: aapt.sh <basedir> <build-dir>
set -euo pipefail
base=$1; target=$2
framework=/usr/share/android-framework-res/framework-res.apk
manifest=$base/src/main/AndroidManifest.xml
aars=$target/aars
gen=$target/generated-sources/r
out=$target/robolectric
props=$target/generated-test-resources/robolectric/com/android/tools/test_config.properties

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework missing: apt-get install -y android-framework-res" >&2; exit 1; }

# unzip each AAR that maven-dependency-plugin copied into target/aar-files
rm -rf "$aars"; mkdir -p "$aars"
for f in "$target"/aar-files/*.aar; do
  [ -e "$f" ] || continue
  d="$aars/$(basename "$f" .aar)"; mkdir -p "$d"
  (cd "$d" && jar xf "$f")
done

pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n1; }
app_pkg=$(pkg_of "$manifest")

args=(-S "$base/src/main/res")
[ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
extra=()
for d in "$aars"/*/; do
  d=${d%/}
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && args+=(-S "$d/res")
  [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ] && args+=(-A "$d/assets")
  # a library's code refers to its own R class (which also carries its dependencies' ids)
  if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
    p=$(pkg_of "$d/AndroidManifest.xml")
    [ -n "$p" ] && [ "$p" != "$app_pkg" ] && extra+=("$p")
  fi
done
extra_joined=$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd: -)

rm -rf "$gen" "$out"; mkdir -p "$gen" "$out" "$(dirname "$props")"
aapt package -f -m --auto-add-overlay \
  -M "$manifest" "${args[@]}" \
  -I "$framework" \
  ${extra_joined:+--extra-packages "$extra_joined"} \
  -J "$gen" -F "$out/resources.ap_"

cat > "$props" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$out/resources.ap_
android_custom_package=$app_pkg
PROPS
echo "aapt: R for $app_pkg + ${extra_joined:-no libraries}; wrote $out/resources.ap_ and $props"
