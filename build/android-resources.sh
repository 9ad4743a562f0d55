#!/usr/bin/env bash
# Usage: android-resources.sh <app.package> <module dir> <target> <framework-res.apk> [<own R packages, a:b>|none]   (run by exec-maven-plugin)
# 1. src/main/java less the files named in <module>/build-excludes.txt -> <target>/java (the compiled sources)
# 2. src/main/aidl through aidl -> <target>/generated-sources/aidl
# 3. each AAR unpacked; its classes.jar into target/classes (test AARs into target/test-classes)
# 4. with a manifest: Debian's aapt makes R.java and the resources apk, and test_config.properties for Robolectric
set -euo pipefail
APP_PKG=$1; MODULE=$2; TARGET=$3; FRAMEWORK=$4; OWN_PKGS=${5:-none}; AAPT=${AAPT:-aapt}; SRC_MAIN=$MODULE/src/main
for t in "$AAPT" unzip; do command -v "$t" >/dev/null || { echo "no $t: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }; done
[ -f "$FRAMEWORK" ] || { echo "no $FRAMEWORK: apt-get install -y android-framework-res" >&2; exit 1; }
shopt -s nullglob
mkdir -p "$TARGET/classes" "$TARGET/test-classes"

rm -rf "$TARGET/java"; mkdir -p "$TARGET/java"; if [ -d "$SRC_MAIN/java" ]; then cp -r "$SRC_MAIN/java/." "$TARGET/java/"; fi
if [ -f "$MODULE/build-excludes.txt" ]; then
  while read -r path _; do case "$path" in ""|\#*) ;; *) rm -f "$TARGET/java/$path";; esac; done < "$MODULE/build-excludes.txt"
fi

# AIDL interfaces (src/main/aidl) -> Java, with Debian's aidl
AIDL_GEN=$TARGET/generated-sources/aidl; rm -rf "$AIDL_GEN"; mkdir -p "$AIDL_GEN"
if [ -d "$SRC_MAIN/aidl" ]; then
  command -v aidl >/dev/null || { echo "no aidl: apt-get install -y aidl" >&2; exit 1; }
  while IFS= read -r f; do
    if ! grep -q '^parcelable' "$f"; then aidl -I"$SRC_MAIN/aidl" -o"$AIDL_GEN" "$f"; fi
  done < <(find "$SRC_MAIN/aidl" -name '*.aidl')
fi

unpack() { # <dir of *.aar> <class dir>: each AAR -> dir of its own; classes.jar + libs/*.jar -> class dir
  for aar in "$1"/*.aar; do
    local dir=${aar%.aar}
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi; done
    for xml in "$dir"/res/values*/*.xml; do # aapt v1 can't read two aapt2-isms
      sed -i -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
             -e 's#<attr format="[^"]*" name="\(android:[^"]*\)"#<attr name="\1"#g' \
             -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' "$xml"
    done
  done
}
unpack "$TARGET/aar/main" "$TARGET/classes"
unpack "$TARGET/aar/test" "$TARGET/test-classes"

[ -f "$SRC_MAIN/AndroidManifest.xml" ] || { echo "android-resources: $APP_PKG has no manifest, no resources"; exit 0; }
GEN=$TARGET/generated-sources/aapt; APK=$TARGET/aapt/resources.ap_; MANIFEST=$TARGET/aapt/AndroidManifest.xml
rm -rf "$GEN"; mkdir -p "$GEN" "$TARGET/aapt"
# aapt v1 needs package= (AGP 8 manifests have none); fill ${applicationId}. Robolectric reads this copy too.
sed -e "s/\${applicationId}/$APP_PKG/g" "$SRC_MAIN/AndroidManifest.xml" > "$MANIFEST"
grep -q '[[:space:]]package="' "$MANIFEST" || sed -i "0,/<manifest/s//<manifest package=\"$APP_PKG\"/" "$MANIFEST"

res=(); assets=(); pkgs=()   # first -S wins: app res override library res
if [ "$OWN_PKGS" != none ]; then IFS=: read -ra pkgs <<< "$OWN_PKGS"; fi
if [ -d "$SRC_MAIN/res" ]; then res+=(-S "$SRC_MAIN/res"); fi
for dir in "$TARGET"/aar/main/*/; do
  dir=${dir%/}
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi
  if [ -d "$dir/assets" ]; then assets+=(-A "$dir/assets"); fi
  if [ -s "$dir/R.txt" ]; then   # library code uses its own R class: generate one for its package
    pkg=$(grep -o '[[:space:]]package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | sed 's/.*="\(.*\)"/\1/') || true
    if [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ]; then pkgs+=("$pkg"); fi
  fi
done
extra=$(printf '%s\n' ${pkgs[@]+"${pkgs[@]}"} | sort -u | paste -sd: -)
# aapt v1 refuses a layout's @id/x when x is first declared (@+id/x) later: declare every id of the AARs up front
IDS=$TARGET/aapt/ids; rm -rf "$IDS"; mkdir -p "$IDS/values"
rtxt=("$TARGET"/aar/main/*/R.txt)
{ echo '<resources>'; if [ ${#rtxt[@]} -gt 0 ]; then cat "${rtxt[@]}"; fi | awk '$2=="id"{print "  <item type=\"id\" name=\""$3"\"/>"}' | sort -u; echo '</resources>'; } > "$IDS/values/ids.xml"
res+=(-S "$IDS")

"$AAPT" package -f -m --auto-add-overlay --no-version-vectors --no-crunch -M "$MANIFEST" -I "$FRAMEWORK" \
  ${res[@]+"${res[@]}"} ${assets[@]+"${assets[@]}"} ${extra:+--extra-packages "$extra"} -J "$GEN" -F "$APK"
# aapt v1 refuses asset names outside ASCII: the module's own assets go into the apk stored, with the JDK's jar
if [ -d "$SRC_MAIN/assets" ]; then jar -u -M -0 -f "$APK" -C "$SRC_MAIN" assets; fi
# assets that the build makes (GENERATED_ASSETS: files to add under assets/)
if [ -n "${GENERATED_ASSETS:-}" ]; then
  rm -rf "$TARGET/generated-assets"; mkdir -p "$TARGET/generated-assets/assets"
  for f in $GENERATED_ASSETS; do cp "$f" "$TARGET/generated-assets/assets/"; done
  jar -u -M -0 -f "$APK" -C "$TARGET/generated-assets" assets
fi

mkdir -p "$TARGET/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' "$MANIFEST" "$APK" "$APP_PKG" \
  > "$TARGET/test-classes/com/android/tools/test_config.properties"
echo "android-resources: $(( ${#res[@]} / 2 )) res dirs, R.java for $APP_PKG + ${#pkgs[@]} library packages"
