#!/bin/bash
# Run by Maven (generate-sources) after dependency:copy-dependencies has put every AAR in target/aar/.
#  1. each AAR is unzipped to target/aar/<group>.<artifact>-<version>/, its classes.jar (+ libs/*.jar) into target/classes:
#     the class path of kotlinc, javac and surefire
#  2. aapt 1 compiles src/main/res + every AAR's res/ + assets into target/resources.ap_ (read by Robolectric);
#     the app's ids are pinned by src/main/res/values/public.xml
#  3. the hand-written app R.java must agree with aapt; the libraries' R classes are compiled into target/classes
set -euo pipefail
cd "$(dirname "$0")"
T=target FW=/usr/share/android-framework-res/framework-res.apk APP=src/main/java/fr/evtevo/quiz/R.java
S=() PKGS=()
for f in $T/aar/*.aar; do
  d=${f%.aar}
  if [ ! -d "$d" ]; then
    unzip -q "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ ! -f "$j" ] || unzip -qo "$j" -d $T/classes; done
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && S+=(-S "$d/res")
  [ -s "$d/R.txt" ] && PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
# aapt 1 predates <id name=".."/>, and knows only the API 29 framework: android:lStar (API 31) in core's
# ColorStateListItem becomes a local attr of the same R field name, so ColorStateListInflaterCompat still links
sed -i -e 's/<id name=/<item type="id" name=/' \
  -e 's#<attr name="android:lStar"/>#<attr format="float" name="android_lStar"/>#' $T/aar/*/res/values*/*.xml
rm -rf $T/r && mkdir -p $T/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" -A src/main/assets \
  -I $FW -J $T/r -F $T/resources.ap_ --extra-packages "$(IFS=:; echo "${PKGS[*]}")"
ids() { tr -d ' \t\r\n' < "$1" | grep -oE 'class[a-z]+|int[A-Za-z0-9_]+=0x[0-9a-fA-F]+' | awk '/^class/{c=substr($0,6);next}{split(substr($0,4),p,"="); print c"."p[1]"="tolower(p[2])}' | sort; }
bad=$(comm -23 <(ids $APP) <(ids $T/r/fr/evtevo/quiz/R.java))
[ -z "$bad" ] || { echo "$APP disagrees with aapt (fix res/values/public.xml):"; echo "$bad"; exit 1; }
rm $T/r/fr/evtevo/quiz/R.java
javac --release 17 -nowarn -encoding UTF-8 -d $T/classes $(find $T/r -name R.java)
