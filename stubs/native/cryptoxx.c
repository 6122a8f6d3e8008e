/*
 * cryptoxx.c - stand-in for the vendor's "cryptoxx" native library, written for this
 * project. The app only loads it (before ckslibrary); it does no work of its own.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	(void)vm;
	(void)reserved;
	return JNI_VERSION_1_6;
}
