#!/usr/bin/env bash
# Puts the classes of the AARs in target/dependency in target/classes and links their res/ with the app's.
set -e
cd target
res= packages=
for aar in dependency/*.aar; do
  dir=${aar%.aar}
  rm -rf $dir && unzip -qo $aar -d $dir
  for jar in $dir/classes.jar $dir/libs/*.jar; do [ ! -f $jar ] || unzip -qo $jar -d classes; done
  [ -d $dir/res ] || continue
  find $dir/res -name values.xml -exec sed -i 's/<id name=/<item type="id" name=/' {} +
  res="$res -S $dir/res"
  packages="$packages:$(grep -o 'package="[^"]*' $dir/AndroidManifest.xml | cut -d'"' -f2)"
done
rm -rf gen && mkdir gen
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -F resources.ap_ -J gen --extra-packages ${packages#:}
rm gen/com/dalmeza/radio021/R.java
javac -nowarn -d classes $(find gen -name R.java)
