#!/usr/bin/env bash
# Run by Maven (generate-sources) after it copies the androidx AARs to target/aar. Maven puts no AAR
# on a class path, so their classes are unpacked into target/classes. Debian's aapt links their
# resources with src/main/res into target/resources.ap_, which Robolectric loads, and writes R for
# this module and for each library that has resources.
set -euo pipefail
T=target
rm -rf $T/aar-x $T/gen
mkdir -p $T/classes/com/android/tools $T/gen $T/aar-x
res=() pkgs=()
for aar in $T/aar/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes
  done
  if [ -d "$d/res" ]; then
    # This aapt (API 29) rejects three things that newer AARs hold.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's|<id name="\([^"]*\)" */>|<item name="\1" type="id"/>|g' \
      -e 's|@android:color/system_[a-z_0-9]*|#ff808080|g' \
      -e 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|g' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/gen -F $T/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
javac -nowarn -d $T/classes $(find $T/gen -name R.java)
echo "android_resource_apk=$PWD/$T/resources.ap_" > $T/classes/com/android/tools/test_config.properties
