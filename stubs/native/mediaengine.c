/*
 * Stand-in for the native library libmediaengine: com.gallavik.infra.mediaengine.*.
 * Each function matches its Java native declaration; see sa_common.h for what the stand-in does.
 */
#include "sa_engine.h"

/* ---- com.gallavik.infra.mediaengine.mediainfo.FFmpegMediaInfoExtractor ---- */

JNIEXPORT jint JNICALL Java_com_gallavik_infra_mediaengine_mediainfo_FFmpegMediaInfoExtractor_nativeInitWithMediaFile(JNIEnv *env, jobject thiz, jstring path) {
    MEDIAINFO_INIT(path)
}
JNIEXPORT void JNICALL Java_com_gallavik_infra_mediaengine_mediainfo_FFmpegMediaInfoExtractor_nativeDestroy(JNIEnv *env, jobject thiz) {
    sa_state_free(env, thiz);
}
JNIEXPORT jfloat JNICALL Java_com_gallavik_infra_mediaengine_mediainfo_FFmpegMediaInfoExtractor_nativeGetAudioDuration(JNIEnv *env, jobject thiz) {
    MI_GET((jfloat) m->audio_duration_s)
}
JNIEXPORT jfloat JNICALL Java_com_gallavik_infra_mediaengine_mediainfo_FFmpegMediaInfoExtractor_nativeGetVideoDuration(JNIEnv *env, jobject thiz) {
    MI_GET((jfloat) m->video_duration_s)
}
JNIEXPORT jfloat JNICALL Java_com_gallavik_infra_mediaengine_mediainfo_FFmpegMediaInfoExtractor_nativeGetVideoStartTime(JNIEnv *env, jobject thiz) {
    return 0;
}
JNIEXPORT jint JNICALL Java_com_gallavik_infra_mediaengine_mediainfo_FFmpegMediaInfoExtractor_nativeGetBitrate(JNIEnv *env, jobject thiz) {
    MI_GET(m->bitrate)
}
JNIEXPORT jint JNICALL Java_com_gallavik_infra_mediaengine_mediainfo_FFmpegMediaInfoExtractor_nativeGetVideoBitrate(JNIEnv *env, jobject thiz) {
    MI_GET(m->width > 0 ? m->bitrate : 0)
}
JNIEXPORT jfloat JNICALL Java_com_gallavik_infra_mediaengine_mediainfo_FFmpegMediaInfoExtractor_nativeGetFps(JNIEnv *env, jobject thiz) {
    MI_GET(m->fps)
}
JNIEXPORT jint JNICALL Java_com_gallavik_infra_mediaengine_mediainfo_FFmpegMediaInfoExtractor_nativeGetVideoFrameWidth(JNIEnv *env, jobject thiz) {
    MI_GET(m->width)
}
JNIEXPORT jint JNICALL Java_com_gallavik_infra_mediaengine_mediainfo_FFmpegMediaInfoExtractor_nativeGetVideoFrameHeight(JNIEnv *env, jobject thiz) {
    MI_GET(m->height)
}

/* ---- com.gallavik.infra.mediaengine.RhythmMVConfigExtractor ---- */

JNIEXPORT jint JNICALL Java_com_gallavik_infra_mediaengine_RhythmMVConfigExtractor_nativeGetMaxSupportedImageCount(JNIEnv *env, jobject thiz, jstring configFile, jlong audioStartTime, jlong audioPlayDuration) {
    /* one image a second of audio, at least one, when the config file exists */
    char p[PATHMAX]; sa_str(env, configFile, p, PATHMAX); sa_media_info mi; sa_probe(p, &mi);
    if (!mi.exists) return 0; long n = (long) (audioPlayDuration / 1000); return (jint) (n < 1 ? 1 : n);
}
