#!/usr/bin/env bash
# Android build steps Maven has no plugin for: puts the AARs' classes on the class paths and
# runs Debian's aapt once, making R for the app and for every library package.
#   $1  the build folder (target)
set -eu
out=$1
top=$(cd "$(dirname "$0")/.." && pwd)
res_args=()
packages=()
unpack() { # aar, folder its classes go to
  local dir=$out/aar/unpacked/$(basename "$1" .aar)
  rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "$1")
  mkdir -p "$2"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$2" && jar xf "$jar" && rm -rf META-INF)
  done
  UNPACKED=$dir
}
for aar in "$out"/aar/main/*.aar; do
  unpack "$aar" "$out/classes"
  [ -d "$UNPACKED/res" ] && res_args+=(-S "$UNPACKED/res")
  packages+=("$(grep -o 'package="[^"]*"' "$UNPACKED/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
for aar in "$out"/aar/test/*.aar; do
  unpack "$aar" "$out/test-classes"
done
mkdir -p "$out/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$top/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/resources.ap_" \
  -S "$top/src/main/res" "${res_args[@]}" \
  --custom-package com.ixvitia.zhongbao --extra-packages "$extra"
