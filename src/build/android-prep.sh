#!/bin/bash
# Prepares what Gradle's Android plugin would: the app sources to compile (src/main/java less
# src/build/excluded.txt), every AAR unpacked with its classes on the class path, and Debian's aapt (v1)
# linking the app's res with the AARs' res: R.java for the app and each library package, the resource
# apk and Robolectric's test_config.properties.
# usage: android-prep.sh <basedir> <builddir>
set -euo pipefail
BASE=$1; OUT=$2
PKG=com.dorvinia.app.singplaybox
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
AARS=$OUT/aar
GEN=$OUT/generated-sources/r
CFG=$OUT/generated-test-resources/com/android/tools
mkdir -p "$GEN" "$CFG" "$AARS" "$OUT/classes" "$OUT/aar-test-classes"
# 0. the app sources that are in the build: everything in src/main/java but the paths excluded.txt names
rm -rf "$OUT/app-src"; mkdir -p "$OUT/app-src"
(cd "$BASE/src/main/java" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##' | sort) > "$OUT/app-src.all"
grep -v '^\s*\(#\|$\)' "$BASE/src/build/excluded.txt" | sort -u > "$OUT/app-src.excluded" || true
comm -23 "$OUT/app-src.all" "$OUT/app-src.excluded" | tar -C "$BASE/src/main/java" -cf - -T - | tar -C "$OUT/app-src" -xf -
# 1. unzip every AAR; its classes go onto the compile class path by exploding them into target/classes
for f in "$OUT"/aar-files/*.aar; do
  n=$(basename "$f" .aar); d="$AARS/$n"
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
    if [ -d "$d/res" ]; then
      # make aapt2-era values XML digestible for aapt v1
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
      # aapt v1 rejects forward references to ids declared later in the same file
      find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
  fi
  case "$n" in androidx.test.*) dest="$OUT/aar-test-classes";; *) dest="$OUT/classes";; esac
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$dest" -x 'META-INF/*' || true
    # Kotlin finds top-level functions (viewModelScope, lifecycleScope) only through the jars' .kotlin_module files
    [ -f "$j" ] && unzip -qo "$j" 'META-INF/*.kotlin_module' -d "$dest" 2>/dev/null || true
  done
done
# 2. aapt: app res first (priority), then every AAR's res
RES_ARGS=(-S "$BASE/src/main/res")
PKGS=()
for d in "$AARS"/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    if [ -n "$p" ] && [ -f "$d/R.txt" ] && [ -s "$d/R.txt" ]; then PKGS+=("$p"); fi
  fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" \
  --extra-packages "$EXTRA" \
  -F "$OUT/resources.ap_"
mkdir -p "$OUT/assets"
cat > "$CFG/test_config.properties" <<EOP
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$( [ -d "$BASE/src/main/assets" ] && echo "$BASE/src/main/assets" || echo "$OUT/assets" )
android_resource_apk=$OUT/resources.ap_
android_custom_package=$PKG
EOP
echo "app sources: $(comm -23 "$OUT/app-src.all" "$OUT/app-src.excluded" | wc -l) of $(wc -l < "$OUT/app-src.all"); aapt: $(find "$GEN" -name R.java | wc -l) R.java files"
