#!/bin/bash
# Copies the sources to compile into target/src. With "list", the files named in
# scripts/sources/*.list (paths under src/main/java, a folder taking all its files, # comments);
# with "all", the whole of src/main/java.
set -e
rm -rf target/src && mkdir -p target/src
if [ "$1" = all ]; then cp -r src/main/java/. target/src; exit; fi
cd src/main/java
sed 's/#.*//' ../../../scripts/sources/*.list | while read -r p; do
  [ -n "$p" ] && cp -r --parents $p ../../../target/src
done
