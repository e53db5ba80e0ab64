#!/usr/bin/env bash
# Run by Maven in generate-sources, after the AARs are copied to target/aar. It unpacks each AAR's
# classes into target/classes, links the app's and the libraries' resources with Debian's aapt into
# target/app.apk (ids pinned by res/values/public.xml, so the hand-written R.java stays right),
# compiles the libraries' R classes, and tells Robolectric where the apk and manifest are.
set -euo pipefail
cd "$(dirname "$0")"
t=$PWD/target
rm -rf "$t/aar/x" "$t/gen"
mkdir -p "$t/aar/x/ids/values" "$t/gen" "$t/classes" "$t/test-classes/com/android/tools"
res=() pkgs=() ids=()
for a in "$t"/aar/*.aar; do
  d=$t/aar/x/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d "$t/classes"; done
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
  [ -d "$d/res" ] || continue
  # What aapt 1 rejects: <id name=...> in values, and a format on an android: attr in a styleable.
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
    -e 's/<id name=/<item type="id" name=/g' -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
  # The libraries' ids are declared up front, as their layouts use some @id/x before its @+id/x.
  [ -f "$d/R.txt" ] && ids+=($(awk '$2 == "id" { print $3 }' "$d/R.txt"))
  res+=(-S "$d/res")
done
{
  echo '<resources>'
  printf '<item type="id" name="%s"/>\n' $(printf '%s\n' "${ids[@]}" | sort -u)
  echo '</resources>'
} > "$t/aar/x/ids/values/ids.xml"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -S "$t/aar/x/ids" -I /usr/share/android-framework-res/framework-res.apk -J "$t/gen" -F "$t/app.apk" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)"
rm "$t/gen/com/lorvovan/R.java"
find "$t/gen" -name R.java -print0 | xargs -0 javac -nowarn -encoding UTF-8 -d "$t/classes"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$t/app.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.lorvovan
EOF
