#!/bin/bash
# Run by the build (pom.xml, generate-sources). It unpacks the AARs that Maven copied to target/aar-files:
# their classes go into target/classes, their res/ joins the app's; so do the classes of the jars copied there. Debian's aapt then writes R.java for the
# app package and, with --extra-packages, for each AAR package and each app package whose R the code imports
# (build/r-packages.txt), except those whose R.java stands in the tree; and it builds the resource package that
# Robolectric loads (target/robolectric/com/android/tools/test_config.properties).
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/aar $T/generated-sources/r $T/robolectric/com/android/tools
RES=()
PKGS=()
for f in $T/aar-files/*.aar; do
  n=$(basename "$f" .aar); d=$T/aar/$n
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      rm -rf "$d/x"; unzip -q -o "$j" -d "$d/x" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/versions/*' 'module-info.class' 2>/dev/null || true
      # AARs built on the support library get their AndroidX names, as Jetifier gives them in an app build
      case "$n" in androidx.core.core|no.nordicsemi.android.support.v18.scanner) ;; *) python3 build/jetify.py "$d/x" ;; esac
      # the WeChat SDK's classes are version 51 without stack map frames (Android's dex takes them, the JVM doesn't):
      # they are marked version 50, so that the JVM checks them with its older verifier
      [ -d "$d/x/com/tencent/mm/opensdk" ] && find "$d/x/com/tencent/mm/opensdk" -name '*.class' -exec python3 -c 'import sys
for p in sys.argv[1:]:
    b=bytearray(open(p,"rb").read())
    if b[7]==51: b[7]=50; open(p,"wb").write(b)' {} +
      cp -r "$d/x/." $T/classes/ && rm -rf "$d/x"
    done
    # Android 10's aapt can't read resources that need a newer platform: drop those qualifier folders
    if [ -d "$d/res" ]; then
      find "$d/res" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?$' -exec rm -rf {} +
    fi
    # aapt2 syntax that Android 10's aapt reads only in its older form: <id name=..>, formats on android: attrs,
    # ids that a layout names before it defines them;
    # and android:lStar, an Android 12 attribute (the AAR code reads it only there)
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
      -e 's#<attr name="android:lStar"[^/]*/>##g' -e '/<item name="android:lStar">/d' {} + 2>/dev/null || true
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#="@id/#="@+id/#g' {} + 2>/dev/null || true
    touch "$d/.done"
  fi
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS+=("$p")
done
# plain jars built on the support library (AMap's map SDK): their classes, jetified, go into target/classes, which
# comes before the jar on the classpath
for j in $T/aar-files/*.jar; do
  d=$T/aar/$(basename "$j" .jar)
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$j" '*.class' -d "$d/x"
    python3 build/jetify.py "$d/x"
    cp -r "$d/x/." $T/classes/ && rm -rf "$d/x"
    touch "$d/.done"
  fi
done
# packages whose R.java stands in the tree keep their own R
INTREE=$(cd src/main/java && find . -name R.java | sed 's|^\./||; s|/R.java$||; s|/|.|g')
EXTRA=$( (printf '%s\n' "${PKGS[@]}"; grep -v '^#' build/r-packages.txt 2>/dev/null) | sort -u | grep -vxF -f <(echo "$INTREE") | grep -vx 'com.pelsano.ranyoumotorcycle' | paste -sd: )
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" "${ASSETS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$EXTRA" -J $T/generated-sources/r -F $T/robolectric/resources.ap_
# android:lStar was left out above, but AndroidX code on API 31+ reads its index: give it the index of the app's
# own lStar attribute of the same styleable, which the same code reads below API 31
grep -rl 'int ColorStateListItem_lStar = ' $T/generated-sources/r | xargs -r sed -i -E \
  's/^( *public static final int ColorStateListItem_lStar = ([0-9]+);)$/\1\n        public static final int ColorStateListItem_android_lStar = \2;/'
cat > $T/robolectric/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/robolectric/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.pelsano.ranyoumotorcycle
PROPS
