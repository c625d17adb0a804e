#!/bin/sh
# Android resource step, run by Maven in generate-sources (pom.xml): unpacks each AAR (copied by Maven) and puts its classes
# on the class path (target/classes), links the app's res with every AAR's res through Debian's aapt
# (R.java for the app and each library package) and writes the resource package and the config that
# Robolectric reads.
set -e
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-res $T/aar-x $T/generated-sources/r $T/assets
mkdir -p $T/aar-res $T/aar-x $T/generated-sources/r $T/classes $T/test-classes/com/android/tools $T/assets
res=""
pkgs=""
for a in $T/aar/*.aar; do
  n=$(basename "$a" .aar)
  d=$T/aar-x/$n/
  unzip -qo "$a" -d "$d"
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $T/classes
  done
  if [ -s "$d"R.txt ]; then
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -n 1)"
  fi
  # The libraries' assets (libphonenumber's metadata, for one) are merged with the app's, as an
  # Android build does.
  [ -d "$d"assets ] && cp -r "$d"assets/. $T/assets/
  if [ -d "$d"res ] && [ -n "$(ls "$d"res)" ]; then
    # Debian's aapt reads <id name="x"/> in values only as <item type="id" name="x"/>.
    cp -r "$d"res $T/aar-res/$n
    find $T/aar-res/$n -path '*/values*/*.xml' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
    res="$res -S $T/aar-res/$n"
  fi
done
if [ -d src/main/assets ]; then cp -r src/main/assets/. $T/assets/; fi
aapt package -f -m --auto-add-overlay --no-version-vectors -J $T/generated-sources/r \
  -M src/main/AndroidManifest.xml -S src/main/res $res -A $T/assets -I $FRAMEWORK \
  --extra-packages "${pkgs#:}" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$T/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.fenvatro.appstatussaver
PROPS
