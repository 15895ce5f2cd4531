#!/bin/bash
# Run by Maven (generate-sources): puts each AAR's classes on the class path and compiles the
# resources of the app and of the AARs into R classes and a resource apk for Robolectric.
set -e
cd "$(dirname "$0")"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f $FRAMEWORK ]; then
    apt-get update -qq && apt-get install -y -qq aapt android-framework-res unzip
fi
T=target
mkdir -p $T/classes $T/gen $T/classes/com/android/tools
RES=() PKGS=()
for aar in $T/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes
    [ -d "$dir/res" ] && RES+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
    -I $FRAMEWORK -J $T/gen -F $T/resources.apk --extra-packages "$EXTRA"
javac -nowarn -d $T/classes $(find $T/gen -name '*.java')
echo "android_resource_apk=$(pwd)/$T/resources.apk" > $T/classes/com/android/tools/test_config.properties
