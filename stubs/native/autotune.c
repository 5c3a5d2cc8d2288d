/*
 * Stand-in for the native library libautotune: com.sl.whale.audioengine.autotune.AutoTuneOne.
 * Each function matches its Java native declaration; see sa_common.h for what the stand-in does.
 */
#include "sa_engine.h"

/* ---- com.sl.whale.audioengine.autotune.AutoTuneOne ---- */

JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_autotune_AutoTuneOne_nativeCreate(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_autotune_AutoTuneOne_nativeDestroy(JNIEnv *env, jobject thiz) {}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_autotune_AutoTuneOne_nativeInit(JNIEnv *env, jobject thiz, jstring aSrcFilePath, jstring aTempPath, jstring aMidiPath, jstring aDstFilePath, jlong aStartTimeMs, jlong aEndTimeMs, jint aCycleNum, jint aPitchShift, jint aSampleRate) {
    /* no pitch correction: the source is passed through to the destination */
    char src[PATHMAX], dst[PATHMAX]; sa_str(env, aSrcFilePath, src, PATHMAX); sa_str(env, aDstFilePath, dst, PATHMAX);
    int r = sa_copy_file(src, dst); JavaVM *vm = sa_vm(env);
    if (r == 0) { sa_call_void(vm, thiz, "doStatusCallback", "(II)V", 0, aPitchShift); sa_call_void(vm, thiz, "doStatusCallback", "(II)V", 2, 0); }
    else sa_call_void(vm, thiz, "doStatusCallback", "(II)V", 1, r);
    return r;
}
