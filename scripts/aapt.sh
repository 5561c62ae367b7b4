#!/bin/bash
# Does for Maven what Android's Gradle plugin would: unpacks the AARs that the build copied to
# target/aar, puts their classes on the class path, links every resource with Debian's aapt (v1)
# into R classes and target/resources.ap_, and writes Robolectric's test_config.properties.
set -euo pipefail
T=target
rm -rf $T/aar-x $T/generated-sources/r $T/pinned
mkdir -p $T/aar-x $T/generated-sources/r $T/pinned/values $T/classes $T/test-classes/com/android/tools

res=()
pkgs=()
for aar in $T/aar/*.aar; do
	d=$T/aar-x/$(basename "$aar" .aar)
	unzip -q -o "$aar" -d "$d"
	for jar in "$d"/classes.jar "$d"/libs/*.jar; do
		if [ -f "$jar" ]; then unzip -q -o "$jar" -d $T/classes; fi
	done
	if [ -d "$d/res" ]; then
		# aapt2's forms that aapt v1 does not take
		find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
			-e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
			-e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
			-e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' {} +
		find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
		# android:lStar (API 31) is not in API 29's framework: core's colour lists read lStar instead
		find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -e 's#<attr name="android:lStar"/>##g' {} +
		res+=(-S "$d/res")
	fi
	if [ -s "$d/R.txt" ]; then
		pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
		case "$pkg" in
			androidx.cardview|androidx.recyclerview) ;;
			*) pkgs+=("$pkg") ;;
		esac
	fi
done

# The given R classes of cardview and recyclerview keep their ids: pin those resources.
{
	echo '<?xml version="1.0" encoding="utf-8"?>'
	echo '<resources>'
	cat src/main/java/androidx/cardview/R.java src/main/java/androidx/recyclerview/R.java | awk '
		/static final class/ { type = $5 }
		/static final int [A-Za-z_0-9]+ = [0-9]+;/ && (type == "color" || type == "dimen" || type == "id" || type == "style") {
			name = $5; id = $7; sub(";", "", id)
			if (type == "style") gsub("_", ".", name)
			printf "\t<public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, name, id
		}'
	echo '</resources>'
} > $T/pinned/values/public.xml

aapt package -f -m --auto-add-overlay --no-crunch \
	-M src/main/AndroidManifest.xml \
	-I /usr/share/android-framework-res/framework-res.apk \
	-S src/main/res -S $T/pinned "${res[@]}" \
	-J $T/generated-sources/r \
	--extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
	-F $T/resources.ap_

find $T/generated-sources/r -name R.java -exec sed -i -E \
	's#^(.*)ColorStateListItem_lStar([[:space:]]*=.*)$#&\n\1ColorStateListItem_android_lStar\2#' {} +

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.zenvevan.mata
PROPS
