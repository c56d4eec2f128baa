#!/bin/sh
# Run by Maven (generate-sources): unpacks each AAR copied to target/aar, puts its classes in
# target/classes, and has Debian's aapt link all resources into target/app.ap_ and write R
# for the app, the promotion library and each AAR that has resources.
set -e
cd target
mkdir -p classes r
res="" pkgs=vn.lanvetra.promotion
for a in aar/*.aar; do
  d=${a%.aar}
  [ -d "$d" ] || unzip -qo "$a" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d classes -x 'META-INF/*'
  [ ! -d "$d/res" ] || res="$res -S $d/res"
  [ ! -s "$d/R.txt" ] || pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J r -F app.ap_ --extra-packages "$pkgs"
