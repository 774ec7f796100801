#!/bin/bash
# Unpacks the AARs' classes into target/classes and compiles all resources with aapt into
# target/resources.ap_ and the R classes of the app, of the packages the code imports R from and
# of each AAR. aapt 1 cannot read some newer AAR resources as they come: the unpacked copies are
# rewritten (ids in values, attr formats of android: attrs, @id in layouts).
set -e
T=target
mkdir -p $T/classes $T/generated-sources/r
S=""; P=""
for a in $T/aar/*.aar; do
  d=${a%.aar}
  [ -d $d ] && continue
  mkdir -p $d && (cd $d && unzip -qo ../$(basename $a))
  [ -f $d/classes.jar ] && (cd $T/classes && unzip -qo ../../$d/classes.jar)
  if [ -d $d/res ]; then
    find $d/res -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="android:([^"]*)"#<attr name="android:\1"#g' {} +
    find $d/res -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  fi
done
for d in $T/aar/*/; do
  if [ -d $d/res ]; then
    S="$S -S $d/res"
    P="$P:$(tr '\n' ' ' < $d/AndroidManifest.xml | grep -o 'package="[^"]*"' | head -1 | cut -d'"' -f2)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $S \
  --extra-packages com.synevik.library:app$P -I /usr/share/android-framework-res/framework-res.apk \
  -F $T/resources.ap_ -J $T/generated-sources/r
