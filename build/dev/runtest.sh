#!/bin/bash
# Runs JUnit test classes with Robolectric, without Maven, against the last full build (/tmp/base-classes,
# /tmp/base-robolectric). usage: /work/tools/runtest.sh <TestClass fully.qualified.Name> <files to compile: tests + changed sources...>
# Example: /work/tools/runtest.sh com.foo.BarTest src/test/java/com/foo/BarTest.java src/main/java/com/foo/Bar.kt
set -u
T=$1; shift
M=/root/.m2/repository
OUT=$(mktemp -d /tmp/rt.XXXX)
BASE=/tmp/base-classes
CP=$BASE:$(cat /tmp/cp.txt)
KC=$M/org/jetbrains/kotlin/kotlin-compiler/2.1.21/kotlin-compiler-2.1.21.jar:$M/org/jetbrains/kotlin/kotlin-stdlib/2.1.21/kotlin-stdlib-2.1.21.jar:$(ls $M/org/jetbrains/kotlin/kotlin-script-runtime/*/*.jar | tail -1):$M/org/jetbrains/kotlin/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar:$M/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar:$M/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.9.0/kotlinx-coroutines-core-jvm-1.9.0.jar:$M/org/jetbrains/annotations/13.0/annotations-13.0.jar
KT=(); JV=()
for f in "$@"; do
  case "$f" in /*) ;; *) f=/work/main/$f;; esac
  case "$f" in *.kt) KT+=("$f");; *.java) JV+=("$f");; esac
done
rc=0
if [ ${#KT[@]} -gt 0 ]; then
  java -Xmx4g -Xss8m -cp "$KC" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -jvm-target 17 -nowarn \
    -Xplugin=$M/org/jetbrains/kotlin/kotlin-parcelize-compiler/2.1.21/kotlin-parcelize-compiler-2.1.21.jar \
    -cp "$CP" -d $OUT "${KT[@]}" "${JV[@]}" 2>&1 | grep -v "^warning"; rc=${PIPESTATUS[0]}
fi
if [ $rc -eq 0 ] && [ ${#JV[@]} -gt 0 ]; then
  javac -nowarn -proc:none -encoding UTF-8 -cp "$OUT:$CP" -d $OUT "${JV[@]}" 2>&1 | grep -v "^Note:"; rc=${PIPESTATUS[0]}
fi
if [ $rc -ne 0 ]; then echo "COMPILE FAILED"; rm -rf $OUT; exit 1; fi
cp /work/main/src/test/resources/robolectric.properties $OUT/ 2>/dev/null
cd /tmp && timeout 600 java -Xmx3g -Drobolectric.usePreinstrumentedJars=false -cp "$OUT:/tmp/base-robolectric:$CP" org.junit.runner.JUnitCore "$T" 2>&1 | grep -v "^\s*at org.junit\|^\s*at java.base\|^\s*at org.robolectric.internal\|^\s*at jdk.internal" | tail -80
rm -rf $OUT
