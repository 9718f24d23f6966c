/*
 * Stand-in for the native game library (libgame.so): the natives that Java calls. Each prints
 * what it receives to stderr, a value only when it changes (setPercent is called in a tight loop).
 */
#include <jni.h>
#include <stdio.h>

static void report(const char *name, int value, int *last, int *seen)
{
	if (!*seen || *last != value) {
		fprintf(stderr, "libgame: %s(%d)\n", name, value);
		fflush(stderr);
		*last = value;
		*seen = 1;
	}
}

#define SETTER(cls, name) \
	JNIEXPORT void JNICALL Java_com_dravalix_fanxian_##cls##_##name(JNIEnv *env, jclass c, jint value) \
	{ \
		static int last, seen; \
		report(#name, value, &last, &seen); \
	}

SETTER(FanXian, setPlatform)
SETTER(FanXian, setUsedMemory)
SETTER(FanXian, setFreeMemory)
SETTER(FanXian, setFailTag)
SETTER(FanXian, setPercent)
SETTER(Java2C, setRepair)

#define CALL(cls, name) \
	JNIEXPORT void JNICALL Java_com_dravalix_fanxian_##cls##_##name(JNIEnv *env, jclass c) \
	{ \
		fprintf(stderr, "libgame: %s()\n", #name); \
		fflush(stderr); \
	}

CALL(Java2C, InitCrashReport)
CALL(Java2C2, pauseAllGameSound)
CALL(Java2C2, resumeAllGameSound)

JNIEXPORT jstring JNICALL Java_com_dravalix_fanxian_Java2C_lowRam(JNIEnv *env, jclass c)
{
	fprintf(stderr, "libgame: lowRam()\n");
	return (*env)->NewStringUTF(env, "Little memory is free: the game may not run smoothly.");
}

JNIEXPORT jstring JNICALL Java_com_dravalix_fanxian_Java2C_lowGreem(JNIEnv *env, jclass c)
{
	fprintf(stderr, "libgame: lowGreem()\n");
	return (*env)->NewStringUTF(env, "The screen is small: the game may not show well.");
}
