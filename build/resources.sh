#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (classes into the class path, res/ into aapt),
# then lets Debian's aapt build the resource APK and the R sources, and tells Robolectric where
# they are. Usage: build/resources.sh <framework-res.apk>
set -euo pipefail
framework=$1
t=target
rm -rf "$t/aars/x" "$t/generated-sources/r"
mkdir -p "$t/aars/x" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=(-S src/main/res)
packages=android.support.v7.appcompat:android.support.v4
for scope in main test; do
  dest=$t/classes
  [ "$scope" = test ] && dest=$t/test-classes
  for aar in "$t/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    x=$t/aars/x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$x"
    for jar in "$x"/classes.jar "$x"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
    if [ "$scope" = main ]; then
      [ -n "$(ls -A "$x/res" 2>/dev/null)" ] && res+=(-S "$x/res")
      if [ -s "$x/R.txt" ]; then
        packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
      fi
    fi
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -A src/main/assets -I "$framework" -F "$t/resources.ap_" -J "$t/generated-sources/r" \
  --extra-packages "$packages"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.zaltetor.photo
PROPS
