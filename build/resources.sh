#!/usr/bin/env bash
# Packages the app's resources with Debian's aapt into target/resources.ap_, with every resource
# pinned to the id that the first commit's R.java gives it, and writes the R classes of the
# libraries (their own packages). Unzips the classes of the AARs (target/aar, fetched by Maven):
# main-*.aar into target/classes, test-*.aar into target/test-classes.
# Run by Maven from the project root; $1 is framework-res.apk.
set -euo pipefail
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/aapt src/main/assets
libs=() libres=() pkgs=()
for aar in $t/aar/*.aar; do
  name=$(basename "$aar" .aar); dir=$t/aar/$name
  rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  case $name in main-*) out=$t/classes;; *) out=$t/test-classes;; esac
  unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*'
  if [ $out = $t/classes ] && [ -d "$dir/res" ]; then
    libs+=(-S "$dir/res"); libres+=("$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
  fi
done
rm -rf $t/res-pinned
python3 build/public.py src/main/java/com/valdevik/ymail/seller/R.java $t/res-pinned/values \
  src/main/res "${libres[@]}"
ovl=(); [ ${#libs[@]} -gt 0 ] && ovl=(--auto-add-overlay)
aapt package -f -M src/main/AndroidManifest.xml -S $t/res-pinned -S src/main/res "${libs[@]}" \
  "${ovl[@]}" -A src/main/assets -I "$1" -F $t/resources.ap_
for p in "${pkgs[@]}"; do # a library's R, in its own package (the app's R.java is the first commit's)
  gen=$t/generated-sources/aapt/${p//.//}; mkdir -p $gen
  aapt package -f -M src/main/AndroidManifest.xml -S $t/res-pinned -S src/main/res "${libs[@]}" \
    "${ovl[@]}" -I "$1" --custom-package "$p" -J $gen
done
