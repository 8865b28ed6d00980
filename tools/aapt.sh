#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that Maven copied into target/aars (their classes
# into target/classes, their res for aapt), links all resources with Debian's aapt into
# target/resources.ap_, writes R for the app and for each library package, and tells Robolectric
# where the linked resources are.
set -euo pipefail
T=target
rm -rf "$T/aar" "$T/r" "$T/lstar"
mkdir -p "$T/aar" "$T/r" "$T/classes/com/android/tools" "$T/lstar/res/values"
S=()
P=()
for f in "$T"/aars/*.aar; do
    d="$T/aar/$(basename "$f" .aar)"
    unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
    if [ -d "$d/res" ]; then
        # aapt 1 reads neither <id> tags nor a format given again for an android: attribute.
        find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
            -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
        S+=(-S "$d/res")
        P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done

# aapt 1 reads an @id only after its @+id: every id the libraries' layouts make is declared first.
mkdir -p "$T/aar/ids/res/values"
{ echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' "$T"/aar/*/res | sort -u | sed 's|@+id/\(.*\)|<item type="id" name="\1"/>|'
  echo '</resources>'; } > "$T/aar/ids/res/values/ids.xml"
S+=(-S "$T/aar/ids/res")

# androidx.core declares android:lStar (API 31), which API 29's framework-res lacks: a tiny apk gives it.
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$T/lstar/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' > "$T/lstar/res/values/attrs.xml"
aapt package -f -x -M "$T/lstar/AndroidManifest.xml" -S "$T/lstar/res" -F "$T/lstar.apk"

aapt package -f -m --auto-add-overlay --non-constant-id \
    -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -I "$T/lstar.apk" \
    --extra-packages "$(printf '%s\n' "${P[@]}" | sort -u | paste -sd:)" \
    -J "$T/r" -F "$T/resources.ap_" 2> >(sed "/ResourceType W/d" >&2)

cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.pritetia.thekenyatimes
PROPS
