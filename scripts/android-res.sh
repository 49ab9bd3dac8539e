#!/bin/sh
# Unpacks the AARs that maven-dependency-plugin copied to target/aar: their classes go to
# target/classes (test AARs to target/test-classes), and Debian's aapt makes R.java for the app and
# for every AAR with resources, and the resource apk that Robolectric loads.
set -e
res=""
pkgs=""
for scope in main test; do
    out=target/classes
    [ "$scope" = test ] && out=target/test-classes
    mkdir -p "$out"
    for aar in target/aar/"$scope"/*.aar; do
        [ -e "$aar" ] || continue
        dir="${aar%.aar}"
        rm -rf "$dir"
        unzip -q "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -d "$out"
        done
        if [ "$scope" = main ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
            res="$res -S $dir/res"
            pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
            pkgs="$pkgs${pkgs:+:}$pkg"
        fi
    done
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" \
    -J target/generated-sources/r -F target/resources.ap_
