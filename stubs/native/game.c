/*
 * Stand-in for the game's native library, which cannot be had here: it only reports through
 * android.util.Log the value that GplusActivity.WatchedVedio was given.
 */
#include <jni.h>

JNIEXPORT void JNICALL
Java_com_norlerio_snowUtils_GplusActivity_WatchedVedio(JNIEnv *env, jclass clazz, jboolean watched)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "game");
    jstring message = (*env)->NewStringUTF(env, watched ? "WatchedVedio true" : "WatchedVedio false");
    (*env)->CallStaticIntMethod(env, log, info, tag, message);
}
