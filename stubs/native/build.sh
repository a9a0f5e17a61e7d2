#!/bin/sh
# Builds the ffWrapper stand-in (ffwrapper.c) over the system libavcodec: build.sh OUTDIR -> OUTDIR/libffWrapper.so
set -e
out=${1:?usage: build.sh OUTDIR}
here=$(cd "$(dirname "$0")" && pwd)
if [ -n "$JAVA_HOME" ] && [ -f "$JAVA_HOME/include/jni.h" ]; then
	jdk=$JAVA_HOME
else
	jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
if pkg-config --exists libavcodec libavutil 2>/dev/null; then
	cflags=$(pkg-config --cflags libavcodec libavutil)
	libs=$(pkg-config --libs libavcodec libavutil)
else
	cflags=
	libs="-lavcodec -lavutil"
fi
mkdir -p "$out"
${CC:-cc} -O2 -fPIC -shared -Wall -I"$jdk/include" -I"$jdk/include/linux" $cflags \
	-o "$out/libffWrapper.so" "$here/ffwrapper.c" $libs
