#!/usr/bin/env bash
# Usage: build/fixpoint.sh <checkout dir> <part|all> [max rounds]
# Compiles the checkout; every first-commit file of <part> ($shared/<part>.txt, the parts beside the checkout) that has
# compile errors is added to build/excluded/<part>.txt; repeats until the build compiles.
# Errors in files of other parts (or in files of no part) stop it: look at target/fixpoint.log.
set -u
dir=$1; only=$2; rounds=${3:-30}
cd "$dir" && mkdir -p target
shared=$(cd .. && pwd)/shared/parts
for i in $(seq 1 "$rounds"); do
  mvn -B -o -q compile > target/fixpoint.log 2>&1 && { echo "round $i: compiles"; exit 0; }
  grep -oE '/[^ :]*/target/src-included/(main|stubs|r)/[^:]+\.(kt|java)' target/fixpoint.log | sed 's#.*target/src-included/main/#main/#; s#.*target/src-included/\(stubs\|r\)/#\1:#' | sort -u > target/fixpoint.all
  sed -n 's#^main/##p' target/fixpoint.all > target/fixpoint.err
  n=$(wc -l < target/fixpoint.err); added=0
  for p in $shared/*.txt; do
    part=$(basename "$p" .txt)
    [ "$only" = all ] || [ "$only" = "$part" ] || continue
    hits=$(grep -Fxf <(sed 's#^src/main/java/##' "$p") target/fixpoint.err)
    [ -n "$hits" ] && { echo "$hits" >> "build/excluded/$part.txt"; sort -u -o "build/excluded/$part.txt" "build/excluded/$part.txt"; added=$((added + $(echo "$hits" | wc -l))); }
  done
  echo "round $i: $n files with errors, $added excluded"
  if [ "$added" = 0 ]; then
    echo "errors this tool may not exclude (other parts, new files, stubs, R):"; grep -v '^main/' target/fixpoint.all; grep -Fvxf <(sed 's#^src/main/java/##' $shared/*.txt) target/fixpoint.err
    [ "$only" = all ] || comm -12 <(sort target/fixpoint.err) <(sed 's#^src/main/java/##' $shared/*.txt | sort)
    exit 1
  fi
done
