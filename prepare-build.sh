#!/bin/bash
# Run by Maven (generate-sources): unzips the AARs that dependency:copy-dependencies put in target/aar,
# compiles the resources with aapt into R and target/resources.ap_, and makes the files the tests use.
set -e
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r
RES=(-S src/main/res)
PKGS=com.mk.privacy.policy
for aar in $T/aar/*.aar; do
    dir=${aar%.aar}
    [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
    case $aar in
        */androidx.test.*) unzip -qo "$dir/classes.jar" -d $T/test-classes ;;
        *) unzip -qo "$dir/classes.jar" -d $T/classes ;;
    esac
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        RES+=(-S "$dir/res")
        PKGS+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages $PKGS \
    -J $T/generated-sources/r -F $T/resources.ap_

# Robolectric reads the manifest and the compiled resources from this file on the test class path.
mkdir -p $T/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" \
    > $T/test-classes/com/android/tools/test_config.properties

# The tests reach the stand-in pay server (stubs/) under the host name that the code names.
echo "127.0.0.1 localhost pay.sample-backend.example" > $T/hosts
[ -f $T/stub.p12 ] || keytool -genkeypair -keystore $T/stub.p12 -storetype PKCS12 -storepass changeit \
    -alias stub -keyalg RSA -validity 3650 -dname CN=pay.sample-backend.example \
    -ext SAN=dns:pay.sample-backend.example -noprompt >/dev/null 2>&1
