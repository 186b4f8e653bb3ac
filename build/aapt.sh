#!/bin/sh
# Android resource + AAR step for a plain-Maven build (runs in generate-sources).
#  1. unpacks every AAR copied by maven-dependency-plugin (target/aar/<groupId>.<artifactId>.aar,
#     test-scope ones in target/aar-test/) into a folder of the same name without .aar,
#  2. unzips each AAR's classes.jar and libs/*.jar into target/classes (test AARs: target/test-classes),
#  3. runs aapt once to learn the defined resource names, pins the ids that the first commit's R files
#     (src/main/ids) give to those names in a generated values/public.xml, and runs aapt again:
#     R.java for the app package, for $EXTRA_PACKAGES and for every AAR package whose R.txt is
#     non-empty -> target/generated-sources/r ; compiled resources -> target/resources.ap_
#  4. writes com/android/tools/test_config.properties into target/test-classes for Robolectric.
# Usage: sh build/aapt.sh [basedir]        env: EXTRA_PACKAGES, AAPT, FRAMEWORK_RES
set -eu
cd "${1:-.}"
BASE=$(pwd)
T=$BASE/target
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
EXTRA_PACKAGES=${EXTRA_PACKAGES:-}
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_PACKAGE=$(grep -o 'package="[^"]*"' "$MANIFEST" | head -n1 | cut -d'"' -f2)

command -v "$AAPT" >/dev/null 2>&1 || { echo "aapt.sh: $AAPT not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "aapt.sh: $FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

unz() { # unz ZIP DESTDIR [nometa]: extract quietly, overwriting; nometa drops META-INF/
  mkdir -p "$2"
  if [ -n "${3:-}" ] && unzip -Z1 "$1" | grep -q '^META-INF/'; then
    # exit 11 = nothing left after -x (support-v4's classes.jar holds only META-INF/)
    unzip -qqo "$1" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]
  else
    unzip -qqo "$1" -d "$2"
  fi
}

for kind in aar:classes aar-test:test-classes; do
  src=$T/${kind%%:*}; dest=$T/${kind##*:}
  for a in "$src"/*.aar; do
    [ -f "$a" ] || continue
    d=${a%.aar}
    if [ ! -f "$d/.unpacked" ] || [ "$a" -nt "$d/.unpacked" ]; then
      unz "$a" "$d"; touch "$d/.unpacked"
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unz "$j" "$dest" nometa; fi
    done
  done
done

set -- -S "$BASE/src/main/res"               # app first: the leftmost -S wins
[ -d "$BASE/stubs/res" ] && set -- "$@" -S "$BASE/stubs/res"
pkgs=$EXTRA_PACKAGES
for d in "$T"/aar/*/; do
  [ -d "$d" ] || continue
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then set -- "$@" -S "$d/res"; fi
  if [ -s "$d/R.txt" ]; then                 # library code can only reference R if R.txt lists something
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -n1 | cut -d'"' -f2)
    case ":$pkgs:" in *":$p:"*) ;; *) pkgs=${pkgs:+$pkgs:}$p ;; esac
  fi
done

aapt_run() { # aapt_run RDIR [more aapt args]
  out=$1; shift
  rm -rf "$out"; mkdir -p "$out"
  "$AAPT" package -f -m --auto-add-overlay -M "$MANIFEST" "$@" -I "$FRAMEWORK_RES" \
    --extra-packages "$pkgs" -J "$out" -F "$T/resources.ap_"
}

# pass 1: which names are defined
mkdir -p "$T/aapt-symbols"
aapt_run "$T/aapt-pass1" "$@" --output-text-symbols "$T/aapt-symbols"

# pin the first commit's ids of the defined names (type from R$<type>.java or a nested class <type>)
PIN=$T/aapt-pinned
mkdir -p "$PIN/values"
find "$BASE/src/main/ids" -name '*.java' | sort | xargs awk -v defined="$T/aapt-symbols/R.txt" '
  BEGIN { while ((getline l < defined) > 0) { split(l, f, " "); ok[f[2] " " f[3]] = 1 }
          print "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>" }
  FNR == 1 { type = FILENAME; sub(/.*R\$/, "", type); sub(/\.java$/, "", type); if (FILENAME !~ /R\$/) type = "" }
  /static final class [a-z_]+ *\{/ { type = $0; sub(/.*class /, "", type); sub(/ *\{.*/, "", type) }
  /static final int [A-Za-z0-9_]+ *= *(0x[0-9a-fA-F]+|[0-9]+)/ {
    s = $0; sub(/.*static final int /, "", s); name = s; sub(/ *=.*/, "", name)
    v = s; sub(/^[^=]*= */, "", v); sub(/[; ].*/, "", v)
    if (v !~ /^0x/) v = sprintf("0x%08x", v)
    k = type " " name
    if (type != "" && (k in ok) && !(k in seen)) {
      seen[k] = 1; printf "  <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", type, name, v
      # an id that only a layout makes (@+id) must stand in values too for aapt to pin it
      if (type == "id") printf "  <item type=\"id\" name=\"%s\"/>\n", name
    }
  }
  END { print "</resources>" }' > "$PIN/values/public.xml"

# pass 2: the real R.java with the pinned ids
rm -rf "$T/generated-sources/r"
aapt_run "$T/generated-sources/r" "$@" -S "$PIN"

cfg=$T/test-classes/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
