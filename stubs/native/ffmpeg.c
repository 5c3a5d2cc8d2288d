/*
 * Stand-in for the native library libffmpeg: com.sl.whale.audioengine.mediainfo.MediaInfoHelper.
 * Each function matches its Java native declaration; see sa_common.h for what the stand-in does.
 */
#include "sa_engine.h"

/* ---- com.sl.whale.audioengine.mediainfo.MediaInfoHelper ---- */

JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_mediainfo_MediaInfoHelper_nativeDestroy(JNIEnv *env, jobject thiz) {
    sa_state_free(env, thiz);
}
JNIEXPORT jfloat JNICALL Java_com_sl_whale_audioengine_mediainfo_MediaInfoHelper_nativeGetAudioDuration(JNIEnv *env, jobject thiz) {
    MI_GET((jfloat) m->audio_duration_s)
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_mediainfo_MediaInfoHelper_nativeGetBitrate(JNIEnv *env, jobject thiz) {
    MI_GET(m->bitrate)
}
JNIEXPORT jfloat JNICALL Java_com_sl_whale_audioengine_mediainfo_MediaInfoHelper_nativeGetFps(JNIEnv *env, jobject thiz) {
    MI_GET(m->fps)
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_mediainfo_MediaInfoHelper_nativeGetVideoBitrate(JNIEnv *env, jobject thiz) {
    MI_GET(m->width > 0 ? m->bitrate : 0)
}
JNIEXPORT jfloat JNICALL Java_com_sl_whale_audioengine_mediainfo_MediaInfoHelper_nativeGetVideoDuration(JNIEnv *env, jobject thiz) {
    MI_GET((jfloat) m->video_duration_s)
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_mediainfo_MediaInfoHelper_nativeGetVideoFrameHeight(JNIEnv *env, jobject thiz) {
    MI_GET(m->height)
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_mediainfo_MediaInfoHelper_nativeGetVideoFrameWidth(JNIEnv *env, jobject thiz) {
    MI_GET(m->width)
}
JNIEXPORT jfloat JNICALL Java_com_sl_whale_audioengine_mediainfo_MediaInfoHelper_nativeGetVideoStartTime(JNIEnv *env, jobject thiz) {
    return 0;
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_mediainfo_MediaInfoHelper_nativeInitWithMediaFile(JNIEnv *env, jobject thiz, jstring aFilePAth) {
    MEDIAINFO_INIT(aFilePAth)
}
JNIEXPORT jboolean JNICALL Java_com_sl_whale_audioengine_mediainfo_MediaInfoHelper_nativeIsSupportFileFormat(JNIEnv *env, jclass clazz, jstring aFilePath) {
    char p[PATHMAX]; sa_str(env, aFilePath, p, PATHMAX); sa_media_info mi; sa_probe(p, &mi);
    return mi.audio_duration_s > 0 || mi.video_duration_s > 0 ? JNI_TRUE : JNI_FALSE;
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_mediainfo_MediaInfoHelper_nativeValidateVideoFile(JNIEnv *env, jclass clazz, jstring aFilePath) {
    char p[PATHMAX]; sa_str(env, aFilePath, p, PATHMAX); sa_media_info mi; sa_probe(p, &mi);
    return mi.width > 0 && mi.video_duration_s > 0 ? 0 : -1;
}
