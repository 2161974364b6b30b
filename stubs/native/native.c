/*
 * Stand-in for the app's native library "native" (libnative.so), which RestClient loads with
 * System.loadLibrary("native"). The product's library and its signing key are not available;
 * this one returns a stand-in key, used by RestClient to sign requests (SIG = hex MD5 of
 * key + query + body) and checked by the stand-in server (stubs/server, StubServer.NATIVE_KEY).
 * Built by the Maven build with gcc into target/native/libnative.so.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_garvedor_android_rest_RestClient_getNativeKey(JNIEnv *env, jclass clazz)
{
    return (*env)->NewStringUTF(env, "stand-in-signing-key");
}
