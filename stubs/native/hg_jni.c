/*
 * Stand-in for libhg_jni, the native library behind com.smart.bra.business.jni.HgNativeData.
 * The real library is not available and its strings are not reproduced: every getter returns
 * NULL, so HgNativeData.getPublicX() gives null and each caller takes its own "no key" branch.
 */
#include <jni.h>

#define HG_GETTER(X) \
	JNIEXPORT jstring JNICALL Java_com_smart_bra_business_jni_HgNativeData_get##X(JNIEnv *env, jobject obj) \
	{ return NULL; }

HG_GETTER(A)
HG_GETTER(B)
HG_GETTER(C)
HG_GETTER(D)
HG_GETTER(E)
HG_GETTER(F)
