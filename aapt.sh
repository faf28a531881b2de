#!/usr/bin/env bash
# Build step (Maven's process-sources): unpacks the AARs that Maven copied to target/dependency, puts their classes
# on the class path (target/classes), and links the app's and the AARs' resources with Debian's aapt into
# target/res.apk (which Robolectric loads) and the R classes (target/generated-sources/r).
set -e
t=target
mkdir -p $t/aar-x $t/classes/com/android/tools $t/generated-sources/r
res=(-S src/main/res)
pkgs=com.app.bimo.user
for aar in $t/dependency/*.aar; do
    d=$t/aar-x/$(basename "$aar" .aar)
    rm -rf "$d" && unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
    if [ -d "$d/res" ]; then
        # aapt v1 does not know aapt2's <id name="…"/> shorthand
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -e 's/<id /<item type="id" /g' -e 's#</id>#</item>#g' {} +
        res+=(-S "$d/res")
    fi
    [ -s "$d/R.txt" ] && pkgs+=:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F $t/res.apk -J $t/generated-sources/r --extra-packages "$pkgs"
echo "android_resource_apk=$PWD/$t/res.apk" > $t/classes/com/android/tools/test_config.properties
