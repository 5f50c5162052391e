#!/usr/bin/env bash
# Packages the app's resources with Debian's aapt, together with the resources of every AAR.
#   aapt.sh SRC_MAIN AARS_DIR TARGET FRAMEWORK
# SRC_MAIN holds AndroidManifest.xml and res/; AARS_DIR holds the unpacked AARs (build/libs); FRAMEWORK is the
# framework aapt links against: the android-all 14 jar, whose resources aapt reads (Debian's framework-res.apk is
# API 29 and lacks android:lStar, which androidx.core reads from its R at run time); TARGET gets
# generated-sources/r (R for the app and for each library package), resources.ap_, and
# robolectric-config/com/android/tools/test_config.properties, which tells Robolectric where they are.
set -euo pipefail
src=$(cd "$1" && pwd); aars=$(cd "$2" && pwd); mkdir -p "$3"; target=$(cd "$3" && pwd); framework=$4
fixed="$target/aar-res"
rm -rf "$fixed" "$target/generated-sources/r"
mkdir -p "$fixed" "$target/generated-sources/r" "$target/robolectric-config/com/android/tools"
res_args=(-S "$src/res")
packages=()
for dir in "$aars"/*/; do
  name=$(basename "$dir")
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
  cp -r "$dir/res" "$fixed/$name"
  res_args+=(-S "$fixed/$name")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
# aapt1 predates parts of today's library resources; fix-res.py rewrites the copies into a form it reads.
python3 "$(dirname "$0")/fix-res.py" "$fixed"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v '^com.zaltevik.cleanmyhouse$' | paste -sd:)
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$src/AndroidManifest.xml" "${res_args[@]}" -I "$framework" \
  --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/robolectric-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$src/AndroidManifest.xml
android_merged_assets=$src/assets
android_custom_package=com.zaltevik.cleanmyhouse
PROPS
