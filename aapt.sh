# Run by Maven in generate-sources: unpacks the libraries' aars for javac and Robolectric,
# then makes R for the app and each library, and the resource apk, with aapt.
set -e
cd target
mkdir -p generated-sources/r classes
res= pkgs=
for a in aar/*.aar; do
  d=${a%.aar}
  rm -rf $d && unzip -q $a -d $d
  [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d classes
  [ ! -d $d/res ] || res="$res -S $d/res"
  pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
aapt package -f -m --auto-add-overlay --extra-packages ${pkgs#:} -S ../src/main/res $res \
  -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -J generated-sources/r -F resources.ap_
