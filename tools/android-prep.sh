#!/usr/bin/env bash
# Build step run by Maven (generate-sources): what the Android Gradle plugin would do, with Debian's aapt2.
#  1. the source set: links to src/main/java and stubs/java, less the pom's notYetBuilt list
#  2. the AARs' classes into target/classes (runtime) and target/test-classes (test only)
#  3. one resource table from the AARs' res, stubs/res and src/main/res, linked against the framework;
#     the committed R classes keep their ids (--stable-ids), the libraries' R classes are generated from it
#  4. test_config.properties, which tells Robolectric where the manifest, resources and assets are
# Env: TARGET, BASEDIR, APP_PACKAGE, EXTRA_R_PACKAGES, NOT_YET_BUILT, ANDROID_ALL_JAR.
set -euo pipefail
FW=/usr/share/android-framework-res/framework-res.apk
A="$TARGET/android"
mkdir -p "$A/tools" "$A/flat" "$A/assets"
cp -r "$BASEDIR/src/main/assets/." "$A/assets/" # the app's assets, where aapt2 and Robolectric read them
command -v aapt2 >/dev/null && [ -f "$FW" ] || { echo "needs Debian's aapt and android-framework-res" >&2; exit 1; }

# The tool's class is rebuilt only when its source changes.
TOOL_SRC="$BASEDIR/tools/AndroidRes.java"
if [ ! -f "$A/tools/AndroidRes.class" ] || [ "$TOOL_SRC" -nt "$A/tools/AndroidRes.class" ]; then
  javac -nowarn -d "$A/tools" "$TOOL_SRC"
fi
tool() { java -cp "$A/tools" AndroidRes "$@"; }

# 1. Source set
rm -rf "$TARGET/srcset"; mkdir -p "$TARGET/srcset"
printf '%s\n' $NOT_YET_BUILT > "$A/not-yet-built.txt"
(cd "$BASEDIR" && find src/main/java $(ls -d stubs/java 2>/dev/null) -type f \( -name '*.java' -o -name '*.kt' \) | sort) |
  awk 'NR==FNR { if ($0 != "") skip[n++] = $0; next }
       { for (i = 0; i < n; i++) if (index($0, skip[i]) == 1) next; print }' "$A/not-yet-built.txt" - |
  while read -r f; do
    rel=${f#src/main/java/}; rel=${rel#stubs/java/}
    mkdir -p "$TARGET/srcset/$(dirname "$rel")"
    ln -s "$BASEDIR/$f" "$TARGET/srcset/$rel"
  done
rm -rf "$TARGET/generated-sources/aapt"; mkdir -p "$TARGET/generated-sources/aapt"

# 2. AAR classes (re-extracted only when the AAR lists change)
RUNTIME=$(cat "$TARGET/aar/runtime-aars.txt")
TEST_ONLY=$(tr ':' '\n' < "$TARGET/aar/test-aars.txt" | grep -vxF -f <(tr ':' '\n' < "$TARGET/aar/runtime-aars.txt") | paste -sd: || true)
STAMP="$TARGET/aar-classes.stamp"
if [ ! -f "$STAMP" ] || [ "$(cat "$STAMP")" != "$RUNTIME|$TEST_ONLY" ]; then
  rm -rf "$A/aars" "$TARGET/classes" "$TARGET/test-classes"
  mkdir -p "$A/aars" "$TARGET/classes" "$TARGET/test-classes"
  n=0
  extract() { # AAR, classes folder
    n=$((n + 1)); local d="$A/aars/$(printf %03d $n)-$(basename "$1" .aar)"
    mkdir -p "$d"; unzip -q -o "$1" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -n "$j" -d "$2"; fi
    done
    rm -rf "$2/module-info.class" "$2/META-INF/versions" "$2/META-INF/MANIFEST.MF"
  }
  for aar in $(echo "$RUNTIME" | tr ':' ' '); do extract "$aar" "$TARGET/classes"; done
  for aar in $(echo "$TEST_ONLY" | tr ':' ' '); do extract "$aar" "$TARGET/test-classes"; done
  tool dedupe-attrs "$BASEDIR/src/main/res" "$A"/aars/*/res
  tool privatize-support "$A"/aars/*
  rm -f "$A"/flat/*.zip
  echo "$RUNTIME|$TEST_ONLY" > "$STAMP"
fi

# 3a. Framework stub: attrs of android-all's android.R.attr that Debian's framework-res (API 29) lacks
if [ ! -f "$A/fwstub.apk" ]; then
  S="$A/fwstub"; mkdir -p "$S/res/values"
  aapt2 dump resources "$FW" | awk '$1 == "resource" && $3 ~ /^attr\// { sub(/^attr\//, "", $3); print $3 }' | sort -u > "$S/have.txt"
  javap -cp "$ANDROID_ALL_JAR" -constants 'android.R$attr' |
    sed -n 's/.*public static final int \([A-Za-z0-9_]*\) = \([0-9-]*\);/\1 \2/p' | sort > "$S/all.txt"
  { echo '<resources>'
    join -v1 "$S/all.txt" "$S/have.txt" | while read -r name id; do
      printf '<attr name="%s" format="reference|string|integer|boolean|color|float|dimension|fraction"/>\n' "$name"
      printf '<public type="attr" name="%s" id="0x%08x"/>\n' "$name" "$id"
    done
    echo '</resources>'; } > "$S/res/values/public.xml"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$S/AndroidManifest.xml"
  aapt2 compile --dir "$S/res" -o "$S/res.zip"
  aapt2 link --manifest "$S/AndroidManifest.xml" -o "$A/fwstub.apk" "$S/res.zip"
fi

# 3b. Compile: each AAR's res once, the app's and the stubs' every run
for d in "$A"/aars/*/; do
  if [ -d "$d/res" ] && [ ! -f "$A/flat/$(basename "$d").zip" ]; then echo "$d"; fi
done | xargs -r -P "$(nproc)" -I{} sh -c 'aapt2 compile --dir "{}res" -o "'"$A"'/flat/$(basename "{}").zip"'
OVERLAYS=""
for d in $(ls -r "$A/aars"); do if [ -f "$A/flat/$d.zip" ]; then OVERLAYS="$OVERLAYS -R $A/flat/$d.zip"; fi; done
for r in stubs/res src/main/res; do
  if [ -d "$BASEDIR/$r" ]; then
    z="$A/flat/_$(echo "$r" | tr / _).zip"; rm -f "$z"
    aapt2 compile --dir "$BASEDIR/$r" -o "$z"; OVERLAYS="$OVERLAYS -R $z"
  fi
done

# 3c. Link twice: the first pass names every resource, the second gives the committed R fields their ids
link() {
  aapt2 link -I "$FW" -I "$A/fwstub.apk" --manifest "$BASEDIR/src/main/AndroidManifest.xml" \
    --min-sdk-version 21 --target-sdk-version 34 --auto-add-overlay --no-version-vectors \
    -A "$A/assets" -o "$A/resources.ap_" --output-text-symbols "$A/R.txt" --emit-ids "$A/ids.txt" "$@" $OVERLAYS
}
link
COMMITTED_R=$(cd "$BASEDIR" && find src/main/java -name R.java | sed "s|^|$BASEDIR/|")
tool stable-ids "$A/ids.txt" "$A/stable-ids.txt" $COMMITTED_R
link --stable-ids "$A/stable-ids.txt"
tool check-ids "$A/R.txt" $COMMITTED_R

# 3d. R classes of the libraries, and of the extra packages, from the one table
tool gen-r "$A/R.txt" "$TARGET/generated-sources/aapt" "${EXTRA_R_PACKAGES:-}" $COMMITTED_R -- "$A"/aars/*

# 4. Robolectric's view of the build
mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_merged_assets=$A/assets
android_resource_apk=$A/resources.ap_
android_custom_package=$APP_PACKAGE
EOF
