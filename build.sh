#!/bin/bash
# Run by Maven at generate-sources ($1: the local repository). Maven can't follow the AAR libraries'
# POMs, so deps.txt lists their closure flat: this resolves it into target/deps, unpacks the classes
# where the compiler and Surefire see them, and has Debian's aapt build R and the resource apk.
set -eu
t=target; d=$t/deps
mkdir -p $d/x $t/classes $t/test-classes/com/android/tools $t/gen
{ echo '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
  echo '<groupId>x</groupId><artifactId>deps</artifactId><version>1</version><dependencies>'
  grep -v '^#' deps.txt | while IFS=: read g a v p s; do
    echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>$p</type>"
    echo "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
  done
  echo '</dependencies></project>'; } > $d/pom.xml
mvn -B -q -f $d/pom.xml -Dmaven.repo.local="$1" dependency:copy-dependencies -Dmdep.prependGroupId=true -DoutputDirectory=lib
res=(); pkgs=()
while IFS=: read g a v p s; do
  f=$d/lib/$g.$a-$v.$p; out=$t/classes; [ "$s" = test ] && out=$t/test-classes
  if [ $p = aar ]; then
    x=$d/x/$g.$a; rm -rf $x; unzip -qo $f -d $x
    for j in $x/classes.jar $x/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $out; done
    [ "$s" = test ] && continue
    [ -s $x/R.txt ] && pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $x/AndroidManifest.xml))
    if [ -d $x/res ]; then
      # aapt 1 reads neither aapt2's <id/> nor API 31's android:lStar, which it doesn't know
      sed -i -e 's|<id name="\([^"]*\)"/>|<item name="\1" type="id"/>|g' \
        -e 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|g' $x/res/values*/*.xml
      res+=(-S $x/res)
    fi
  else unzip -qo $f -d $out
  fi
done < <(grep -v '^#' deps.txt)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/gen -F $t/resources.apk \
  --extra-packages $(IFS=:; echo "${pkgs[*]}")
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$t/resources.apk" \
  "$PWD/src/main/AndroidManifest.xml" > $t/test-classes/com/android/tools/test_config.properties
