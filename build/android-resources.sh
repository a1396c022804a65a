#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the AndroidX AARs' classes on the class path and
# links the resources with Debian's aapt2 into target/resources.apk, with the AARs' R classes.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# Classes of every AAR (classes.jar, libs/*.jar) and jar into target/classes, test ones into target/test-classes.
unpack() { # $1 = folder of AARs and jars, $2 = class output folder
  mkdir -p "$2"
  for f in "$1"/*; do
    case "$f" in
      *.aar)
        local tmp="$T/aar-x/$(basename "$f" .aar)"
        rm -rf "$tmp"; mkdir -p "$tmp"; unzip -qo "$f" -d "$tmp"
        for j in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
          if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
        done ;;
      *.jar) unzip -qo "$f" -d "$2" ;;
    esac
  done
  rm -rf "$2/META-INF/MANIFEST.MF" "$2/META-INF/versions" "$2/module-info.class"
}
unpack "$T/aar/main" "$T/classes"
unpack "$T/aar/test" "$T/test-classes"

# Resources: each AAR's res/ compiled on its own, the app's last, linked into one table.
rm -rf "$T/aapt" "$T/generated-sources/r"; mkdir -p "$T/aapt" "$T/generated-sources/r"
flats=(); packages=()
for d in "$T"/aar-x/*/; do
  name=$(basename "$d")
  if [ -s "$d/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
  [ -d "$d/res" ] || continue
  # android:lStar (API 31) is unknown to Debian's framework-res.
  find "$d/res" -name '*.xml' -exec sed -i '/<attr name="android:lStar"\/>/d' {} +
  aapt2 compile --dir "$d/res" -o "$T/aapt/$name.zip"
  flats+=(-R "$T/aapt/$name.zip")
done
aapt2 compile --dir src/main/res -o "$T/aapt/app.zip"
aapt2 link -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml "${flats[@]}" -R "$T/aapt/app.zip" \
  --auto-add-overlay --java "$T/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -o "$T/resources.apk"

# The app's own R.java is hand-written with fixed ids; public.xml makes the table agree with it.
rm -f "$T/generated-sources/r/com/meldenor/R.java"
find "$T/generated-sources/r" -name R.java > "$T/aapt/r-sources.txt"
javac -nowarn -d "$T/classes" @"$T/aapt/r-sources.txt"
