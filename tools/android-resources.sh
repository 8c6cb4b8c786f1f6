#!/usr/bin/env bash
# Unpacks the AAR libraries into the class folders and runs Debian's aapt: R for the app and for
# each library package with resources, and the resources .ap_ (with assets) that Robolectric loads.
set -euo pipefail
base=$1 out=$2 framework=$3
mkdir -p "$out/classes" "$out/test-classes" "$out/generated-sources/r" "$out/aar"
res=()
for aar in "$out"/aars/*.aar "$out"/test-aars/*.aar; do
    [ -f "$aar" ] || continue
    dir="$out/aar/$(basename "$aar" .aar)"
    classes="$out/classes" main=1
    case "$aar" in "$out"/test-aars/*) classes="$out/test-classes" main= ;; esac
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        # unzip exits 11 when the jar has no META-INF to leave out.
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$classes" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; fi
    done
    if [ -n "$main" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi
done
# GPUImageView draws through OpenGL, which Robolectric lacks: stubs/android holds its stand-in.
rm -f "$out"/classes/jp/co/cyberagent/android/gpuimage/GPUImageView*.class
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    -I "$framework" -A "$base/src/main/assets" -J "$out/generated-sources/r" -F "$out/resources.ap_" \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:com.google.android.gms:com.google.android.gms.ads:com.orhanobut.dialogplus:uk.co.chrisjenx.calligraphy
