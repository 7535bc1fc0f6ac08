#!/usr/bin/env bash
# Maven's generate-sources step: unpacks the AAR libraries (classes into target/classes, the
# androidx.test ones into target/test-classes), makes their resources readable by Debian's aapt v1,
# compiles app and library resources into target/resources.ap_ with R.java for every package, and
# writes Robolectric's test_config.properties.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/aar" "$t/generated-sources/r"

unpack() { # $1 aar, $2 classes dir
  local d=$t/aar/$(basename "$1" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$1" -d "$d"
  fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$2"
  done
  return 0
}
stamp=$t/aar/.unpacked
if [ ! -f "$stamp" ] || [ -n "$(find "$t/aar-files" -newer "$stamp" -name '*.aar')" ]; then
  for a in "$t"/aar-files/*.aar; do unpack "$a" "$t/classes"; done
  for a in "$t"/test-aar-files/*.aar; do [ -f "$a" ] && unpack "$a" "$t/test-classes"; done
  touch "$stamp"
fi

# Nothing to do when the compiled resources are newer than every input.
if [ -f "$t/resources.ap_" ] && [ -z "$(find "$base/src/main/res" "$base/src/main/AndroidManifest.xml" "$base/scripts" "$t/aar-files" -newer "$t/resources.ap_" | head -1)" ]; then
  exit 0
fi
# Resource rewrites for aapt v1, on copies of every res folder (app first).
rm -rf "$t/res" && mkdir -p "$t/res"
cp -r "$base/src/main/res" "$t/res/app"
pkgs=()
for a in "$t"/aar-files/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then cp -r "$d/res" "$t/res/$(basename "$d")"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
python3 "$base/scripts/fixres.py" "$t/res"

sargs=(-S "$t/res/app")
for d in "$t"/res/*; do [ "$(basename "$d")" = app ] || sargs+=(-S "$d"); done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
rm -rf "$t/generated-sources/r" && mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$fw" \
  "${sargs[@]}" --extra-packages "$extra" -J "$t/generated-sources/r" -F "$t/resources.ap_"
python3 "$base/scripts/fixr.py" "$t/generated-sources/r" com.tormerio.songkangfakevideocall

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.tormerio.songkangfakevideocall
EOF
