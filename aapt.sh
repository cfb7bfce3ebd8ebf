#!/usr/bin/env bash
# Called by the build (pom.xml, generate-sources): unpacks the AARs that Maven copied to target/aar,
# puts their classes in target/classes (test-only ones in target/test-classes), and compiles the
# app's resources with theirs through Debian's aapt, which makes every R class and the resource apk.
set -euo pipefail
t=target
rm -rf $t/aar/x
mkdir -p $t/aar/x $t/classes $t/test-classes $t/generated-sources/r
res=(-S src/main/res)
pkgs=()
for kind in main test; do
    out=$t/classes
    if [ $kind = test ]; then out=$t/test-classes; fi
    for aar in $t/aar/$kind/*.aar; do
        d=$t/aar/x/$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            # unzip exits 11 for a jar that holds nothing but META-INF.
            if [ -f "$jar" ]; then unzip -qqo "$jar" -d $out -x 'META-INF/*' || [ $? = 11 ]; fi
        done
        if [ $kind = test ]; then continue; fi
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
        # AndroidX resources clash with the support library's; their R classes still come from it.
        case $(basename "$aar") in
            androidx.*) ;;
            *) if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi ;;
        esac
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
    -J $t/generated-sources/r -F $t/resources.ap_
