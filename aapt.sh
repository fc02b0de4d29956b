#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar: their classes go to target/classes, and their res
# and assets are merged with the app's by Debian's aapt into R classes and target/resources.ap_.
set -e
t=target
rm -rf $t/aar-x $t/assets $t/generated-sources/r
mkdir -p $t/aar-x $t/assets $t/classes $t/generated-sources/r
for a in $t/aar/*.aar; do
    d=$t/aar-x/$(basename $a .aar)
    unzip -qo $a -d $d
    unzip -qo $d/classes.jar -d $t/classes
    [ -d $d/res ] && res="$res -S $d/res"
    [ -d $d/assets ] && cp -r $d/assets/. $t/assets/
done
packages=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $t/aar-x/*/AndroidManifest.xml | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml \
    -S src/main/res $res -A $t/assets -I /usr/share/android-framework-res/framework-res.apk \
    -F $t/resources.ap_ --extra-packages $packages
