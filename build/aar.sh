#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aar, their classes
# onto the class path and their res/ for aapt, then makes R and the resource apk with Debian's aapt.
set -e
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
res=(-S src/main/res)
pkgs=()
for aar in $t/aar/main/*.aar $t/aar/test/*.aar; do
  name=$(basename "$aar" .aar)
  out=$t/classes
  if [[ $aar == $t/aar/test/* ]]; then
    [ -e "$t/aar/main/$name.aar" ] && continue
    out=$t/test-classes
  fi
  d=$t/aar/x/$name
  rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -e "$jar" ] && unzip -qo "$jar" -d $out -x 'META-INF/*'
  done
  if [ -d "$d/res" ] && [ $out = $t/classes ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  -F $t/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
