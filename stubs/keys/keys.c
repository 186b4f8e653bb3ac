/*
 * Stand-in for the app's native "keys" library (JNI). The real library holds the API credential
 * and the app hash; this one holds no value of its own and returns the environment's
 * EVNERO_API_USERNAME, EVNERO_API_PASSWORD and EVNERO_APP_HASH (empty when unset).
 */
#include <jni.h>
#include <stdlib.h>

static jstring env_string(JNIEnv *env, const char *name) {
    const char *value = getenv(name);
    return (*env)->NewStringUTF(env, value ? value : "");
}

JNIEXPORT jstring JNICALL Java_org_evnero_data_constants_IConstants_getAPIUsername(JNIEnv *env, jobject self) {
    return env_string(env, "EVNERO_API_USERNAME");
}

JNIEXPORT jstring JNICALL Java_org_evnero_data_constants_IConstants_getAPIPassword(JNIEnv *env, jobject self) {
    return env_string(env, "EVNERO_API_PASSWORD");
}

JNIEXPORT jstring JNICALL Java_org_evnero_data_UtilsKt_getAppHash(JNIEnv *env, jclass type) {
    return env_string(env, "EVNERO_APP_HASH");
}
