/*
 * Stand-in for the native library libaudioengine: com.sl.whale.audioengine.* and com.sl.whale.common.flog.FLogger.
 * Each function matches its Java native declaration; see sa_common.h for what the stand-in does.
 */
#include "sa_engine.h"

/* ---- com.sl.whale.audioengine.audioplayer.OboeAudioPlayer ---- */

JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_audioplayer_OboeAudioPlayer_native_1create(JNIEnv *env, jobject thiz) {
    ST; return 0;
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_audioplayer_OboeAudioPlayer_native_1destroy(JNIEnv *env, jobject thiz) {
    sa_state_free(env, thiz); return 0;
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_audioplayer_OboeAudioPlayer_native_1setDataSource(JNIEnv *env, jobject thiz, jstring audioSource) {
    obj_t *s = ST; if (!s) return; sa_str(env, audioSource, s->path[0], PATHMAX);
    sa_media_info mi; sa_probe(s->path[0], &mi); s->clk.duration_ms = (int64_t) (mi.audio_duration_s * 1000); sa_clock_seek(&s->clk, 0);
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_audioplayer_OboeAudioPlayer_native_1start(JNIEnv *env, jobject thiz) {
    obj_t *s = ST; if (s) sa_clock_start(&s->clk);
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_audioplayer_OboeAudioPlayer_native_1stop(JNIEnv *env, jobject thiz) {
    obj_t *s = ST; if (s) { sa_clock_pause(&s->clk); sa_clock_seek(&s->clk, 0); }
}

/* ---- com.sl.whale.audioengine.audiorecorder.OboeRecorder ---- */

JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_audiorecorder_OboeRecorder_enableEffect(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_audiorecorder_OboeRecorder_disableEffect(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_audiorecorder_OboeRecorder_native_1create(JNIEnv *env, jobject thiz) {
    obj_t *s = ST; if (s) { s->sample_rate = g_default_rate; s->channels = 1; s->volume = 1; }
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_audiorecorder_OboeRecorder_native_1destroy(JNIEnv *env, jobject thiz) {
    sa_state_free(env, thiz);
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_audiorecorder_OboeRecorder_native_1setAudioApi(JNIEnv *env, jobject thiz, jint audioApi) {}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_audiorecorder_OboeRecorder_native_1enableLowLatencyMode(JNIEnv *env, jobject thiz, jboolean enable) {}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_audiorecorder_OboeRecorder_native_1configRecordingFile(JNIEnv *env, jobject thiz, jint sampleRate, jint channelCount, jint bitRate, jstring recordingFilePath) {
    obj_t *s = ST; if (!s) return; s->sample_rate = sampleRate; s->channels = channelCount; sa_str(env, recordingFilePath, s->path[1], PATHMAX);
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_audiorecorder_OboeRecorder_native_1setAccompanyFilePath(JNIEnv *env, jobject thiz, jstring accompanyPath, jstring songPath) {
    obj_t *s = ST; if (!s) return; sa_str(env, accompanyPath, s->path[0], PATHMAX);
    sa_media_info mi; sa_probe(s->path[0], &mi); s->clk.duration_ms = (int64_t) (mi.audio_duration_s * 1000);
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_audiorecorder_OboeRecorder_native_1setAccVolume(JNIEnv *env, jobject thiz, jfloat ratio, jfloat ratio2) {}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_audiorecorder_OboeRecorder_native_1setEarphoneVolume(JNIEnv *env, jobject thiz, jfloat ratio) {}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_audiorecorder_OboeRecorder_native_1prepare(JNIEnv *env, jobject thiz, jlong start, jlong endPlayTime) {
    obj_t *s = ST; if (!s) return -1;
    if (endPlayTime > 0 && (s->clk.duration_ms <= 0 || endPlayTime < s->clk.duration_ms)) s->clk.duration_ms = endPlayTime;
    sa_clock_seek(&s->clk, start); s->rec_ms = 0; s->rec_start = 0; return 0;
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_audiorecorder_OboeRecorder_native_1start(JNIEnv *env, jobject thiz) {
    obj_t *s = ST; if (!s) return -1; sa_clock_start(&s->clk); if (!s->rec_start) s->rec_start = sa_now_ms(); return 0;
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_audiorecorder_OboeRecorder_native_1pause(JNIEnv *env, jobject thiz) {
    obj_t *s = ST; if (!s) return -1; sa_clock_pause(&s->clk); rec_pause(s); return 0;
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_audiorecorder_OboeRecorder_native_1stop(JNIEnv *env, jobject thiz) {
    obj_t *s = ST; if (!s) return; sa_clock_pause(&s->clk); rec_pause(s);
    if (s->path[1][0]) sa_write_silent_wav(s->path[1], s->sample_rate, s->channels, s->rec_ms);
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_audiorecorder_OboeRecorder_native_1getSampleRate(JNIEnv *env, jobject thiz) {
    obj_t *s = ST; return s ? s->sample_rate : g_default_rate;
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_audiorecorder_OboeRecorder_native_1getDuration(JNIEnv *env, jobject thiz) {
    obj_t *s = ST; return s ? (jint) rec_ms(s) : 0;
}
JNIEXPORT jdouble JNICALL Java_com_sl_whale_audioengine_audiorecorder_OboeRecorder_native_1getCurrentDb(JNIEnv *env, jobject thiz) {
    return SILENCE_DB;
}
JNIEXPORT jdouble JNICALL Java_com_sl_whale_audioengine_audiorecorder_OboeRecorder_native_1getVocalGain(JNIEnv *env, jobject thiz) {
    return 1.0;
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_audiorecorder_OboeRecorder_native_1enableAudioPreview(JNIEnv *env, jobject thiz, jboolean enable) {}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_audiorecorder_OboeRecorder_native_1setAccompanyMode(JNIEnv *env, jobject thiz, jint mode) {}
JNIEXPORT jlong JNICALL Java_com_sl_whale_audioengine_audiorecorder_OboeRecorder_native_1getCurrentPlayTimeMillis(JNIEnv *env, jobject thiz) {
    obj_t *s = ST; return s ? sa_clock_pos(&s->clk) : 0;
}
JNIEXPORT jlong JNICALL Java_com_sl_whale_audioengine_audiorecorder_OboeRecorder_native_1seekToPlayPosition(JNIEnv *env, jobject thiz, jlong seekPosInMillis) {
    obj_t *s = ST; if (!s) return 0; sa_clock_seek(&s->clk, seekPosInMillis); sa_clock_start(&s->clk); return sa_clock_pos(&s->clk);
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_audiorecorder_OboeRecorder_native_1setDefaultSampleRate(JNIEnv *env, jclass clazz, jint sampleRate) {
    if (sampleRate > 0) g_default_rate = sampleRate;
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_audiorecorder_OboeRecorder_native_1setDefaultFramesPerBurst(JNIEnv *env, jclass clazz, jint framesPerBurst) {}

/* ---- com.sl.whale.audioengine.audiorecorder.OpenSLESRecorder ---- */

JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_audiorecorder_OpenSLESRecorder_native_1getSampleRate(JNIEnv *env, jobject thiz) {
    return g_default_rate;
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_audiorecorder_OpenSLESRecorder_native_1prepare(JNIEnv *env, jobject thiz) {
    return 0;
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_audiorecorder_OpenSLESRecorder_native_1start(JNIEnv *env, jobject thiz) {
    return 0;
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_audiorecorder_OpenSLESRecorder_native_1pause(JNIEnv *env, jobject thiz) {
    return 0;
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_audiorecorder_OpenSLESRecorder_native_1stop(JNIEnv *env, jobject thiz) {
    return 0;
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_audiorecorder_OpenSLESRecorder_native_1enableInEarMonitoring(JNIEnv *env, jobject thiz, jboolean on) {
    return 0;
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_audiorecorder_OpenSLESRecorder_native_1release(JNIEnv *env, jobject thiz) {
    return 0;
}

/* ---- com.sl.whale.audioengine.barragemerger.BarrageAudioTrackMerger ---- */

JNIEXPORT jboolean JNICALL Java_com_sl_whale_audioengine_barragemerger_BarrageAudioTrackMerger_nativeInit(JNIEnv *env, jobject thiz, jstring aSrcMp4FilePath, jstring aDstAacFilePath, jobjectArray aBarrageModel, jfloat aMajorVocalMicVolume, jfloat aMajorVocalPlaybackVolume, jfloat aBeatVolume, jfloat aEchoVolume, jfloat aOutputSamplingRate) {
    obj_t *s = ST; if (!s) return JNI_FALSE; sa_str(env, aSrcMp4FilePath, s->path[0], PATHMAX); sa_str(env, aDstAacFilePath, s->path[1], PATHMAX);
    sa_media_info mi; sa_probe(s->path[0], &mi); return mi.exists ? JNI_TRUE : JNI_FALSE;
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_barragemerger_BarrageAudioTrackMerger_nativeDestroy(JNIEnv *env, jobject thiz) {
    sa_state_free(env, thiz);
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_barragemerger_BarrageAudioTrackMerger_nativeStart(JNIEnv *env, jobject thiz) {
    /* no mixing: the source's audio is passed through unchanged */
    obj_t *s = ST; if (!s) return; int r = sa_copy_file(s->path[0], s->path[1]);
    JavaVM *vm = sa_vm(env);
    if (r == 0) { sa_call_void(vm, thiz, "doAudioMergerCallback", "(II)V", 1, 100); sa_call_void(vm, thiz, "doAudioMergerCallback", "(II)V", 0, 0); }
    else sa_call_void(vm, thiz, "doAudioMergerCallback", "(II)V", -1, -1);
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_barragemerger_BarrageAudioTrackMerger_nativeStop(JNIEnv *env, jobject thiz) {}

/* ---- com.sl.whale.audioengine.recording.ktv.KTVRoomRecordingConsumer ---- */

JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_ktv_KTVRoomRecordingConsumer_setAudioEffect(JNIEnv *env, jobject thiz, jobject audioEffect) {}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_recording_ktv_KTVRoomRecordingConsumer_startRecording(JNIEnv *env, jobject thiz, jint outSampleRate, jint outputChannel, jobject audioEffect) {
    return ktv_start(env, thiz, outSampleRate, outputChannel);
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_recording_ktv_KTVRoomRecordingConsumer_stopRecord(JNIEnv *env, jobject thiz) {
    return ktv_stop(env, thiz);
}

/* ---- com.sl.whale.audioengine.recording.duet.DuetOfflineProcessor ---- */

JNIEXPORT jboolean JNICALL Java_com_sl_whale_audioengine_recording_duet_DuetOfflineProcessor_processFile(JNIEnv *env, jobject thiz, jstring mp3FilePath, jstring wavFilePath, jfloat patchEmptyDurationInSecs, jfloat alignDiffInSecs) {
    /* no alignment: the result is silence as long as the input */
    obj_t *s = ST; char in[PATHMAX], out[PATHMAX]; sa_str(env, mp3FilePath, in, PATHMAX); sa_str(env, wavFilePath, out, PATHMAX);
    sa_media_info mi; sa_probe(in, &mi); if (!mi.exists) return JNI_FALSE;
    int r = mi.is_wav ? sa_pcm_to_wav(in, out, mi.sample_rate, mi.channels)
                      : sa_write_silent_wav(out, mi.sample_rate ? mi.sample_rate : 44100, mi.channels ? mi.channels : 2, (int64_t) (mi.audio_duration_s * 1000));
    if (s) s->progress = 100; return r == 0 ? JNI_TRUE : JNI_FALSE;
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_duet_DuetOfflineProcessor_destroy(JNIEnv *env, jobject thiz) {
    sa_state_free(env, thiz);
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_recording_duet_DuetOfflineProcessor_getProgress(JNIEnv *env, jobject thiz) {
    obj_t *s = ST; return s ? s->progress : 0;
}

/* ---- com.sl.whale.audioengine.recording.RecordingConsumer ---- */

JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_recording_RecordingConsumer_init(JNIEnv *env, jobject thiz, jstring vocalPath, jstring accompanyPath, jstring mixedPath, jstring finalPath, jint sampleRateInHz, jint bufferSizeInShorts) {
    obj_t *s = ST; if (!s) return -1; memset(s, 0, sizeof *s);
    sa_str(env, vocalPath, s->path[0], PATHMAX); sa_str(env, accompanyPath, s->path[1], PATHMAX);
    sa_str(env, mixedPath, s->path[2], PATHMAX); sa_str(env, finalPath, s->path[3], PATHMAX);
    s->sample_rate = sampleRateInHz > 0 ? sampleRateInHz : 44100; s->channels = 1; return 0;
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_recording_RecordingConsumer_initAutoTune(JNIEnv *env, jobject thiz, jstring vocalPath, jstring outputAutoTunePath, jstring outputAutoTuneAndMixedPath, jstring finalAutoTuneAndMixedMp3Path, jint sampleRateInHz, jint autoTuneBufferSizeInShorts) {
    return -1; /* no auto-tune in the stand-in */
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_recording_RecordingConsumer_getAutoTuneStatus(JNIEnv *env, jobject thiz) {
    return -1;
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_RecordingConsumer_startRecord(JNIEnv *env, jobject thiz) {
    obj_t *s = ST; if (!s) return; sink_open(s); s->rec_start = sa_now_ms();
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_recording_RecordingConsumer_getMergeProgressInRecording(JNIEnv *env, jobject thiz) {
    obj_t *s = ST; return s ? s->progress : 0;
}
JNIEXPORT jboolean JNICALL Java_com_sl_whale_audioengine_recording_RecordingConsumer_isFinishedMergeInRecording(JNIEnv *env, jobject thiz) {
    obj_t *s = ST; return s && s->progress >= 100 ? JNI_TRUE : JNI_FALSE;
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_recording_RecordingConsumer_stopRecord(JNIEnv *env, jobject thiz, jboolean shouldWriteImmediateImmediately) {
    obj_t *s = ST; if (!s) return 0; rec_pause(s); return (jint) sink_close(s);
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_RecordingConsumer_destroy(JNIEnv *env, jobject thiz) {
    obj_t *s = ST; if (s) sink_close(s); sa_state_free(env, thiz);
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_recording_RecordingConsumer_getOffset(JNIEnv *env, jobject thiz) {
    return 0;
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_recording_RecordingConsumer_getVocalStatsDB(JNIEnv *env, jobject thiz) {
    obj_t *s = ST; return (jint) (s ? level_db(s) : SILENCE_DB);
}
JNIEXPORT jfloat JNICALL Java_com_sl_whale_audioengine_recording_RecordingConsumer_getVocalGain(JNIEnv *env, jobject thiz) {
    return 1.0f;
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_recording_RecordingConsumer_getVocalActiveDuration(JNIEnv *env, jobject thiz) {
    obj_t *s = ST; return s ? (jint) s->active_ms : 0;
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_recording_RecordingConsumer_getVocalWave(JNIEnv *env, jobject thiz, jfloatArray vocalWave, jint size, jfloat timeRange, jfloat lastOffsetSecond) {
    return zero_floats(env, vocalWave, size);
}

/* ---- com.sl.whale.audioengine.recording.service.impl.recorder.opensles.OpenSLRecorder ---- */

JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_service_impl_recorder_opensles_OpenSLRecorder_nativeCreate(JNIEnv *env, jobject thiz) {
    ST;
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_recording_service_impl_recorder_opensles_OpenSLRecorder_nativeInit(JNIEnv *env, jobject thiz, jint sampleRate, jint samplesPerBuffer) {
    obj_t *s = ST; if (!s) return -1; s->sample_rate = sampleRate > 0 ? sampleRate : g_default_rate; s->channels = 1; return 0;
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_service_impl_recorder_opensles_OpenSLRecorder_nativeStart(JNIEnv *env, jobject thiz) {
    obj_t *s = ST; if (s) { s->rec_start = sa_now_ms(); s->delivered = 0; }
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_recording_service_impl_recorder_opensles_OpenSLRecorder_nativeGetAudioSamples(JNIEnv *env, jobject thiz, jshortArray out_pcm, jint out_length) {
    obj_t *s = ST; return s ? paced_silence(env, s, out_pcm, out_length) : 0;
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_service_impl_recorder_opensles_OpenSLRecorder_nativeStop(JNIEnv *env, jobject thiz) {
    obj_t *s = ST; if (s) s->rec_start = 0;
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_service_impl_recorder_opensles_OpenSLRecorder_nativeDestroy(JNIEnv *env, jobject thiz) {
    sa_state_free(env, thiz);
}

/* ---- com.sl.whale.audioengine.recording.service.impl.recorder.opensles.OpenSLEchoRecorderServiceImpl ---- */

JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_recording_service_impl_recorder_opensles_OpenSLEchoRecorderServiceImpl_initOpenSLRecorderPlayer(JNIEnv *env, jobject thiz, jint sampleRate, jint bufferSizeInShorts) {
    obj_t *s = ST; if (!s) return -1; s->sample_rate = sampleRate > 0 ? sampleRate : g_default_rate; s->channels = 1; return 0;
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_service_impl_recorder_opensles_OpenSLEchoRecorderServiceImpl_setEarphoneVolumeNative(JNIEnv *env, jobject thiz, jfloat earphoneVolume) {}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_service_impl_recorder_opensles_OpenSLEchoRecorderServiceImpl_headsetNative(JNIEnv *env, jobject thiz, jboolean enable) {}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_recording_service_impl_recorder_opensles_OpenSLEchoRecorderServiceImpl_startRecording(JNIEnv *env, jobject thiz) {
    obj_t *s = ST; if (!s) return -1; s->rec_start = sa_now_ms(); s->delivered = 0; return 0;
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_recording_service_impl_recorder_opensles_OpenSLEchoRecorderServiceImpl_getAudioRecordBufferNative(JNIEnv *env, jobject thiz, jint readSizeInShorts, jshortArray utilArr) {
    obj_t *s = ST; return s ? paced_silence(env, s, utilArr, readSizeInShorts) : 0;
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_recording_service_impl_recorder_opensles_OpenSLEchoRecorderServiceImpl_stopRecording(JNIEnv *env, jobject thiz) {
    obj_t *s = ST; if (s) s->rec_start = 0; return 0;
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_recording_service_impl_recorder_opensles_OpenSLEchoRecorderServiceImpl_destroy(JNIEnv *env, jobject thiz) {
    sa_state_free(env, thiz); return 0;
}

/* ---- com.sl.whale.audioengine.recording.service.impl.recorder.common.NativeRecordProcessor ---- */

JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_recording_service_impl_recorder_common_NativeRecordProcessor_init(JNIEnv *env, jobject thiz, jint bufferSizeInShorts) {
    return sa_handle_new(sizeof(obj_t));
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_recording_service_impl_recorder_common_NativeRecordProcessor_initWithDuet(JNIEnv *env, jobject thiz, jint bufferSizeInShorts) {
    return sa_handle_new(sizeof(obj_t));
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_service_impl_recorder_common_NativeRecordProcessor_initVocalDetect(JNIEnv *env, jobject thiz, jint instance, jint sampleRateInHz, jint bufferSizeInShorts, jdouble vadThreshold) {}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_recording_service_impl_recorder_common_NativeRecordProcessor_pushAudioBufferToQueue(JNIEnv *env, jobject thiz, jint instance, jshortArray buffer, jint len) {
    /* the pushed samples go to the recording consumer that is running, if any */
    obj_t *s = (obj_t *) sa_handle(instance); if (!s || buffer == NULL || len <= 0) return 0;
    jshort *p = (*env)->GetShortArrayElements(env, buffer, NULL); if (!p) return 0;
    jsize n = (*env)->GetArrayLength(env, buffer); if (len > n) len = n;
    measure(s, p, len); sink_push(p, len);
    (*env)->ReleaseShortArrayElements(env, buffer, p, JNI_ABORT); return len;
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_service_impl_recorder_common_NativeRecordProcessor_flushAudioBufferToQueue(JNIEnv *env, jobject thiz, jint instance) {}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_service_impl_recorder_common_NativeRecordProcessor_destroy(JNIEnv *env, jobject thiz, jint instance) {
    sa_handle_free(instance);
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_service_impl_recorder_common_NativeRecordProcessor_destroyVocalDetect(JNIEnv *env, jobject thiz, jint instance) {}
JNIEXPORT jdouble JNICALL Java_com_sl_whale_audioengine_recording_service_impl_recorder_common_NativeRecordProcessor_getCurrentVocalDecibel(JNIEnv *env, jobject thiz, jint instance) {
    obj_t *s = (obj_t *) sa_handle(instance); return s ? s->last_db : SILENCE_DB;
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_service_impl_recorder_common_NativeRecordProcessor_singByMe(JNIEnv *env, jobject thiz, jint instance) {}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_service_impl_recorder_common_NativeRecordProcessor_singByOther(JNIEnv *env, jobject thiz, jint instance) {}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_service_impl_recorder_common_NativeRecordProcessor_singByTogether(JNIEnv *env, jobject thiz, jint instance) {}

/* ---- com.sl.whale.audioengine.recording.jingband.JingBandNativePlayer ---- */

JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandNativePlayer_nativeCreate(JNIEnv *env, jobject thiz) {
    ST;
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandNativePlayer_nativeInit(JNIEnv *env, jobject thiz, jobject audioParam, jint playBufferSizeInSamples) {
    jb_init(env, thiz, audioParam); return 0;
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandNativePlayer_nativeStart(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandNativePlayer_nativeSeek(JNIEnv *env, jobject thiz, jlong positionMs) {
    jb_seek(env, thiz, positionMs);
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandNativePlayer_nativeStop(JNIEnv *env, jobject thiz) {
    jb_stop(env, thiz);
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandNativePlayer_nativeDestroy(JNIEnv *env, jobject thiz) {
    jb_destroy(env, thiz);
}
JNIEXPORT jboolean JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandNativePlayer_nativeIsPlaying(JNIEnv *env, jobject thiz) {
    return jb_playing(env, thiz);
}
JNIEXPORT jlong JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandNativePlayer_nativeGetCurrentTimeMs(JNIEnv *env, jobject thiz) {
    return jb_position(env, thiz);
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandNativePlayer_nativeSetEngineVolume(JNIEnv *env, jobject thiz, jfloat volume) {}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandNativePlayer_nativeSetChordParam(JNIEnv *env, jobject thiz, jobject param) {}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandNativePlayer_nativePlayAudioNote(JNIEnv *env, jobject thiz, jstring onlineUrl) {}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandNativePlayer_nativeSetChordVolume(JNIEnv *env, jobject thiz, jfloat volume) {}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandNativePlayer_nativeSetEngineParams(JNIEnv *env, jobject thiz, jobject param, jobject songParam) {
    return jb_set_params(env, thiz, songParam);
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandNativePlayer_nativePrepareEngine(JNIEnv *env, jobject thiz) {
    jb_prepare(env, thiz);
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandNativePlayer_nativeStartEngine(JNIEnv *env, jobject thiz) {
    jb_start(env, thiz);
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandNativePlayer_nativeStopEngine(JNIEnv *env, jobject thiz) {
    jb_stop(env, thiz);
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandNativePlayer_nativeSetGuideMelody(JNIEnv *env, jobject thiz, jboolean isOpen) {}
JNIEXPORT jlong JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandNativePlayer_nativeGetTotalDuration(JNIEnv *env, jobject thiz) {
    return jb_duration(env, thiz);
}

/* ---- com.sl.whale.audioengine.recording.jingband.JingBandBoardAdapter ---- */

JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandBoardAdapter_nativeCreate(JNIEnv *env, jobject thiz) {
    ST;
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandBoardAdapter_nativeDestroy(JNIEnv *env, jobject thiz) {
    sa_state_free(env, thiz);
}
JNIEXPORT jboolean JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandBoardAdapter_nativeSetBoardCoords(JNIEnv *env, jobject thiz, jint left, jint top, jint right, jint bottom) {
    obj_t *s = ST; if (!s || right <= left || bottom <= top) return JNI_FALSE;
    s->box[0] = left; s->box[1] = top; s->box[2] = right; s->box[3] = bottom; return JNI_TRUE;
}
JNIEXPORT jboolean JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandBoardAdapter_nativeSetPanAndVolumeDBValues(JNIEnv *env, jobject thiz, jfloatArray pans, jfloatArray volumeDBs, jint size) {
    obj_t *s = ST; if (!s || size <= 0) return JNI_FALSE;
    float v[256]; int n = size > 256 ? 256 : size;
    (*env)->GetFloatArrayRegion(env, pans, 0, n, v); s->range[0] = s->range[1] = v[0]; for (int i = 1; i < n; i++) { if (v[i] < s->range[0]) s->range[0] = v[i]; if (v[i] > s->range[1]) s->range[1] = v[i]; }
    (*env)->GetFloatArrayRegion(env, volumeDBs, 0, n, v); s->range[2] = s->range[3] = v[0]; for (int i = 1; i < n; i++) { if (v[i] < s->range[2]) s->range[2] = v[i]; if (v[i] > s->range[3]) s->range[3] = v[i]; }
    return JNI_TRUE;
}
JNIEXPORT jfloat JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandBoardAdapter_nativeGetVolumeDBByVolumeCoord(JNIEnv *env, jobject thiz, jfloat volumeCoord) {
    /* linear: the top edge is the loudest, the bottom the quietest */
    obj_t *s = ST; if (!s || s->box[3] <= s->box[1]) return 0;
    return s->range[3] - (volumeCoord - s->box[1]) / (s->box[3] - s->box[1]) * (s->range[3] - s->range[2]);
}
JNIEXPORT jfloat JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandBoardAdapter_nativeGetVolumeCoordByVolumeDB(JNIEnv *env, jobject thiz, jfloat dB) {
    obj_t *s = ST; if (!s || s->range[3] <= s->range[2]) return s ? s->box[1] : 0;
    return s->box[1] + (s->range[3] - dB) / (s->range[3] - s->range[2]) * (s->box[3] - s->box[1]);
}
JNIEXPORT jfloat JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandBoardAdapter_nativeGetPanByPanCoord(JNIEnv *env, jobject thiz, jfloat panCoord) {
    obj_t *s = ST; if (!s || s->box[2] <= s->box[0]) return 0;
    return s->range[0] + (panCoord - s->box[0]) / (s->box[2] - s->box[0]) * (s->range[1] - s->range[0]);
}
JNIEXPORT jfloat JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandBoardAdapter_nativeGetPanCoordByPan(JNIEnv *env, jobject thiz, jfloat pan) {
    obj_t *s = ST; if (!s || s->range[1] <= s->range[0]) return s ? (s->box[0] + s->box[2]) / 2 : 0;
    return s->box[0] + (pan - s->range[0]) / (s->range[1] - s->range[0]) * (s->box[2] - s->box[0]);
}

/* ---- com.sl.whale.audioengine.recording.jingband.JingBandChordNativePlayer ---- */

JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandChordNativePlayer_nativeCreate(JNIEnv *env, jobject thiz) {
    ST;
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandChordNativePlayer_nativeDestroy(JNIEnv *env, jobject thiz) {
    sa_state_free(env, thiz);
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandChordNativePlayer_nativeInit(JNIEnv *env, jobject thiz, jobject audioParam, jint playerSampleRate) {
    return 0;
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandChordNativePlayer_nativeStart(JNIEnv *env, jobject thiz) {
    obj_t *s = ST; if (s) sa_clock_start(&s->clk);
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandChordNativePlayer_nativeSeek(JNIEnv *env, jobject thiz, jlong positionMs) {
    obj_t *s = ST; if (s) sa_clock_seek(&s->clk, positionMs);
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandChordNativePlayer_nativeStop(JNIEnv *env, jobject thiz) {
    obj_t *s = ST; if (s) sa_clock_pause(&s->clk);
}
JNIEXPORT jboolean JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandChordNativePlayer_nativeIsPlaying(JNIEnv *env, jobject thiz) {
    obj_t *s = ST; return s && sa_clock_playing(&s->clk) ? JNI_TRUE : JNI_FALSE;
}
JNIEXPORT jlong JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandChordNativePlayer_nativeGetCurrentTimeMs(JNIEnv *env, jobject thiz) {
    obj_t *s = ST; return s ? sa_clock_pos(&s->clk) : 0;
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandChordNativePlayer_nativeSetChordParam(JNIEnv *env, jobject thiz, jobject param) {}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandChordNativePlayer_nativePlayAudioNote(JNIEnv *env, jobject thiz, jstring noteKey) {}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandChordNativePlayer_nativeTriggerBar(JNIEnv *env, jobject thiz, jstring chordId, jstring bassNoteKey) {}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandChordNativePlayer_nativeSetChordVolume(JNIEnv *env, jobject thiz, jfloat volume) {}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandChordNativePlayer_nativeSetPadVolume(JNIEnv *env, jobject thiz, jfloat volume) {}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandChordNativePlayer_nativeEnableSavePCM(JNIEnv *env, jobject thiz, jboolean save) {}

/* ---- com.sl.whale.audioengine.recording.jingband.JingBandAudioManager ---- */

JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandAudioManager_nativeCreate(JNIEnv *env, jobject thiz) {
    ST;
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandAudioManager_nativeDestroy(JNIEnv *env, jobject thiz) {
    sa_state_free(env, thiz);
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandAudioManager_nativeInit(JNIEnv *env, jobject thiz, jobject audioParam) {
    obj_t *s = ST; if (!s) return -1; s->sample_rate = 44100; s->channels = 2; return 0;
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandAudioManager_nativeSetEngineParams(JNIEnv *env, jobject thiz, jobject engineParam, jobject songParam) {
    return 0;
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandAudioManager_nativeStart(JNIEnv *env, jobject thiz) {
    obj_t *s = ST; if (s) sa_clock_start(&s->clk);
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandAudioManager_nativeReadSamples(JNIEnv *env, jobject thiz, jshortArray samples, jint nb_samples) {
    return zero_shorts(env, samples, nb_samples); /* the band plays silence */
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandAudioManager_nativeSeek(JNIEnv *env, jobject thiz, jlong positionMs) {
    obj_t *s = ST; if (s) sa_clock_seek(&s->clk, positionMs);
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandAudioManager_nativeStop(JNIEnv *env, jobject thiz) {
    obj_t *s = ST; if (s) sa_clock_pause(&s->clk);
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandAudioManager_nativeSetGuideMelody(JNIEnv *env, jobject thiz, jboolean isOn) {}
JNIEXPORT jlong JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandAudioManager_nativeGetTotalDuration(JNIEnv *env, jobject thiz) {
    return 0;
}
JNIEXPORT jlong JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandAudioManager_nativeGetBarTimeMs(JNIEnv *env, jobject thiz) {
    return 2000; /* a 4/4 bar at 120 bpm */
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandAudioManager_nativeGetMeterNum(JNIEnv *env, jobject thiz) {
    return 4;
}
JNIEXPORT jlong JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandAudioManager_nativeGetBarOffsetTimeMs(JNIEnv *env, jobject thiz) {
    return 0;
}
JNIEXPORT jlong JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandAudioManager_nativeSwitchPlayModeList(JNIEnv *env, jobject thiz, jint mode, jint currPalyEngineMode) {
    return 0;
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandAudioManager_nativeSetEngineVolume(JNIEnv *env, jobject thiz, jfloat volume) {}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandAudioManager_nativeSetChordParam(JNIEnv *env, jobject thiz, jobject param) {}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandAudioManager_nativePlayAudioNote(JNIEnv *env, jobject thiz, jstring id) {}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandAudioManager_nativeSetChordVolume(JNIEnv *env, jobject thiz, jfloat volume) {}

/* ---- com.sl.whale.audioengine.recording.jingband.JingBandMelodyProducer ---- */

JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandMelodyProducer_nativeCreate(JNIEnv *env, jobject thiz) {
    ST;
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandMelodyProducer_nativeInit(JNIEnv *env, jobject thiz, jobject audioParam, jint readBufferSize, jstring filePath) {
    obj_t *s = ST; if (!s) return -1; sa_str(env, filePath, s->path[0], PATHMAX); return 0;
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandMelodyProducer_nativeSetPitchShift(JNIEnv *env, jobject thiz, jint pitchLevel) {}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandMelodyProducer_nativeReadSamples(JNIEnv *env, jobject thiz, jshortArray buffer, jint samplesBufferSize, jintArray audioBufferSizeInSamples) {
    int n = zero_shorts(env, buffer, samplesBufferSize);
    if (audioBufferSizeInSamples != NULL && (*env)->GetArrayLength(env, audioBufferSizeInSamples) > 0) { jint v = n; (*env)->SetIntArrayRegion(env, audioBufferSizeInSamples, 0, 1, &v); }
    return n;
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandMelodyProducer_nativeStart(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandMelodyProducer_nativeStop(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandMelodyProducer_nativeDestroy(JNIEnv *env, jobject thiz) {
    sa_state_free(env, thiz);
}

/* ---- com.sl.whale.audioengine.recording.jingband.helper.JingBandChordParser ---- */

JNIEXPORT jobject JNICALL Java_com_sl_whale_audioengine_recording_jingband_helper_JingBandChordParser_nativeParseChords(JNIEnv *env, jobject thiz, jstring chordPath) {
    return new_array_list(env);
}
JNIEXPORT jobject JNICALL Java_com_sl_whale_audioengine_recording_jingband_helper_JingBandChordParser_nativeParseChordInfos(JNIEnv *env, jobject thiz, jobject songParam, jboolean beatIsInArray) {
    return new_array_list(env);
}

/* ---- com.sl.whale.audioengine.recording.jingband.JingBandMelodyNativePlayer ---- */

JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandMelodyNativePlayer_nativeCreate(JNIEnv *env, jobject thiz) {
    ST;
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandMelodyNativePlayer_nativeInit(JNIEnv *env, jobject thiz, jstring filePath) {
    return jb_open_melody(env, thiz, filePath);
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandMelodyNativePlayer_nativeSetAudioParams(JNIEnv *env, jobject thiz, jint sampleRateHz, jint channelCount, jint bufferSizeInBytes) {}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandMelodyNativePlayer_nativeStart(JNIEnv *env, jobject thiz) {
    jb_start(env, thiz);
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandMelodyNativePlayer_nativeSetPitchShift(JNIEnv *env, jobject thiz, jint pitchLevel) {}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandMelodyNativePlayer_nativePause(JNIEnv *env, jobject thiz) {
    jb_pause(env, thiz);
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandMelodyNativePlayer_nativeStop(JNIEnv *env, jobject thiz) {
    jb_stop(env, thiz); jb_seek(env, thiz, 0);
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandMelodyNativePlayer_nativeDestroy(JNIEnv *env, jobject thiz) {
    jb_destroy(env, thiz);
}

/* ---- com.sl.whale.audioengine.recording.jingband.JingBandRecordingConsumer ---- */

JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandRecordingConsumer_nativeCreate(JNIEnv *env, jobject thiz) {
    ST;
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandRecordingConsumer_nativeInit(JNIEnv *env, jobject thiz, jstring filePath, jint sampleRate, jint channelNum) {
    obj_t *s = ST; if (!s) return -1; sa_str(env, filePath, s->path[3], PATHMAX); s->sample_rate = sampleRate; s->channels = channelNum; return 0;
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandRecordingConsumer_nativeStart(JNIEnv *env, jobject thiz) {
    obj_t *s = ST; if (!s) return; sink_open(s); s->rec_start = sa_now_ms();
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandRecordingConsumer_nativeStop(JNIEnv *env, jobject thiz) {
    obj_t *s = ST; if (!s) return 0; rec_pause(s); return (jint) sink_close(s);
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandRecordingConsumer_nativeDestroy(JNIEnv *env, jobject thiz) {
    obj_t *s = ST; if (s) sink_close(s); sa_state_free(env, thiz);
}
JNIEXPORT jfloat JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandRecordingConsumer_nativeGetVocalGain(JNIEnv *env, jobject thiz) {
    return 1.0f;
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandRecordingConsumer_nativeGetVocalStatsDB(JNIEnv *env, jobject thiz) {
    obj_t *s = ST; return (jint) (s ? level_db(s) : SILENCE_DB);
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandRecordingConsumer_nativeGetVocalActiveDuration(JNIEnv *env, jobject thiz) {
    obj_t *s = ST; return s ? (jint) s->active_ms : 0;
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_recording_jingband_JingBandRecordingConsumer_nativeGetVocalWave(JNIEnv *env, jobject thiz, jfloatArray wave, jint bufferSize, jfloat startTime, jfloat endTime) {
    return zero_floats(env, wave, bufferSize);
}

/* ---- com.sl.whale.audioengine.LiveEffectEngine ---- */

JNIEXPORT jboolean JNICALL Java_com_sl_whale_audioengine_LiveEffectEngine_create(JNIEnv *env, jclass clazz) {
    return JNI_TRUE;
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_LiveEffectEngine_delete(JNIEnv *env, jclass clazz) {}
JNIEXPORT jboolean JNICALL Java_com_sl_whale_audioengine_LiveEffectEngine_setAPI(JNIEnv *env, jclass clazz, jint nativeApi) {
    return JNI_TRUE;
}
JNIEXPORT jboolean JNICALL Java_com_sl_whale_audioengine_LiveEffectEngine_isAAudioSupported(JNIEnv *env, jclass clazz) {
    return JNI_FALSE;
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_LiveEffectEngine_setEffectOn(JNIEnv *env, jclass clazz, jboolean isOn) {}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_LiveEffectEngine_setRecordingDeviceId(JNIEnv *env, jclass clazz, jint deviceId) {}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_LiveEffectEngine_setPlaybackDeviceId(JNIEnv *env, jclass clazz, jint deviceId) {}

/* ---- com.sl.whale.audioengine.audiodecoder.AudioDecodeTask ---- */

JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_audiodecoder_AudioDecodeTask_nativeDecodeFileSync(JNIEnv *env, jobject thiz, jstring input, jstring output, jint sampleRate, jint channel, jfloat speed) {
    char in[PATHMAX], out[PATHMAX]; sa_str(env, input, in, PATHMAX); sa_str(env, output, out, PATHMAX);
    return decode_copy(in, out, sampleRate, channel);
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_audiodecoder_AudioDecodeTask_nativeCreate(JNIEnv *env, jobject thiz) {
    ST;
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_audiodecoder_AudioDecodeTask_nativeInit(JNIEnv *env, jobject thiz, jstring input, jstring output, jint sampleRate, jint channel) {
    char in[PATHMAX], out[PATHMAX]; sa_str(env, input, in, PATHMAX); sa_str(env, output, out, PATHMAX);
    int r = decode_copy(in, out, sampleRate, channel); JavaVM *vm = sa_vm(env);
    if (r == 0) { sa_call_void(vm, thiz, "doStatusCallback", "(II)V", 0, 100); sa_call_void(vm, thiz, "doStatusCallback", "(II)V", 2, 0); }
    else sa_call_void(vm, thiz, "doStatusCallback", "(II)V", 1, r);
    return r;
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_audiodecoder_AudioDecodeTask_nativeDestroy(JNIEnv *env, jobject thiz) {
    sa_state_free(env, thiz);
}

/* ---- com.sl.whale.audioengine.preview.debug.SOXDebugReverbRealTimeEchoMerger ---- */

JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_preview_debug_SOXDebugReverbRealTimeEchoMerger_openCommonFile(JNIEnv *env, jobject thiz, jint handle, jint recorderBufferSize, jstring accompanyPath, jstring vocalPath, jstring outputPath, jint sampleRatePerSec, jobject qsSongStyleInfo, jint repeatTime) {
    char bgm[PATHMAX], voc[PATHMAX], mix[PATHMAX]; sa_str(env, accompanyPath, bgm, PATHMAX); sa_str(env, vocalPath, voc, PATHMAX); sa_str(env, outputPath, mix, PATHMAX);
    if (handle > 0) merger_close(handle);
    return merger_open(bgm, voc, mix, sampleRatePerSec, 0);
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_preview_debug_SOXDebugReverbRealTimeEchoMerger_readSamples(JNIEnv *env, jobject thiz, jint handle, jshortArray outputSamplesBuffer, jint size) {
    return merger_read(env, handle, outputSamplesBuffer, size);
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_preview_debug_SOXDebugReverbRealTimeEchoMerger_closeFile(JNIEnv *env, jobject thiz, jint handle) {
    merger_close(handle);
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_preview_debug_SOXDebugReverbRealTimeEchoMerger_getTotalTimeMills(JNIEnv *env, jobject thiz, jint nHandle) {
    obj_t *s = (obj_t *) sa_handle(nHandle); return s ? (jint) s->clk.duration_ms : 0;
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_preview_debug_SOXDebugReverbRealTimeEchoMerger_getByteCountPerSecond(JNIEnv *env, jobject thiz, jint nHandle) {
    obj_t *s = (obj_t *) sa_handle(nHandle); return s ? s->sample_rate * s->channels * 2 : 0;
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_preview_debug_SOXDebugReverbRealTimeEchoMerger_seekTo(JNIEnv *env, jobject thiz, jint handle, jint timeMs) {
    return merger_seek(handle, timeMs);
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_preview_debug_SOXDebugReverbRealTimeEchoMerger_mergeMusic(JNIEnv *env, jobject thiz, jint handle) {
    merger_merge(handle);
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_preview_debug_SOXDebugReverbRealTimeEchoMerger_stopReadSamples(JNIEnv *env, jobject thiz, jint handle) {}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_preview_debug_SOXDebugReverbRealTimeEchoMerger_setAudioEffect(JNIEnv *env, jobject thiz, jint handle, jobject qsSongStyleInfo) {}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_preview_debug_SOXDebugReverbRealTimeEchoMerger_getMergeProgress(JNIEnv *env, jobject thiz, jint handle) {
    obj_t *s = (obj_t *) sa_handle(handle); return s ? s->progress : 100;
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_preview_debug_SOXDebugReverbRealTimeEchoMerger_switchNewEffect(JNIEnv *env, jobject thiz, jint handle) {
    return handle;
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_preview_debug_SOXDebugReverbRealTimeEchoMerger_switchOldEffect(JNIEnv *env, jobject thiz, jint handle, jint newHandle) {
    return handle;
}

/* ---- com.sl.whale.audioengine.preview.merger.NativeRealTimeEchoMerger ---- */

JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_preview_merger_NativeRealTimeEchoMerger_addRepairAudioFile(JNIEnv *env, jobject thiz, jint handle, jstring filePath) {
    return 0;
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_preview_merger_NativeRealTimeEchoMerger_closeFile(JNIEnv *env, jobject thiz, jint handle) {
    merger_close(handle);
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_preview_merger_NativeRealTimeEchoMerger_enableRepairAudio(JNIEnv *env, jobject thiz, jint handle, jboolean isEnable) {
    return 0;
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_preview_merger_NativeRealTimeEchoMerger_getByteCountPerSecond(JNIEnv *env, jobject thiz, jint handle) {
    obj_t *s = (obj_t *) sa_handle(handle); return s ? s->sample_rate * s->channels * 2 : 0;
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_preview_merger_NativeRealTimeEchoMerger_getMergeProgress(JNIEnv *env, jobject thiz, jint handle) {
    obj_t *s = (obj_t *) sa_handle(handle); return s ? s->progress : 100;
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_preview_merger_NativeRealTimeEchoMerger_getTotalTimeMills(JNIEnv *env, jobject thiz, jint handle) {
    obj_t *s = (obj_t *) sa_handle(handle); return s ? (jint) s->clk.duration_ms : 0;
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_preview_merger_NativeRealTimeEchoMerger_mergeMusic(JNIEnv *env, jobject thiz, jint handle) {
    merger_merge(handle);
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_preview_merger_NativeRealTimeEchoMerger_moveAudioTrack(JNIEnv *env, jobject thiz, jint handle, jfloat offsetTimeInSeconds) {}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_preview_merger_NativeRealTimeEchoMerger_openFile(JNIEnv *env, jobject thiz, jint handle, jint offset, jstring bgmPath, jstring vocalPath, jstring mixFilePath, jint sampleRate, jint repairAudioCount, jobject audioEffect, jboolean isRepairAudio, jintArray repairAudioStartTimeArray, jint length) {
    char bgm[PATHMAX], voc[PATHMAX], mix[PATHMAX]; sa_str(env, bgmPath, bgm, PATHMAX); sa_str(env, vocalPath, voc, PATHMAX); sa_str(env, mixFilePath, mix, PATHMAX);
    if (handle > 0) merger_close(handle); /* reopening replaces the open file */
    return merger_open(bgm, voc, mix, sampleRate, offset);
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_preview_merger_NativeRealTimeEchoMerger_openMultiTrackFile(JNIEnv *env, jobject thiz, jint handle, jint offset, jstring bgmPath, jstring chordPath, jstring vocalPath, jstring mixFilePath, jfloat bgmVolume, jfloat chordVolume, jint sampleRate, jint repairAudioCount, jobject audioEffect) {
    char bgm[PATHMAX], voc[PATHMAX], mix[PATHMAX]; sa_str(env, bgmPath, bgm, PATHMAX); sa_str(env, vocalPath, voc, PATHMAX); sa_str(env, mixFilePath, mix, PATHMAX);
    if (handle > 0) merger_close(handle);
    return merger_open(bgm, voc, mix, sampleRate, offset);
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_preview_merger_NativeRealTimeEchoMerger_readSamples(JNIEnv *env, jobject thiz, jint handle, jshortArray samples, jint length) {
    return merger_read(env, handle, samples, length);
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_preview_merger_NativeRealTimeEchoMerger_seekTo(JNIEnv *env, jobject thiz, jint handle, jint offset) {
    return merger_seek(handle, offset);
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_preview_merger_NativeRealTimeEchoMerger_setAccompanyVolume(JNIEnv *env, jobject thiz, jint handle, jfloat f) {}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_preview_merger_NativeRealTimeEchoMerger_setAudioEffect(JNIEnv *env, jobject thiz, jint handle, jobject info) {}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_preview_merger_NativeRealTimeEchoMerger_setChordVolume(JNIEnv *env, jobject thiz, jint handle, jfloat f) {}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_preview_merger_NativeRealTimeEchoMerger_stopReadSamples(JNIEnv *env, jobject thiz, jint handle) {}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_preview_merger_NativeRealTimeEchoMerger_updateAudioEffectParams(JNIEnv *env, jobject thiz, jint handle, jobject info) {}

/* ---- com.sl.whale.audioengine.audioencoder.AudioEncoder ---- */

JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_audioencoder_AudioEncoder_destroy(JNIEnv *env, jobject thiz) {
    obj_t *s = ST; if (s) encoder_close(s); sa_state_free(env, thiz);
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_audioencoder_AudioEncoder_init(JNIEnv *env, jobject thiz, jint bitRate, jint sampleRate, jint channels, jstring filePath, jint startTimeInMills) {
    obj_t *s = ST; if (!s) return -1; char p[PATHMAX]; sa_str(env, filePath, p, PATHMAX); return encoder_open(s, p, sampleRate, channels);
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_audioencoder_AudioEncoder_encode(JNIEnv *env, jobject thiz, jbyteArray data, jint length) {
    obj_t *s = ST; if (s) write_bytes(env, s, data, length);
}
JNIEXPORT jfloat JNICALL Java_com_sl_whale_audioengine_audioencoder_AudioEncoder_getVocalVolume(JNIEnv *env, jobject thiz) {
    obj_t *s = ST; return s ? (jfloat) s->last_db : (jfloat) SILENCE_DB;
}
JNIEXPORT jfloat JNICALL Java_com_sl_whale_audioengine_audioencoder_AudioEncoder_getVocalGain(JNIEnv *env, jobject thiz) {
    return 1.0f;
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_audioencoder_AudioEncoder_getVocalWave(JNIEnv *env, jobject thiz, jfloatArray vocalWave, jint fftSize, jfloat sensityMin, jfloat sensityMax) {
    return zero_floats(env, vocalWave, fftSize);
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_audioencoder_AudioEncoder_getVocalActiveDuration(JNIEnv *env, jobject thiz) {
    obj_t *s = ST; return s ? (jint) s->active_ms : 0;
}
JNIEXPORT jdouble JNICALL Java_com_sl_whale_audioengine_audioencoder_AudioEncoder_getCurrentDb(JNIEnv *env, jobject thiz) {
    obj_t *s = ST; return s ? s->last_db : SILENCE_DB;
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_audioencoder_AudioEncoder_getVocalStatsDB(JNIEnv *env, jobject thiz) {
    obj_t *s = ST; return (jint) (s ? level_db(s) : SILENCE_DB);
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_audioencoder_AudioEncoder_setAudioEffect(JNIEnv *env, jobject thiz, jobject effect) {}

/* ---- com.sl.whale.audioengine.audioencoder.WavEncodeTask ---- */

JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_audioencoder_WavEncodeTask_nativeInit(JNIEnv *env, jobject thiz, jstring srcPath, jstring wavPath, jfloat gain) {
    char in[PATHMAX], out[PATHMAX]; sa_str(env, srcPath, in, PATHMAX); sa_str(env, wavPath, out, PATHMAX);
    int r = sa_pcm_to_wav(in, out, 44100, 1); JavaVM *vm = sa_vm(env);
    if (r == 0) { sa_call_void(vm, thiz, "doStatusCallback", "(II)V", 0, 100); sa_call_void(vm, thiz, "doStatusCallback", "(II)V", 2, 0); }
    else sa_call_void(vm, thiz, "doStatusCallback", "(II)V", 1, r);
    return r;
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_audioencoder_WavEncodeTask_nativeCreate(JNIEnv *env, jobject thiz) {
    ST;
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_audioencoder_WavEncodeTask_nativeDestroy(JNIEnv *env, jobject thiz) {
    sa_state_free(env, thiz);
}

/* ---- com.sl.whale.audioengine.audioencoder.WavWriter ---- */

JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_audioencoder_WavWriter_nativeInit(JNIEnv *env, jobject thiz, jstring wavPath, jint sampleRate, jint channels, jint bitsPerSample) {
    obj_t *s = ST; if (!s) return; char p[PATHMAX]; sa_str(env, wavPath, p, PATHMAX); sa_wav_close(&s->wav); sa_wav_open(&s->wav, p, sampleRate, channels, bitsPerSample);
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_audioencoder_WavWriter_nativeWrite(JNIEnv *env, jobject thiz, jbyteArray data, jint len) {
    obj_t *s = ST; if (s) write_bytes(env, s, data, len);
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_audioencoder_WavWriter_nativeDestroy(JNIEnv *env, jobject thiz) {
    obj_t *s = ST; if (s) encoder_close(s); sa_state_free(env, thiz);
}

/* ---- com.sl.whale.audioengine.audioencoder.CommonAudioEncoder ---- */

JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_audioencoder_CommonAudioEncoder_nativeCreate(JNIEnv *env, jobject thiz) {
    ST;
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_audioencoder_CommonAudioEncoder_nativeDestroy(JNIEnv *env, jobject thiz) {
    obj_t *s = ST; if (s) encoder_close(s); sa_state_free(env, thiz);
}
JNIEXPORT jint JNICALL Java_com_sl_whale_audioengine_audioencoder_CommonAudioEncoder_nativeInit(JNIEnv *env, jobject thiz, jint bitRate, jint sampleRate, jint channels, jstring filePath) {
    obj_t *s = ST; if (!s) return -1; char p[PATHMAX]; sa_str(env, filePath, p, PATHMAX); return encoder_open(s, p, sampleRate, channels);
}
JNIEXPORT void JNICALL Java_com_sl_whale_audioengine_audioencoder_CommonAudioEncoder_nativeEncode(JNIEnv *env, jobject thiz, jbyteArray data, jint length) {
    obj_t *s = ST; if (s) write_bytes(env, s, data, length);
}

/* ---- com.sl.whale.common.flog.FLogger ---- */

JNIEXPORT void JNICALL Java_com_sl_whale_common_flog_FLogger_nativeInitFLog(JNIEnv *env, jobject thiz) {}
JNIEXPORT void JNICALL Java_com_sl_whale_common_flog_FLogger_nativeSetFLogLevel(JNIEnv *env, jobject thiz, jint level) {}
