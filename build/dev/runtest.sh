#!/bin/bash
# Runs a JUnit test class with Robolectric, without Maven, against the last full build (target/classes,
# target/test-classes, target/robolectric, target/cp.txt): check.sh compiles the given files, then JUnit runs the class.
# usage: build/dev/runtest.sh <fully.qualified.TestClass> <files to compile: tests + changed sources...>
set -u
T=$1; shift
ROOT=$(cd "$(dirname "$0")/../.." && pwd); B=$ROOT/target
OUT=$(mktemp -d $B/rt.XXXX)
if ! res=$(CHECK_OUT=$OUT "$(dirname "$0")/check.sh" "$@"); then
  echo "$res" | tail -40; echo "COMPILE FAILED"; rm -rf $OUT; exit 1
fi
cp $ROOT/src/test/resources/robolectric.properties $OUT/ 2>/dev/null
cd $ROOT && timeout 600 java -Xmx3g -Drobolectric.usePreinstrumentedJars=false -cp "$OUT:$B/robolectric:$B/classes:$B/test-classes:$(cat $B/cp.txt)" org.junit.runner.JUnitCore "$T" 2>&1 | grep -v "^\s*at org.junit\|^\s*at java.base\|^\s*at org.robolectric.internal\|^\s*at jdk.internal" | tail -80
rm -rf $OUT
