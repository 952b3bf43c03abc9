#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto target/classes, res/ for aapt2) and links the
# app's resources with theirs by aapt2, keeping the ids of the given R.java.
# Usage: resources.sh FRAMEWORK_RES [OUT_DIR [AAR_DIR]] (defaults: target, target/aars)
# Output: OUT_DIR/resources.ap_ (read by Robolectric) and OUT_DIR/generated-sources/r (R classes).
set -euo pipefail
FRAMEWORK_RES="$1"
T="${2:-target}"
AARS="${3:-$T/aars}"
rm -rf $T/aar $T/flat $T/r-gen $T/generated-sources/r
mkdir -p $T/aar $T/flat $T/r-gen $T/generated-sources/r $T/classes
packages=()
overlays=()
for aar in "$AARS"/*.aar; do
  n=$(basename "$aar" .aar)
  d=$T/aar/$n
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*'
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*'; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # API 31+ folders use system colours that framework-res (API 29) lacks
    find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[1-9]\|[4-9][0-9]\)' -exec rm -rf {} +
    aapt2 compile --dir "$d/res" -o $T/flat/$n.zip
    overlays+=(-R $T/flat/$n.zip)
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt2 compile --dir src/main/res -o $T/flat/app.zip
# ids of the given R.java, so the built R keeps their values
python3 - src/main/java/com/galnotra/label/R.java > $T/stable-ids.txt <<'PY'
import re, sys
kind = None
for line in open(sys.argv[1]):
    m = re.match(r'\s*public static final class (\w+)', line)
    if m: kind = m.group(1); continue
    m = re.match(r'\s*public static int (\w+) = (-?\d+);', line)
    if m and kind != 'styleable':
        print(f"com.galnotra.label:{kind}/{m.group(1)} = 0x{int(m.group(2)) & 0xffffffff:08x}")
PY
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}"):com.artifex.mupdf
aapt2 link -I "$FRAMEWORK_RES" --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  --extra-packages "$extra" --stable-ids $T/stable-ids.txt --java $T/r-gen "${assets[@]}" \
  -o $T/resources.ap_ "${overlays[@]}" -R $T/flat/app.zip
# aapt2 stores non-ASCII asset names without the zip's UTF-8 flag, so that readers decode them wrongly:
# write the archive again with the flag
python3 - $T/resources.ap_ <<'PY'
import os, sys, zipfile
src = sys.argv[1]; tmp = src + ".tmp"
with zipfile.ZipFile(src) as zin, zipfile.ZipFile(tmp, "w") as zout:
    for info in zin.infolist():
        name = info.filename
        if not info.flag_bits & 0x800:
            name = name.encode("cp437").decode("utf-8")
        out = zipfile.ZipInfo(name, info.date_time)
        out.compress_type, out.external_attr = info.compress_type, info.external_attr
        zout.writestr(out, zin.read(info))
os.replace(tmp, src)
PY
# the app's R goes to another folder, so that the compiler's exclude of the given R.java misses it
mkdir -p $T/generated-sources/r/app
mv $T/r-gen/com/galnotra/label/R.java $T/generated-sources/r/app/R.java
cp -r $T/r-gen/. $T/generated-sources/r/
