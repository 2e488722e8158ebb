/*
 * Stand-in for libhg_jni, the native library behind com.smart.bra.business.jni.HgNativeData.
 * The real library is not available and its strings are not reproduced: every getter returns
 * NULL, so HgNativeData.getPublicX() gives null and each caller takes its own "no key" branch.
 * Only the getters that the app calls (getPublicC and getPublicF) are here.
 */
#include <jni.h>

#define HG_GETTER(X) \
	JNIEXPORT jstring JNICALL Java_com_smart_bra_business_jni_HgNativeData_get##X(JNIEnv *env, jobject obj) \
	{ return NULL; }

HG_GETTER(C)
HG_GETTER(F)
