/*
 * Stand-in for the native libraries that the app loads but whose Java side declares no
 * native method of its own: libxlab-ai-android-sdk (loaded with the audio engine) and the
 * IM engine's libsqlite3, libGaeaLwp, libGaeaLwpOverBifrost and libaim. Each is built from
 * this file alone, so that System.loadLibrary finds it.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    (void) vm;
    (void) reserved;
    return JNI_VERSION_1_6;
}
