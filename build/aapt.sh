#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (target/aar/main, target/aar/test), puts their classes on the
# class paths and runs Debian's aapt over src/main/res and every AAR's res to make R and the
# resource apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/test-classes $T/generated-sources/r
res=(-S src/main/res)
pkgs=()
for scope in main test; do
  for aar in $T/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    d=$T/aar-x/$name
    mkdir -p "$d" && (cd "$d" && jar xf "../../../$aar")
    out=$T/classes; [ $scope = test ] && out=$T/test-classes
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && (cd $out && jar xf "../../$j")
    done
    [ $scope = main ] || continue
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    # Support-library resources clash with androidx's (same attrs, other formats): of them only
    # RecyclerView's, which androidx here lacks, go in; their R classes take androidx's values.
    case $name in appcompat-v7-*|support-*|animated-vector-drawable-*) continue;; esac
    if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
      # aapt v1 reads <id name="x"/> only as <item type="id" name="x"/>.
      find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      res+=(-S "$d/res")
    fi
  done
done
rm -f $T/classes/META-INF/MANIFEST.MF $T/test-classes/META-INF/MANIFEST.MF
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  --custom-package com.torbevo.androidrandonaut --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/resources.ap_
