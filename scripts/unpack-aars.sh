#!/bin/bash
# Unpacks each AAR of $1 into its own folder under $2 and rewrites the two resource forms
# that Debian's aapt 1 can't read (<id> tags and re-declared formats of android: attrs);
# android:lStar, newer than Debian's framework, becomes a local attr of the same R field name.
set -e
mkdir -p "$2"
for f in "$1"/*.aar; do
  d="$2/$(basename "$f" .aar)"
  if [ -d "$d" ]; then continue; fi
  unzip -qo "$f" -d "$d"
  find "$d" -path '*/res/values*' -name '*.xml' -exec sed -i \
    -e 's/<id name=\("[^"]*"\)/<item type="id" name=\1/g' \
    -e 's/<attr format="[a-z|]*" name="android:/<attr name="android:/g' \
    -e 's/<attr name="android:lStar"\/>/<attr format="float" name="android_lStar"\/>/g' {} +
done
