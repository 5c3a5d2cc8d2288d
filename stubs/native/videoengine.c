/*
 * Stand-in for the native library libaudioengine (video part): com.sl.whale.videoengine.player.*.
 * Each function matches its Java native declaration; see sa_common.h for what the stand-in does.
 */
#include "sa_engine.h"

/* ---- com.sl.whale.videoengine.player.NativeVideoPlayer ---- */

JNIEXPORT void JNICALL Java_com_sl_whale_videoengine_player_NativeVideoPlayer_nativeCreate(JNIEnv *env, jobject thiz, jint type) {
    ST;
}
JNIEXPORT jint JNICALL Java_com_sl_whale_videoengine_player_NativeVideoPlayer_nativePrepare(JNIEnv *env, jobject thiz, jstring url, jlong startTime, jintArray bitrateList, jint startBitrate, jint buffer_size, jboolean enableRetry, jfloat minBufferLimit, jfloat startThreshold) {
    return video_prepare(env, thiz, url, startTime);
}
JNIEXPORT jint JNICALL Java_com_sl_whale_videoengine_player_NativeVideoPlayer_nativeRetry(JNIEnv *env, jobject thiz, jstring url, jlong startTime, jintArray bitrateList, jint startBitrate, jint buffer_size, jboolean enableRetry, jfloat minBufferLimit, jfloat startThreshold) {
    return video_prepare(env, thiz, url, startTime);
}
JNIEXPORT void JNICALL Java_com_sl_whale_videoengine_player_NativeVideoPlayer_nativeOnSurfaceCreated(JNIEnv *env, jobject thiz, jobject surface, jint width, jint height) {}
JNIEXPORT void JNICALL Java_com_sl_whale_videoengine_player_NativeVideoPlayer_nativeOnSurfaceChanged(JNIEnv *env, jobject thiz, jobject surface, jint width, jint height) {}
JNIEXPORT void JNICALL Java_com_sl_whale_videoengine_player_NativeVideoPlayer_nativeResetRenderSize(JNIEnv *env, jobject thiz, jint left, jint top, jint right, jint bottom) {}
JNIEXPORT void JNICALL Java_com_sl_whale_videoengine_player_NativeVideoPlayer_nativeOnSurfaceDestroyed(JNIEnv *env, jobject thiz, jobject surface) {}
JNIEXPORT void JNICALL Java_com_sl_whale_videoengine_player_NativeVideoPlayer_nativePlay(JNIEnv *env, jobject thiz) {
    video_play(env, thiz);
}
JNIEXPORT jfloat JNICALL Java_com_sl_whale_videoengine_player_NativeVideoPlayer_nativeGetBufferedProgress(JNIEnv *env, jobject thiz) {
    vp_t *v = video_of(env, thiz); return v ? (jfloat) v->clk.duration_ms / 1000.0f : 0;
}
JNIEXPORT jfloat JNICALL Java_com_sl_whale_videoengine_player_NativeVideoPlayer_nativeGetPlayProgress(JNIEnv *env, jobject thiz) {
    vp_t *v = video_of(env, thiz); return v ? (jfloat) sa_clock_pos(&v->clk) / 1000.0f : 0;
}
JNIEXPORT void JNICALL Java_com_sl_whale_videoengine_player_NativeVideoPlayer_nativeSeekToPosition(JNIEnv *env, jobject thiz, jfloat position) {
    vp_t *v = video_of(env, thiz); if (v) { sa_clock_seek(&v->clk, (int64_t) (position * 1000)); v->completed = 0; }
}
JNIEXPORT void JNICALL Java_com_sl_whale_videoengine_player_NativeVideoPlayer_nativePause(JNIEnv *env, jobject thiz) {
    vp_t *v = video_of(env, thiz); if (v) sa_clock_pause(&v->clk);
}
JNIEXPORT void JNICALL Java_com_sl_whale_videoengine_player_NativeVideoPlayer_nativeMute(JNIEnv *env, jobject thiz, jboolean mute) {}
JNIEXPORT void JNICALL Java_com_sl_whale_videoengine_player_NativeVideoPlayer_nativeStop(JNIEnv *env, jobject thiz) {
    video_stop(env, thiz);
}
JNIEXPORT void JNICALL Java_com_sl_whale_videoengine_player_NativeVideoPlayer_nativeSetVocalGainAdjustFactor(JNIEnv *env, jobject thiz, jfloat bassFactor, jfloat voiceFactor, jfloat trebleFactor) {}
JNIEXPORT void JNICALL Java_com_sl_whale_videoengine_player_NativeVideoPlayer_nativeStartDetectAudioVolume(JNIEnv *env, jobject thiz) {}
JNIEXPORT jfloat JNICALL Java_com_sl_whale_videoengine_player_NativeVideoPlayer_nativeStopDetectAudioVolume(JNIEnv *env, jobject thiz) {
    return (jfloat) SILENCE_DB;
}
JNIEXPORT jint JNICALL Java_com_sl_whale_videoengine_player_NativeVideoPlayer_nativePlayAudioClip(JNIEnv *env, jobject thiz, jstring filePath, jint volume, jint repeat_count, jint fadeinTime, jint fadeoutTime, jfloat mixLevel, jint startTime, jboolean isMirror) {
    return clip_play(env, thiz, filePath, repeat_count, 1);
}
JNIEXPORT void JNICALL Java_com_sl_whale_videoengine_player_NativeVideoPlayer_nativeStopAudioClip(JNIEnv *env, jobject thiz, jint clipId) {
    clip_set_state(clipId, 2);
}
JNIEXPORT void JNICALL Java_com_sl_whale_videoengine_player_NativeVideoPlayer_nativePauseAudioClip(JNIEnv *env, jobject thiz, jint clipId) {
    clip_set_state(clipId, 1);
}
JNIEXPORT void JNICALL Java_com_sl_whale_videoengine_player_NativeVideoPlayer_nativeResumeAudioClip(JNIEnv *env, jobject thiz, jint clipId) {
    clip_set_state(clipId, 0);
}
JNIEXPORT void JNICALL Java_com_sl_whale_videoengine_player_NativeVideoPlayer_nativeMoveAudioTrack(JNIEnv *env, jobject thiz, jint clipId, jint track_index) {}
JNIEXPORT jint JNICALL Java_com_sl_whale_videoengine_player_NativeVideoPlayer_nativeAddAudioClip(JNIEnv *env, jobject thiz, jstring filePath, jint volume, jint start_time, jint repeat_count, jfloat mixLevel, jint fadeInTime) {
    return clip_play(env, thiz, filePath, repeat_count, 1);
}
JNIEXPORT void JNICALL Java_com_sl_whale_videoengine_player_NativeVideoPlayer_nativeMuteAudioClip(JNIEnv *env, jobject thiz, jint clipId) {}
JNIEXPORT void JNICALL Java_com_sl_whale_videoengine_player_NativeVideoPlayer_nativeUnMuteAudioClip(JNIEnv *env, jobject thiz, jint clipId) {}

/* ---- com.sl.whale.videoengine.player.CommonVideoPlayer ---- */

JNIEXPORT jboolean JNICALL Java_com_sl_whale_videoengine_player_CommonVideoPlayer_prepare(JNIEnv *env, jobject thiz, jstring url, jintArray bitrateList, jint buffer_size, jint startBitrate, jboolean enableRetry, jfloat minBufferLimit, jfloat startThreshold, jint width, jint height, jobject callback) {
    return video_prepare(env, thiz, url, 0) == 0 ? JNI_TRUE : JNI_FALSE;
}
JNIEXPORT void JNICALL Java_com_sl_whale_videoengine_player_CommonVideoPlayer_onSurfaceCreated(JNIEnv *env, jobject thiz, jobject surface, jint width, jint height) {}
JNIEXPORT void JNICALL Java_com_sl_whale_videoengine_player_CommonVideoPlayer_onSurfaceDestroyed(JNIEnv *env, jobject thiz, jobject surface) {}
JNIEXPORT void JNICALL Java_com_sl_whale_videoengine_player_CommonVideoPlayer_play(JNIEnv *env, jobject thiz) {
    video_play(env, thiz);
}
JNIEXPORT jfloat JNICALL Java_com_sl_whale_videoengine_player_CommonVideoPlayer_getBufferedProgress(JNIEnv *env, jobject thiz) {
    vp_t *v = video_of(env, thiz); return v ? (jfloat) v->clk.duration_ms / 1000.0f : 0;
}
JNIEXPORT jfloat JNICALL Java_com_sl_whale_videoengine_player_CommonVideoPlayer_getPlayProgress(JNIEnv *env, jobject thiz) {
    vp_t *v = video_of(env, thiz); return v ? (jfloat) sa_clock_pos(&v->clk) / 1000.0f : 0;
}
JNIEXPORT void JNICALL Java_com_sl_whale_videoengine_player_CommonVideoPlayer_seekToPosition(JNIEnv *env, jobject thiz, jfloat position) {
    vp_t *v = video_of(env, thiz); if (v) { sa_clock_seek(&v->clk, (int64_t) (position * 1000)); v->completed = 0; }
}
JNIEXPORT void JNICALL Java_com_sl_whale_videoengine_player_CommonVideoPlayer_pause(JNIEnv *env, jobject thiz) {
    vp_t *v = video_of(env, thiz); if (v) sa_clock_pause(&v->clk);
}
JNIEXPORT void JNICALL Java_com_sl_whale_videoengine_player_CommonVideoPlayer_stop(JNIEnv *env, jobject thiz) {
    video_stop(env, thiz);
}
JNIEXPORT void JNICALL Java_com_sl_whale_videoengine_player_CommonVideoPlayer_resetRenderSize(JNIEnv *env, jobject thiz, jint left, jint top, jint right, jint bottom) {}
