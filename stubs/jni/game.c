/*
 * Stand-in for the game's C++ engine library (libgame), which is not part of this project.
 * It implements only the natives that PayAndroidApi calls, and reports each call it receives
 * through android.util.Log.i with tag "game".
 */
#include <jni.h>
#include <stdio.h>

static void logGame(JNIEnv *env, const char *msg)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, msg));
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_PayAndroidApi_nativeBuySuccess(JNIEnv *env, jobject thiz, jint payId)
{
	char msg[48];
	snprintf(msg, sizeof msg, "nativeBuySuccess %d", (int) payId);
	logGame(env, msg);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_PayAndroidApi_nativeOnBackPressed(JNIEnv *env, jobject thiz)
{
	logGame(env, "nativeOnBackPressed");
}
