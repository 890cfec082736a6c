#!/usr/bin/env bash
# Unpacks the support AARs (classes into target/classes, res for aapt) and has aapt make R.
set -euo pipefail
T=target
mkdir -p "$T/classes" "$T/generated-sources/r"
res=(-S src/main/res)
pkgs=()
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    (cd "$dir" && jar xf "../$name.aar")
    [ -f "$dir/classes.jar" ] && (cd "$T/classes" && jar xf "../aar/$name/classes.jar")
  fi
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
# The shipped databases: each src/main/data/NAME.sql becomes NAME.db, zipped as the raw resource NAME.
gen="$T/generated-res"
mkdir -p "$gen/raw"
for sql in src/main/data/*.sql; do
  [ -e "$sql" ] || continue
  name=$(basename "$sql" .sql)
  work="$T/data/$name"
  rm -rf "$work" && mkdir -p "$work"
  sqlite3 "$work/$name.db" < "$sql"
  (cd "$work" && jar cfM "../../generated-res/raw/$name.zip" "$name.db")
done
res+=(-S "$gen")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" "${assets[@]}"
