#!/usr/bin/env bash
# Links the app's resources with the libraries' ones through Debian's aapt v1 (run by Maven in
# generate-sources, after the AARs were copied to target/aars).
#   link-resources.sh <basedir> <framework-res.apk>
set -euo pipefail
base=$1
framework=$2
target=$base/target
cd "$target"
mkdir -p aar classes test-classes/com/android/tools generated-sources/aapt libs-r

packages=()
resdirs=()
for f in aars/*.aar; do
    name=$(basename "$f" .aar)
    dir=aar/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$f" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d classes -x 'META-INF/*'
        done
        if [ -d "$dir/res" ]; then
            # aapt2-only syntax that aapt v1 does not read
            find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]*)"( */)?>#<item type="id" name="\1"/>#g' \
                -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
            find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        fi
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        resdirs+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && packages+=("$pkg")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
rm -rf generated-sources/aapt/*
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$base/src/main/res" "${resdirs[@]}" "${assets[@]}" \
    -J generated-sources/aapt -F resources.ap_

# The hand-written R.java stays the app's R; the libraries' R classes are compiled here.
rm -f generated-sources/aapt/com/norvelix/sberometr/R.java
find generated-sources/aapt -name R.java > libs-r/sources.txt
javac -nowarn -encoding UTF-8 -d classes @libs-r/sources.txt

cat > test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.norvelix.sberometr
EOF
