#!/usr/bin/env bash
# Run by the pom at generate-sources, in target/: unpacks the support library's AARs (copied to
# target/aars), puts their classes into target/classes, and has Debian's aapt make R and
# resources.ap_ (resources and assets) from the app's res/, assets/ and the AARs' res/.
set -e
app=$(cd .. && pwd)/src/main
rm -rf aar-unpacked generated-sources/r
mkdir -p aar-unpacked classes generated-sources/r
res=()
packages=""
for aar in aars/*.aar; do
  dir=aar-unpacked/$(basename "$aar" .aar)
  mkdir -p "$dir"
  (cd "$dir" && jar xf "../../$aar")
  if [ -f "$dir/classes.jar" ]; then (cd classes && jar xf "../$dir/classes.jar"); fi
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
done
aapt package -f -m -M "$app/AndroidManifest.xml" -S "$app/res" "${res[@]}" --auto-add-overlay \
  --extra-packages "${packages#:}" -A "$app/assets" \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_
