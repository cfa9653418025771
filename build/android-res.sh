#!/usr/bin/env bash
# Prepares the Android side of the Maven build (called by the pom in generate-sources):
# unzips each AAR's classes into target/classes and its res into target/aar-res, runs Debian's
# aapt for R (app and every library package) and the resource table, and writes the
# test_config.properties through which Robolectric finds the resources and the manifest.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/aar-res" "$gen" "$target/test-classes/com/android/tools"

# Packages whose R the app's own code imports; the sources hold R$dimen / R$drawable for
# com.module.common(.analytics), com.chat.device.permanent, com.teltevel.live.debugmodule and
# com.zalreto.android.tracking.sdk itself, so those get no generated R.
packages=com.common.ads
res_args=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  out=$target/aar-res/$name
  if [ ! -d "$out" ]; then
    mkdir -p "$out"
    unzip -q -o "$aar" -d "$out"
    if [ -f "$out/classes.jar" ]; then unzip -q -o "$out/classes.jar" -d "$target/classes"; fi
    # aapt 1 does not know the short form <id name="x"/>.
    if [ -d "$out/res" ]; then
      grep -rl '<id name=' "$out/res" | xargs -r sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' || true
    fi
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -n 1)
  packages=$packages:$pkg
  if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
    res_args+=(-S "$out/res")
  fi
done

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" \
  -I "$framework" -J "$gen" -F "$target/resources.ap_" --extra-packages "$packages"
python3 "$base/build/swap_types.py" "$target/resources.ap_" "$gen" 0x01 0x02

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.solvirix.live
PROPS
