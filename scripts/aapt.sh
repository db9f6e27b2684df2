#!/usr/bin/env bash
# Runs at generate-sources: puts the classes of the AARs that Maven resolved on the class path
# (test-scope ones in target/aar-test-classes, which surefire adds),
# then makes R (for the app and every library package, with the same ids) and the resource apk
# from src/main/res and the AARs' res folders, with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/generated-sources/r" "$t/classes" "$t/aar-test-classes"
res=() pkgs=()
for dir in "$t"/aars/*; do
  [ -d "$dir" ] || continue
  case "${dir##*/}" in test) out="$t/aar-test-classes" ;; *) out="$t/classes" ;; esac
  for aar in "$dir"/*.aar; do
    [ -e "$aar" ] || continue
    x="$t/aar/$(basename "$aar" .aar)"
    mkdir -p "$x"
    unzip -qo "$aar" -d "$x"
    for jar in "$x/classes.jar" "$x"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    [ "$out" = "$t/classes" ] || continue
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -n 1)")
    if [ -d "$x/res" ] && [ -n "$(find "$x/res" -type f | head -n 1)" ]; then
      find "$x/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
      res+=(-S "$x/res")
    fi
  done
done
extra=$(printf '%s\n' "${pkgs[@]}" | grep -v '^fendafen.com.portalpaxmundial$' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$t/generated-sources/r" -F "$t/resources.ap_"
