#!/usr/bin/env bash
# Usage: intent-apk.sh <target> <dx jar>   (run by exec-maven-plugin in 002_intent, after compile)
# The app as an APK, v8box-intent.apk, which 001_cn preinstalls in each new VM: aapt's package (binary manifest and
# resources, made by android-resources.sh) with classes.dex from the compiled classes by dx.
set -euo pipefail
TARGET=$1; DX=$2; OUT=$TARGET/apk
rm -rf "$OUT"; mkdir -p "$OUT"
java -cp "$DX" com.android.dx.command.Main --dex --output="$OUT/classes.dex" "$TARGET/classes"
cp "$TARGET/aapt/resources.ap_" "$OUT/v8box-intent.apk"
jar -u -M -f "$OUT/v8box-intent.apk" -C "$OUT" classes.dex
echo "intent-apk: $OUT/v8box-intent.apk"
