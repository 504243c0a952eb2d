#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (see pom.xml):
#  1. unpacks each library AAR (copied to target/aars) and puts its classes on the class path (target/classes);
#  2. compiles src/main/res with every library's res using Debian's aapt: one set of ids, the R classes
#     of the app, the libraries and the extra R packages the code imports, and the resource APK;
#  3. copies the sources that no build/excluded/*.txt names, with stubs/java and the R classes, to
#     target/src-included, which both compilers read;
#  4. writes Robolectric's test_config.properties;
#  5. builds the stand-in server for the *.example hosts (build/stub-server.sh).
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
t=$root/target
cd "$root"
mkdir -p "$t/aar" "$t/classes" "$t/test-libs" "$t/src-included"

for a in "$t"/aars/*.aar; do
  n=$(basename "$a" .aar); d=$t/aar/$n
  [ -d "$d" ] && continue
  mkdir -p "$d.tmp" && unzip -q -o "$a" -d "$d.tmp"
  if [[ $n == monitor-* ]]; then cp "$d.tmp/classes.jar" "$t/test-libs/monitor.jar"
  else
    for j in "$d.tmp/classes.jar" "$d.tmp"/libs/*.jar; do
      [ -f "$j" ] && unzip -qq -o "$j" -d "$t/classes"
    done
  fi
  [ -d "$d.tmp/res" ] && python3 "$root/build/fix_res.py" "$d.tmp/res"
  mv "$d.tmp" "$d"
  rm -f "$t/lib-classes.list"
done
# What the AARs put in target/classes stays; anything else there is the output of an earlier compile
# and goes, so that a file that no longer builds leaves no class behind.
[ -f "$t/lib-classes.list" ] || (cd "$t/classes" && find . -type f | sort > "$t/lib-classes.list")
(cd "$t/classes" && find . -type f | sort | comm -23 - "$t/lib-classes.list" | xargs -r rm -f)

stamp=$t/res.stamp
if [ ! -f "$stamp" ] || [ -n "$(find src/main/res src/main/assets src/main/AndroidManifest.xml build/prepare.sh build/fix_res.py -newer "$stamp" 2>/dev/null | head -1)" ]; then
  rm -rf "$t/r-gen" && mkdir -p "$t/r-gen"
  args=() pkgs=()
  for d in "$t"/aar/*/; do
    [ -d "$d/res" ] && args+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ -d "$d/res" -o -f "$d/R.txt" ] && pkgs+=("$p")
  done
  # R packages that the code imports besides the app's own.
  while read -r p; do [ -n "$p" ] && pkgs+=("$p"); done < build/r-packages.txt
  assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
  aapt package -f -m --auto-add-overlay --no-version-vectors -J "$t/r-gen" -M src/main/AndroidManifest.xml \
    -S src/main/res "${args[@]}" "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/resources.ap_"
  touch "$stamp"
fi

{ cat build/excluded/*.txt 2>/dev/null || true; } | sed -n 's#^\([^#].*\)$#/\1#p' > "$t/excluded.rsync"
rsync -a --delete --delete-excluded --exclude-from="$t/excluded.rsync" src/main/java/ "$t/src-included/main/"
rsync -a --delete stubs/java/ "$t/src-included/stubs/"
rsync -a --delete "$t/r-gen/" "$t/src-included/r/"

# Native stand-ins: each stubs/native/<name>/ is C built into target/native/lib<name>.so
# (java.library.path of the tests points there).
if [ -d stubs/native ]; then
  jhome=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
  mkdir -p "$t/native"
  for d in stubs/native/*/; do
    n=$(basename "$d"); so=$t/native/lib$n.so
    if [ ! -f "$so" ] || [ -n "$(find "$d" -newer "$so" | head -1)" ]; then
      gcc -O2 -shared -fPIC -I"$jhome/include" -I"$jhome/include/linux" -o "$so" "$d"*.c
    fi
  done
fi

mkdir -p "$t/classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=videoeditor.videomaker.video.master\n' \
  "$root/src/main/AndroidManifest.xml" "$t/resources.ap_" > "$t/classes/com/android/tools/test_config.properties"

bash build/stub-server.sh
