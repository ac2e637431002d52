#!/bin/bash
# Build step (run by pom.xml): copies the sources that compile (src/main/java less the paths in
# build-excludes.txt, and stubs/) to target/src; puts the classes of every unpacked AAR on the class path, and links
# src/main/res with the AARs' res/ dirs through Debian's aapt 1 against Debian's framework-res.apk,
# writing R.java (the app's package and every library package) and the linked resources that
# Robolectric reads (target/resources.ap_).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/generated-sources/r
rm -rf $T/src && mkdir -p $T/src
cp -r src/main/java/. stubs/. $T/src/
grep -v '^#' build-excludes.txt | while read -r f; do [ -z "$f" ] || rm -f "$T/src/$f"; done
rm -rf $T/aapt-res $T/aars && mkdir -p $T/aapt-res $T/aars
for f in $T/aar-files/*.aar; do
  unzip -qo "$f" -d "$T/aars/$(basename "$f" .aar)"
done

# Packages whose R the code imports for the app's own ids.
pkgs=(com.facebook.login com.facebook.core com.luck.picture.lib io.agora.rtc com.facebook.shimmer)
res=()
for d in $T/aars/*/; do
  n=$(basename "$d")
  for j in "$d"classes.jar "$d"libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -x 'META-INF/MANIFEST.MF' 'META-INF/*.version' -d $T/classes; fi
  done
  if [ -f "$d/AndroidManifest.xml" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
  [ -d "$d/res" ] || continue
  out=$T/aapt-res/$n
  cp -r "$d/res" "$out"
  # Rewrites aapt 1 needs to read the newer value files and layouts.
  find "$out" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[ ]*/>#<item type="id" name="\1"/>#g' \
    -e '/<macro /d' \
    -e 's#<attr format="[^"]*" name="(android:translation[XYZ])"#<attr name="\1"#g' \
    -e 's#<attr name="(android:translation[XYZ])" format="[^"]*"#<attr name="\1"#g' {} +
  find "$out" -path '*/layout*' -name '*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
  res+=(-S "$out")
done

extra=$(printf '%s\n' "${pkgs[@]}" | grep -v '^com.lorrelix.social.arab$' | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  $( [ -d src/main/assets ] && echo -A src/main/assets ) \
  -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
