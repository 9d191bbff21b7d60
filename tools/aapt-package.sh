#!/usr/bin/env bash
# Packages the app's res/ together with every unpacked AAR's res/ and writes
#  - R.java for the app package and for every AAR's manifest package (--extra-packages)
#  - a resources .ap_ (resources.arsc + compiled XML) that Robolectric loads.
# TOOL is "aapt2" (default in the pom; honours a public.xml that pins attr to a
# type id other than 0x01) or "aapt" (aapt1: always makes attr type 0x01).
# STABLE_IDS (aapt2 only) pins the ids that a hand-written R class names; ASSETS goes into the APK.
# usage: aapt-package.sh TOOL FRAMEWORK_RES_APK APP_PACKAGE MANIFEST APP_RES AAR_DIR R_OUT_DIR APK_OUT [STABLE_IDS [ASSETS]]
set -euo pipefail
tool=$1 framework=$2 pkg=$3 manifest=$4 appres=$5 aardir=$6 rdir=$7 apk=$8
stable=()
if [ -n "${9:-}" ] && [ -f "$9" ]; then stable=(--stable-ids "$9"); fi
assets=()
if [ -n "${10:-}" ] && [ -d "${10}" ]; then assets=(-A "${10}"); fi

libres=()
extra=()
shopt -s nullglob
for d in "$aardir"/*/; do
  d=${d%/}
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | grep -o 'package="[^"]*"' | head -1 | cut -d'"' -f2)
    if [ -n "$p" ] && [ "$p" != "$pkg" ]; then extra+=("$p"); fi
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then libres+=("$d/res"); fi
done
extra_csv=$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd: -)

rm -rf "$rdir"; mkdir -p "$rdir" "$(dirname "$apk")"
case "$(basename "$tool")" in
  aapt2*)
    work=$(dirname "$apk")/aapt2-compiled
    rm -rf "$work"; mkdir -p "$work"
    links=()
    i=0
    # overlay semantics: the last -R wins, so libraries first and the app last
    for r in "${libres[@]}" "$appres"; do
      i=$((i+1))
      out="$work/$(printf %03d $i)-$(basename "$(dirname "$r")").zip"
      "$tool" compile --dir "$r" -o "$out"
      links+=(-R "$out")
    done
    "$tool" link -o "$apk" --manifest "$manifest" -I "$framework" \
      --auto-add-overlay --no-version-vectors \
      "${stable[@]}" "${assets[@]}" \
      "${links[@]}" \
      --java "$rdir" --custom-package "$pkg" --extra-packages "$extra_csv"
    ;;
  *)
    args=(-S "$appres")   # aapt1: the first -S that has a resource wins
    for r in "${libres[@]}"; do args+=(-S "$r"); done
    "$tool" package -f -m --auto-add-overlay --no-crunch \
      -M "$manifest" -I "$framework" \
      "${args[@]}" \
      --custom-package "$pkg" --extra-packages "$extra_csv" \
      -J "$rdir" -F "$apk"
    ;;
esac
echo "aapt-package: $(find "$rdir" -name R.java | wc -l) R.java files, $apk"
