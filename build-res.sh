#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, compiles the app's and their resources with
# Debian's aapt into one resource package, writes R for the app and each library package, and
# tells Robolectric where the manifest and the package are.
set -euo pipefail
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/lstar/res/values
res=() packages=()
for scope in main test; do
    out=$T/classes; [ $scope = test ] && out=$T/test-classes
    for aar in $T/aars/$scope/*.aar; do
        [ $scope = test ] && [ -f $T/aars/main/$(basename "$aar") ] && continue
        dir=$T/aar/$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d $out
        done
        if [ $scope = main ] && [ -d "$dir/res" ]; then
            # aapt v1 reads neither <id name=".."/> nor format= on android: attrs in a styleable
            find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
                -e 's/<id name="([^"]*)"[^/]*\/>/<item type="id" name="\1"\/>/g' \
                -e '/<attr [^>]*name="android:/s/ format="[^"]*"//' {} +
            res+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
done
# android:lStar (API 31) is missing from Debian's framework-res: a stub package declares it
cat > $T/lstar/AndroidManifest.xml <<'EOF'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
EOF
cat > $T/lstar/res/values/values.xml <<'EOF'
<resources>
    <attr name="lStar" format="float"/>
    <public type="attr" name="lStar" id="0x01010647"/>
</resources>
EOF
aapt package -f -x -M $T/lstar/AndroidManifest.xml -S $T/lstar/res -F $T/lstar.apk
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I $T/lstar.apk -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F $T/resources.ap_ 2>&1 | grep -v 'entryCount\|entry count inconsistent' || true
[ -f $T/resources.ap_ ] || exit 1
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.dralavo.shareimageview
EOF
