#!/bin/sh
# Run by Maven at generate-sources: puts the classes of the AARs that target/aars holds on the class path,
# makes R (package com.evrovan.game.sdk) and the resource table with Debian's aapt, and tells Robolectric
# where they are. Argument: the build folder (Maven's project.build.directory).
set -e
target="$1"
gen="$target/generated-sources/r"
mkdir -p "$gen" "$target/classes" "$target/test-classes" "$target/aar-res"
res_args=""
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar-res/$name"
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    case "$name" in
        androidx.test*) out="$target/test-classes" ;;
        *) out="$target/classes" ;;
    esac
    if [ -f "$dir/classes.jar" ]; then
        (cd "$out" && jar xf "$dir/classes.jar")
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args="$res_args -S $dir/res"
    fi
done
rm -rf "$target/classes/META-INF" "$target/test-classes/META-INF"
# One resource table per asset folder of the tests and one for the example game's (the game's sogou_channel
# differs between the normal and the channel-mode test runs and the start), each with the
# test_config.properties that points Robolectric at it.
gen_args="-J $gen"
for assets in src/test/assets/*/ example/assets/; do
    case "$assets" in
        example/*) name=example ;;
        *) name=$(basename "$assets") ;;
    esac
    aapt package -f -m --auto-add-overlay $gen_args -M src/main/AndroidManifest.xml -S src/main/res $res_args -A "$assets" \
        --extra-packages android.support.compat:android.support.v7.recyclerview:com.astuetz.pagerslidingtabstrip \
        -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources-$name.ap_"
    gen_args=""
    mkdir -p "$target/robolectric-$name/com/android/tools"
    cat > "$target/robolectric-$name/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources-$name.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.evrovan.game.sdk
EOF
done
