#!/usr/bin/env bash
# Unpacks every AAR that copy-dependencies put in $1/aar-files: the whole AAR to $1/aars/<group.artifact>/ (res and
# manifest for aapt), its classes.jar and libs/*.jar into $1/classes (or $1/test-aar-classes for androidx.test).
set -euo pipefail
target=$1
rm -rf "$target/aars" "$target/test-aar-classes"
mkdir -p "$target/aars" "$target/classes" "$target/test-aar-classes"
for aar in "$target"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  name=${name%-[0-9]*}
  dir="$target/aars/$name"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  classes="$target/classes"
  case "$name" in androidx.test*) classes="$target/test-aar-classes" ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
  done
done
echo "unpacked $(ls "$target/aars" | wc -l) AARs"
