/*
 * Stand-in for the app's native libraries (libaudioengine, libffmpeg, libautotune,
 * libxlab-ai-android-sdk, libmediaengine, and the IM engine's libsqlite3, libGaeaLwp,
 * libGaeaLwpOverBifrost, libaim). None of the real .so files exists, so these plain C
 * sources give each JNI function its Java declaration and a plain behaviour: recorders
 * deliver silence at the real-time rate, players report their input's duration and play
 * to its end on a clock, encoders copy their input, media info reports what can be read
 * plainly from a file (WAV header, MP4 'mvhd'/'tkhd' boxes, MP3 frame header) or zero.
 * No real audio or video processing happens.
 */
#ifndef SA_COMMON_H
#define SA_COMMON_H

#include <jni.h>
#include <stdint.h>
#include <stdio.h>

#define SA_HIDDEN __attribute__((visibility("hidden")))

/* Per Java object state: found by the object (weak global ref), created on first use. */
SA_HIDDEN void *sa_state(JNIEnv *env, jobject obj, size_t size);
SA_HIDDEN void sa_state_free(JNIEnv *env, jobject obj);
/* Per handle state, for APIs that pass an int handle. */
SA_HIDDEN int sa_handle_new(size_t size);
SA_HIDDEN void *sa_handle(int handle);
SA_HIDDEN void sa_handle_free(int handle);

/* Monotonic milliseconds. */
SA_HIDDEN int64_t sa_now_ms(void);
SA_HIDDEN void sa_sleep_ms(int64_t ms);

/* Copies a Java string into buf (empty on null). */
SA_HIDDEN void sa_str(JNIEnv *env, jstring s, char *buf, size_t cap);

/* What can be read plainly from a media file. */
typedef struct {
    int exists;
    int64_t size;
    int is_wav;
    int sample_rate, channels, bits;
    int64_t data_offset, data_bytes; /* PCM data of a WAV */
    double audio_duration_s;         /* 0 when unknown */
    double video_duration_s;
    int width, height;
    int bitrate;                     /* bits per second, 0 when unknown */
    float fps;
} sa_media_info;

SA_HIDDEN void sa_probe(const char *path, sa_media_info *info);

/* A WAV writer: header fixed on close. */
typedef struct {
    FILE *f;
    int sample_rate, channels, bits;
    int64_t bytes;
} sa_wav;
SA_HIDDEN int sa_wav_open(sa_wav *w, const char *path, int sample_rate, int channels, int bits);
SA_HIDDEN void sa_wav_write(sa_wav *w, const void *data, size_t len);
SA_HIDDEN void sa_wav_silence(sa_wav *w, int64_t bytes);
SA_HIDDEN void sa_wav_close(sa_wav *w);
/* Writes a WAV file of silence of the given length. */
SA_HIDDEN int sa_write_silent_wav(const char *path, int sample_rate, int channels, int64_t duration_ms);
/* Writes raw 16-bit PCM silence. */
SA_HIDDEN int sa_write_silent_pcm(const char *path, int sample_rate, int channels, int64_t duration_ms);

/* Copies a file byte for byte; returns 0 on success. */
SA_HIDDEN int sa_copy_file(const char *src, const char *dst);
/* Writes the PCM of src (the data chunk of a WAV, or the whole file) to dst as a WAV of the
 * given format; returns 0 on success. */
SA_HIDDEN int sa_pcm_to_wav(const char *src, const char *dst, int sample_rate, int channels);

/* A play clock: position advances in real time while playing, stops at the duration. */
typedef struct {
    int64_t duration_ms;  /* <= 0: no end */
    int64_t base_pos_ms;  /* position when last started or sought */
    int64_t started_at;   /* sa_now_ms() at start, 0 when not playing */
} sa_clock;
SA_HIDDEN void sa_clock_start(sa_clock *c);
SA_HIDDEN void sa_clock_pause(sa_clock *c);
SA_HIDDEN void sa_clock_seek(sa_clock *c, int64_t pos_ms);
SA_HIDDEN int64_t sa_clock_pos(sa_clock *c);
SA_HIDDEN int sa_clock_playing(sa_clock *c);
SA_HIDDEN int sa_clock_ended(sa_clock *c);

/* Calls a void Java method on obj from any thread (attaching it if needed). sig is the JNI
 * signature; the varargs are its arguments. Exceptions are cleared. */
SA_HIDDEN void sa_call_void(JavaVM *vm, jobject obj, const char *name, const char *sig, ...);
SA_HIDDEN JavaVM *sa_vm(JNIEnv *env);

#endif
