#!/usr/bin/env bash
# Puts the AARs' classes on the class paths and makes R.java and the resources apk (res, assets,
# manifest) with Debian's aapt. Run by Maven in generate-sources, from the project's root.
set -euo pipefail
T=target
rm -rf "$T/aar-x"
mkdir -p "$T/aar-x" "$T/generated-sources/r" "$T/classes" "$T/test-classes"
res=()
pkgs=()
for aar in "$T"/aars/*.aar; do
	name=$(basename "$aar" .aar)
	dir="$T/aar-x/$name"
	unzip -qo "$aar" -d "$dir"
	dest="$T/classes"
	case "$name" in androidx.test.*) dest="$T/test-classes" ;; esac
	if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$dest" -x 'META-INF/*' || [ $? -eq 11 ]; fi
	if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
	if [ -s "$dir/R.txt" ]; then
		pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
	fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-crunch \
	-M src/main/AndroidManifest.xml \
	-I /usr/share/android-framework-res/framework-res.apk \
	-S src/main/res "${res[@]}" -A src/main/assets \
	--extra-packages "$extra" \
	-J "$T/generated-sources/r" -F "$T/resources.apk"
