#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars: their classes go into target/classes, their
# resources are linked with the app's by Debian's aapt, which writes R for the app's R packages and
# for each AAR's package (target/generated-sources/r) and the linked resources (target/resources.ap_).
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
PORT=${2:-18080}
rm -rf "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r"
res=()
pkgs=(com.example.localfunctionare com.example.localfunctionbhr com.example.localfunctionkwt
      com.example.localfunctionqat com.example.localfunctionsau com.example.localfunctionlibraries)
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$T/classes" -x "META-INF/*" 2>/dev/null || true
  fi
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  # the first commit holds its own R for this one (README)
  [ "$pkg" = com.microsoft.azure.android ] || pkgs+=("$pkg")
done
extra=$(IFS=:; echo "${pkgs[*]}")
# the shipped service list points at the service-center stand-in's port (-Dcenter.port)
rm -rf "$T/assets"; cp -r src/main/assets "$T/assets"
sed -i "s/127\.0\.0\.1:18080/127.0.0.1:$PORT/g" "$T"/assets/*.xml
aapt package -f -m --auto-add-overlay --no-version-vectors \
  --extra-packages "$extra" \
  -J "$T/generated-sources/r" \
  -M src/main/AndroidManifest.xml --custom-package me.co.alrerix.lconnectme \
  -S src/main/res "${res[@]}" \
  -A "$T/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -F "$T/resources.ap_"
