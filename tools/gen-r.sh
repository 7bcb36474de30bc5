#!/usr/bin/env bash
# Called by the pom (exec-maven-plugin, phase generate-sources). Debian packages: aapt android-framework-res unzip.
# In:  target/aar-files/*.aar (main), target/aar-files-test/*.aar (test scope), copied there by maven-dependency-plugin
# Out: target/aar/<artifact>/...               each AAR unpacked (res/, R.txt, AndroidManifest.xml, classes.jar)
#      target/classes/**                       classes.jar (+libs/*.jar) of every main AAR -> on compile & test class path
#      target/test-classes/**                  classes.jar of test-scope AARs (androidx.test:monitor for Robolectric)
#      target/generated-sources/r/**/R.java    R for image.canon + every library package with resources
#      target/robolectric/resources.ap_        compiled resources, read by Robolectric via test_config.properties
set -euo pipefail
cd "$(dirname "$0")/.."
B=${BUILD_DIR:-$PWD/target}
FW=/usr/share/android-framework-res/framework-res.apk
for t in aapt unzip; do command -v $t >/dev/null || { echo "gen-r.sh: missing $t (apt-get install aapt android-framework-res unzip)" >&2; exit 1; }; done
[ -f "$FW" ] || { echo "gen-r.sh: missing $FW (apt-get install android-framework-res)" >&2; exit 1; }

fwattrs() { # names of the attrs that Debian's (API 29) framework-res.apk knows
  [ -s "$B/fw-attrs.txt" ] || aapt dump resources "$FW" | sed -n 's#.*spec resource 0x[0-9a-f]* android:attr/\([A-Za-z0-9_]*\):.*#\1#p' | sort -u > "$B/fw-attrs.txt"
}
sanitize() { # rewrite AAPT2-only syntax that Debian's aapt (v1) rejects
  [ -d "$1/res" ] || return 0
  # drop <attr name="android:X"/> refs (in declare-styleable) to framework attrs newer than API 29, e.g. android:lStar;
  # the library's R field Foo_android_X is aliased to Foo_X below
  fwattrs
  { grep -rhoE '<attr name="android:[A-Za-z0-9_]+"' "$1/res" --include='*.xml' || true; } | sed 's/.*android://; s/"//' | sort -u | comm -23 - "$B/fw-attrs.txt" | while read -r x; do
    echo "gen-r.sh: $(basename "$1"): dropping android:$x (not in API 29 framework-res)"
    find "$1/res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E "s#<attr name=\"android:$x\"( /|/)>##g"
  done
  find "$1/res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]+)"( /|/)>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g'
  # aapt v1 wants @+id for ids that are first used before their definition
  find "$1/res" -path '*/layout*/*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
}
explode() { # $1 = dir of .aar files, $2 = class output dir
  [ -d "$1" ] || return 0
  for f in "$1"/*.aar; do
    d=$B/aar/$(basename "$f" .aar)
    [ "$d/.stamp" -nt "$f" ] && continue
    rm -rf "$d"; mkdir -p "$d" "$2"
    unzip -qqo "$f" -d "$d"
    sanitize "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qqo "$j" -d "$2"; done
    touch "$d/.stamp"
  done
}
explode "$B/aar-files" "$B/classes"
explode "$B/aar-files-test" "$B/test-classes"

mkdir -p "$B/generated-sources/r" "$B/robolectric" "$B/test-classes/com/android/tools"
APK=$B/robolectric/resources.ap_
# skip aapt when nothing changed, so javac does not recompile R every run
if [ -f "$APK" ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml "$B/aar-files" tools -newer "$APK" 2>/dev/null | head -1)" ]; then
  echo "gen-r.sh: resources up to date"
else
res=(-S src/main/res); libs=()
for f in "$B"/aar-files/*.aar; do
  d=$B/aar/$(basename "$f" .aar)
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && libs+=("$d")   # a library needs its own R class only if it has resources
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
T=$B/r-tmp; rm -rf "$T"; mkdir -p "$T/java"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" -I "$FW" \
  -J "$T/java" --output-text-symbols "$T" -F "$APK.tmp"
# library R classes: only the symbols in the library's own R.txt, with the app's final ids (as AGP does)
for d in "${libs[@]}"; do
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  mkdir -p "$T/java/${pkg//.//}"
  awk -v pkg="$pkg" '
    FNR==NR { k=$2" "$3; v=$0; sub(/^[^ ]+ [^ ]+ [^ ]+ /,"",v); val[k]=v; next }
    { k=$2" "$3
      if (!(k in val) && $2=="styleable" && $3 ~ /_android_/) { a=$3; sub(/_android_/,"_",a); if (($2" "a) in val) val[k]=val[$2" "a] }
      if (!(k in val)) { miss++; next }   # symbol of an older dependency version, not in the final table
      if (seen[k]++) next
      body[$2]=body[$2] "    public static final " $1 " " $3 " = " val[k] ";\n" }
    END { print "package " pkg ";\n\npublic final class R {"
          for (t in body) printf "  public static final class %s {\n%s  }\n", t, body[t]
          print "}"; if (miss) print "gen-r.sh: " pkg ": " miss " R.txt symbols not in final table (skipped)" > "/dev/stderr" }' "$T/R.txt" "$d/R.txt" > "$T/java/${pkg//.//}/R.java"
done
# replace only changed files (keeps timestamps -> no needless recompiles)
(cd "$T/java" && find . -name R.java) | while read -r r; do
  cmp -s "$T/java/$r" "$B/generated-sources/r/$r" || { mkdir -p "$(dirname "$B/generated-sources/r/$r")"; cp "$T/java/$r" "$B/generated-sources/r/$r"; }
done
mv "$APK.tmp" "$APK"
fi

cat > "$B/test-classes/com/android/tools/test_config.properties" <<EOP
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$APK
android_merged_assets=$PWD/src/main/assets
android_custom_package=image.canon
EOP
