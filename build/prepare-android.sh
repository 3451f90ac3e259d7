#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aar,
# puts their classes.jar on the class path (target/classes), then links the app's resources
# with the AARs' resources through Debian's aapt, writing R for the app and for each library.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar-unpacked" "$T/generated-sources/r"
mkdir -p "$T/aar-unpacked" "$T/generated-sources/r" "$T/classes" "$T/test-libs"
res_args=()
pkgs=()
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar-unpacked/$name"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then
    case "$name" in
      monitor-*) cp "$dir/classes.jar" "$T/test-libs/monitor.jar" ;;
      *) (cd "$T/classes" && unzip -q -o "../aar-unpacked/$name/classes.jar" -x 'META-INF/*' 2>/dev/null || true) ;;
    esac
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  $( [ -d src/main/assets ] && echo "-A src/main/assets" ) \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
PROPS
# Self-signed certificate of the REST backend stand-in (stubs/backend/BackendServer): its key store,
# and the tests' trust store (surefire argLine), for the three host names that build/hosts maps.
[ -f "$T/backend.p12" ] || keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 \
  -dname CN=api.service.example -ext SAN=dns:api.app-backend.example,dns:api.service.example,dns:tenants.service.example \
  -storetype PKCS12 -keystore "$T/backend.p12" -storepass changeit -keypass changeit
