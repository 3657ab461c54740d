#!/usr/bin/env bash
# Build step (run by Maven in generate-sources, from the project root):
# unpacks the AAR dependencies' classes where javac and surefire see them, and runs
# Debian's aapt over the app's resources and the AARs' resources, which writes R.java for
# the app's packages and packs the resources that Robolectric reads (target/resources.ap_).
# Builds the screen recorder's native library stand-in (stubs/native) with gcc into target/native.
set -euo pipefail
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
t=target
mkdir -p $t/classes $t/test-classes $t/aar/x $t/generated-sources/r
res_args=(); packages=()
unpack() { # $1 aar, $2 classes dir
  local name; name=$(basename "$1" .aar)
  local dir=$t/aar/x/$name
  if [ ! -d "$dir" ]; then mkdir -p "$dir"; unzip -qo "$1" -d "$dir"; fi
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2"
  if [ "$2" = $t/classes ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
}
for aar in $t/aar/main/*.aar; do [ -e "$aar" ] && unpack "$aar" $t/classes; done
for aar in $t/aar/test/*.aar; do
  [ -e "$aar" ] && [ ! -e "$t/aar/main/$(basename "$aar")" ] && unpack "$aar" $t/test-classes
done
extra=cn.zeffectn.view.recordbutton:me.yokeyword.indexablerecyclerview:net.brivora.screenrecorder
for p in "${packages[@]}"; do extra="$extra:$p"; done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I "$framework" -J $t/generated-sources/r --extra-packages "$extra" \
  -F $t/resources.ap_
mkdir -p $t/native
gcc -shared -fPIC -o $t/native/libscreenrecorderrtmp.so stubs/native/screenrecorderrtmp.c
