#!/bin/bash
# Copies the sources to compile into target/src: the generated R classes, stubs/, and with "list"
# the files named in scripts/sources/*.list (paths under src/main/java, a folder taking all its
# files, # comments); with "all", the whole of src/main/java. (The R classes and stubs/ are copied
# rather than added as source roots: build-helper's "sources" parameter would take -Dsources.)
set -e
rm -rf target/src && mkdir -p target/src
cp -r target/generated-sources/r/. target/src
[ -d stubs ] && cp -r stubs/. target/src
if [ "$1" = all ]; then cp -r src/main/java/. target/src; exit; fi
cd src/main/java
sed 's/#.*//' ../../../scripts/sources/*.list | while read -r p; do
  [ -n "$p" ] && cp -r --parents $p ../../../target/src
done
