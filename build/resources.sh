#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar-files, puts their classes on the class path,
# compiles all resources with Debian's aapt into target/resources.ap_ (with the library R classes
# in target/generated-sources/aapt) and tells Robolectric where the manifest and resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aars $T/generated-sources/aapt $T/extra-res $T/test-libs
mkdir -p $T/aars $T/classes $T/test-classes/com/android/tools $T/generated-sources/aapt $T/extra-res/values
res=() pkgs=() support=()
for f in $T/aar-files/*.aar; do
  n=$(basename "$f" .aar); d=$T/aars/$n
  unzip -qo "$f" -d "$d"
  out=$T/classes; case $n in androidx.test*) out=$T/test-libs;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d $out; fi; done
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  case $n in com.android.support.*) if [ -f "$d/R.txt" ]; then support+=("$d/R.txt"); fi; continue;; esac
  if [ -d "$d/res" ]; then
    # forms that aapt 1 does not read
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
  fi
done
# The support library's code (used by the rating dialog) reads R fields that the merged resources
# do not define: a first pass finds them, and each one gets a placeholder.
aapt_package() {
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res -S $T/extra-res "${res[@]}" \
    -J $T/generated-sources/aapt --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/resources.ap_
}
echo '<resources/>' > $T/extra-res/values/support.xml
aapt_package
aapt dump resources $T/resources.ap_ | sed -n 's/.*resource 0x[0-9a-f]* [^:]*:\([a-z]*\)\/\([^:]*\):.*/\1 \2/p' | tr . _ | sort -u > $T/defined.txt
awk '$1=="int" && $2!="styleable"{print $2" "$3}' "${support[@]}" | sort -u | comm -23 - $T/defined.txt | awk '
  BEGIN { print "<resources>" }
  $1=="color" { print "<color name=\"" $2 "\">#00000000</color>"; next }
  $1=="dimen" { print "<dimen name=\"" $2 "\">0dp</dimen>"; next }
  $1=="bool" { print "<bool name=\"" $2 "\">false</bool>"; next }
  $1=="string" { print "<string name=\"" $2 "\"></string>"; next }
  $1=="style" { print "<style name=\"" $2 "\"/>"; next }
  $1=="layout" { print "<item type=\"layout\" name=\"" $2 "\">@android:layout/simple_list_item_1</item>"; next }
  $1=="id" { print "<item type=\"id\" name=\"" $2 "\"/>"; next }
  { print "<item type=\"" $1 "\" name=\"" $2 "\">#00000000</item>" }
  END { print "</resources>" }' > $T/extra-res/values/support.xml
aapt_package
# assets go in with jar: aapt refuses names such as "Castel Sant’Elia.html"
jar --update --no-manifest --no-compress --file $T/resources.ap_ -C src/main assets
rm -f $T/generated-sources/aapt/gartarix/olmelli/appnews/R.java   # the app's R is the hand-kept one in src/main/java
cat > $T/test-classes/com/android/tools/test_config.properties <<EOP
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=gartarix.olmelli.appnews
EOP
