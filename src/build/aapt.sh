#!/usr/bin/env bash
# Unpacks the AARs, makes R.java and the binary resources (app.ap_) with Debian's aapt,
# puts the AARs' classes where javac and surefire see them, and writes Robolectric's test_config.properties.
set -euo pipefail
BASE=$1
TARGET=$2
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

mkdir -p "$TARGET/aar"
unpack() { # $1 = folder of .aar files
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    n=$(basename "$a" .aar)
    [ -d "$TARGET/aar/$n" ] || unzip -qo "$a" -d "$TARGET/aar/$n"
  done
}
unpack "$TARGET/aar-files"
unpack "$TARGET/aar-files-test"

res_args=(-S "$BASE/src/main/res")
packages=()
for a in "$TARGET"/aar-files/*.aar; do
  d="$TARGET/aar/$(basename "$a" .aar)"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

mkdir -p "$TARGET/generated-sources/r" "$TARGET/classes" "$TARGET/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK_RES" \
  "${res_args[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$TARGET/generated-sources/r" -F "$TARGET/app.ap_"

for a in "$TARGET"/aar-files/*.aar; do
  d="$TARGET/aar/$(basename "$a" .aar)"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -e "$j" ] && unzip -qo "$j" -d "$TARGET/classes" -x 'META-INF/*' 2>/dev/null || true
  done
done
for a in "$TARGET"/aar-files-test/*.aar; do
  n=$(basename "$a" .aar)
  [ -e "$TARGET/aar-files/$n.aar" ] && continue
  unzip -qo "$TARGET/aar/$n/classes.jar" -d "$TARGET/test-classes" -x 'META-INF/*' 2>/dev/null || true
done

cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/app.ap_
android_custom_package=com.garnelio.cc
PROPS
