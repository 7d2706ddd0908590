/*
 * Stand-in for the app's native library "hello-jni". The real library hides the production
 * endpoints; this one answers the address of the backend stand-in (stubs/server) from the
 * setting DP_BACKEND_URL, defaulting to this machine.
 */
#include <jni.h>
#include <stdlib.h>

static jstring backend(JNIEnv *env) {
    const char *url = getenv("DP_BACKEND_URL");
    return (*env)->NewStringUTF(env, url && *url ? url : "http://127.0.0.1:8089/");
}

JNIEXPORT jstring JNICALL Java_com_renlerel_dp_caption_App_url(JNIEnv *env, jclass cls) {
    return backend(env);
}

JNIEXPORT jstring JNICALL Java_com_renlerel_dp_caption_App_url2(JNIEnv *env, jclass cls) {
    return backend(env);
}
