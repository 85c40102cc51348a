#!/usr/bin/env bash
# Links the app's resources with Debian's aapt: unpacks the AARs that Maven copied to
# target/aar-files, puts their classes on the class path (target/classes), makes every R class the
# code imports and target/resources.ap_ for Robolectric.
set -euo pipefail
target=${1:-target}
aar=$target/aar
res=$target/aar-res
gen=$target/generated-sources/r
rm -rf "$aar" "$res" "$gen" "$target/aar-classes" "$target/test-aar-classes" && mkdir -p "$aar" "$res" "$gen" "$target/aar-classes" "$target/test-aar-classes"
pkgs=com.syvotia.main:com.syvotia.module.callshow:com.syvotia.base:com.syvotia.task:com.norrinix.loader:com.syvotia.lib.main:com.dalrira.android.common
overlays=()
for file in "$target"/aar-files/*.aar; do unzip -qo "$file" -d "$aar/$(basename "$file" .aar)"; done
for dir in "$aar"/*/; do
  name=$(basename "$dir")
  case "$name" in
    monitor|espresso-idling-resource) unzip -qo "$dir/classes.jar" -d "$target/test-aar-classes"; continue ;;
  esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$target/aar-classes"; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    cp -r "$dir/res" "$res/$name"
    # old aapt reads only the long form of an id item
    { grep -rlE '<id name=' "$res/$name" || true; } | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g'
    overlays+=(-S "$res/$name")
    pkg=$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
  fi
done
mkdir -p "$target/classes" && cp -r "$target/aar-classes/." "$target/classes/"
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -S src/main/res "${overlays[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" --extra-packages "$pkgs" -F "$target/resources.ap_"
# com.dalrira.pushnotification.R is the first commit's own, with fixed ids (res/values/public.xml)
rm -rf "$gen/com/dalrira/pushnotification"
