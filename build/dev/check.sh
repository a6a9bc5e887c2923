#!/bin/bash
# Fast compile check (development): compiles the given .kt/.java files (paths under the checkout or absolute)
# against the last full build's classes (target/classes, target/test-classes) and the dependency jars
# (target/cp.txt, from mvn dependency:build-classpath -Dmdep.outputFile=target/cp.txt). Writes only under target/.
# usage: build/dev/check.sh path/to/A.kt path/to/B.java ...  (with CHECK_OUT=dir, the classes are written there and kept)
set -u
ROOT=$(cd "$(dirname "$0")/../.." && pwd)
M=$HOME/.m2/repository
BASE=$ROOT/target/classes:$ROOT/target/test-classes
CP=$BASE:$(cat $ROOT/target/cp.txt)
KC=$M/org/jetbrains/kotlin/kotlin-compiler/2.1.21/kotlin-compiler-2.1.21.jar:$M/org/jetbrains/kotlin/kotlin-stdlib/2.1.21/kotlin-stdlib-2.1.21.jar:$(ls $M/org/jetbrains/kotlin/kotlin-script-runtime/2.1.21/*.jar 2>/dev/null || ls $M/org/jetbrains/kotlin/kotlin-script-runtime/*/*.jar | tail -1):$M/org/jetbrains/kotlin/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar:$M/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar:$(ls $M/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.8.0/*.jar 2>/dev/null || echo $M/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.9.0/kotlinx-coroutines-core-jvm-1.9.0.jar):$M/org/jetbrains/annotations/13.0/annotations-13.0.jar
OUT=${CHECK_OUT:-$(mktemp -d $ROOT/target/chk.XXXX)}
KT=(); JV=()
for f in "$@"; do
  case "$f" in /*) ;; *) f=$ROOT/$f;; esac
  case "$f" in *.kt) KT+=("$f");; *.java) JV+=("$f");; esac
done
rc=0
if [ ${#KT[@]} -gt 0 ]; then
  java -Xmx4g -Xss8m -cp "$KC" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -jvm-target 17 -nowarn \
    -Xplugin=$M/org/jetbrains/kotlin/kotlin-parcelize-compiler/2.1.21/kotlin-parcelize-compiler-2.1.21.jar -Xfriend-paths=${BASE/:/,} \
    -Xnullability-annotations=@android.annotation:warn \
    -cp "$CP:$M/org/jetbrains/kotlin/kotlin-stdlib/2.1.21/kotlin-stdlib-2.1.21.jar" -d $OUT "${KT[@]}" "${JV[@]}" 2>&1 | grep -v "^warning" ; rc=${PIPESTATUS[0]}
fi
if [ $rc -eq 0 ] && [ ${#JV[@]} -gt 0 ]; then
  javac -nowarn -Xmaxerrs 500 -proc:none -encoding UTF-8 -cp "$OUT:$CP" -d $OUT "${JV[@]}" 2>&1 | grep -v "^Note:"; rc=${PIPESTATUS[0]}
fi
[ -n "${CHECK_OUT:-}" ] || rm -rf $OUT
[ $rc -eq 0 ] && echo "CHECK OK" || echo "CHECK FAILED"
exit $rc
