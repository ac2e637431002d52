#!/bin/bash
# Build step (run by pom.xml): copies the sources that compile (src/main/java less the paths in
# build-excludes.txt, and stubs/) to target/src; puts the classes of every unpacked AAR on the class path, and links
# src/main/res with the AARs' res/ dirs through Debian's aapt2 against Debian's framework-res.apk,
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
rm -rf $T/aapt2 $T/aars && mkdir -p $T/aapt2 $T/aars
for f in $T/aar-files/*.aar; do
  unzip -qo "$f" -d "$T/aars/$(basename "$f" .aar)"
done

# Packages whose R the code names for the app's own ids.
pkgs=(com.facebook.login com.facebook.core com.luck.picture.lib com.facebook.shimmer)
res=()
for d in $T/aars/*/; do
  n=$(basename "$d")
  for j in "$d"classes.jar "$d"libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -x 'META-INF/MANIFEST.MF' 'META-INF/*.version' -d $T/classes; fi
  done
  if [ -f "$d/AndroidManifest.xml" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
  if [ -d "$d/res" ]; then res+=("$d/res"); fi
done

extra=$(printf '%s\n' "${pkgs[@]}" | grep -v '^com.lorrelix.social.arab$' | sort -u | paste -sd:)
# aapt2 (Debian's aapt package): aapt 1 can't place anim first (0x7f01), as the code's ids have it.
flat=()
for r in "${res[@]}" src/main/res; do
  z=$T/aapt2/$(echo "$r" | tr / _).zip
  aapt2 compile --dir "$r" -o "$z"
  flat+=(-R "$z")
done
aapt2 link --auto-add-overlay --no-version-vectors --manifest src/main/AndroidManifest.xml \
  -I $FRAMEWORK $( [ -d src/main/assets ] && echo -A src/main/assets ) "${flat[@]}" \
  --java $T/generated-sources/r -o $T/resources.ap_ --extra-packages "$extra"
