/* Stand-in for the app's native libraries: engine state shared by the JNI functions. */
#ifndef SA_ENGINE_H
#define SA_ENGINE_H

#include "sa_common.h"
#include <string.h>

#define PATHMAX 1024
#define SILENCE_DB (-90.0)

typedef struct vp vp_t;

/* The state of one native object (or one int handle). */
typedef struct {
    sa_clock clk;            /* play position */
    int64_t rec_start;       /* when recording (re)started, 0 when not recording */
    int64_t rec_ms;          /* recorded time before rec_start */
    int64_t delivered;       /* samples a recorder has delivered since start */
    int sample_rate, channels;
    char path[4][PATHMAX];
    sa_wav wav;              /* output of an encoder or recording sink */
    int raw;                 /* write_bytes: 1 = no WAV header */
    FILE *out;               /* raw output */
    FILE *in;                /* input of a merger */
    int64_t in_offset, in_bytes;
    int progress;
    double last_db;          /* level of the last buffer seen */
    double sum_sq;           /* for the level of everything seen */
    int64_t n_samples;
    int64_t active_ms;       /* time above the voice threshold */
    float volume;
    float box[4];            /* board coords: left, top, right, bottom */
    float range[4];          /* pan min/max, volume dB min/max */
    int clip_ids;
    sa_media_info media;
    vp_t *vp;
    struct jb *jb;
    struct ktv *ktv;
} obj_t;

#define ST ((obj_t *) sa_state(env, thiz, sizeof(obj_t)))

SA_HIDDEN extern int g_default_rate;

SA_HIDDEN void rec_pause(obj_t *s);
SA_HIDDEN int64_t rec_ms(obj_t *s);
SA_HIDDEN void measure(obj_t *s, const jshort *p, int n);
SA_HIDDEN double level_db(obj_t *s);
SA_HIDDEN jint zero_floats(JNIEnv *env, jfloatArray a, jint n);
SA_HIDDEN jint zero_shorts(JNIEnv *env, jshortArray a, jint n);
SA_HIDDEN jint paced_silence(JNIEnv *env, obj_t *s, jshortArray a, jint n);
SA_HIDDEN jobject new_array_list(JNIEnv *env);
SA_HIDDEN int decode_copy(const char *in, const char *out, int sample_rate, int channels);
SA_HIDDEN int encoder_open(obj_t *s, const char *path, int sample_rate, int channels);
SA_HIDDEN void encoder_close(obj_t *s);
SA_HIDDEN void write_bytes(JNIEnv *env, obj_t *s, jbyteArray data, jint len);

/* The recording sink: samples pushed by a recorder go to the running consumer. */
SA_HIDDEN void sink_open(obj_t *s);
SA_HIDDEN void sink_push(const jshort *p, int n);
SA_HIDDEN int64_t sink_close(obj_t *s);

/* Mergers (by handle): read the vocal track, write it to the mix file. */
SA_HIDDEN int merger_open(const char *bgm, const char *vocal, const char *mix, int sample_rate, int offset_ms);
SA_HIDDEN void merger_close(int handle);
SA_HIDDEN jint merger_read(JNIEnv *env, int handle, jshortArray a, jint n);
SA_HIDDEN int merger_seek(int handle, int ms);
SA_HIDDEN void merger_merge(int handle);

/* Video players: a clock that plays to the input's end and calls the Java callbacks. */
struct vp {
    sa_clock clk;
    volatile int stop;
    volatile int play;
    int completed;
    int width, height;
    JavaVM *vm;
    jobject self;
};
SA_HIDDEN jint video_prepare(JNIEnv *env, jobject thiz, jstring url, jlong start_ms);
SA_HIDDEN vp_t *video_of(JNIEnv *env, jobject thiz);
SA_HIDDEN void video_play(JNIEnv *env, jobject thiz);
SA_HIDDEN void video_stop(JNIEnv *env, jobject thiz);

/* Audio clips mixed into a video player's sound; status callbacks go to
 * doAudioStatusCallback(status, clipId, data) of the player. */
SA_HIDDEN int clip_play(JNIEnv *env, jobject thiz, jstring path, int repeat_count, int start);
SA_HIDDEN void clip_set_state(int id, int state); /* 0 run, 1 paused, 2 stopped */

/* Jing band players: the band's track is "generated" as silence as long as the song section;
 * status callbacks go to doStatusCallback(status, data): 0 ready, 1 PCM saved, 2 completion. */
SA_HIDDEN void jb_init(JNIEnv *env, jobject thiz, jobject audioParam);
SA_HIDDEN jint jb_set_params(JNIEnv *env, jobject thiz, jobject songParam);
SA_HIDDEN void jb_prepare(JNIEnv *env, jobject thiz);
/* A melody player: plays the file's length, then doStatusCallback(0, 0). */
SA_HIDDEN jint jb_open_melody(JNIEnv *env, jobject thiz, jstring path);
SA_HIDDEN void jb_pause(JNIEnv *env, jobject thiz);
SA_HIDDEN void jb_start(JNIEnv *env, jobject thiz);
SA_HIDDEN void jb_stop(JNIEnv *env, jobject thiz);
SA_HIDDEN void jb_seek(JNIEnv *env, jobject thiz, jlong ms);
SA_HIDDEN jlong jb_position(JNIEnv *env, jobject thiz);
SA_HIDDEN jlong jb_duration(JNIEnv *env, jobject thiz);
SA_HIDDEN jboolean jb_playing(JNIEnv *env, jobject thiz);
SA_HIDDEN void jb_destroy(JNIEnv *env, jobject thiz);

/* KTV room consumer: onMixDataReadyFromNative(byte[], long) every 20 ms while recording. */
SA_HIDDEN jint ktv_start(JNIEnv *env, jobject thiz, int sample_rate, int channels);
SA_HIDDEN jint ktv_stop(JNIEnv *env, jobject thiz);

/* Media info objects. */
#define MEDIAINFO_INIT(jpath) \
    obj_t *s = ST; if (!s) return -1; char p_[PATHMAX]; sa_str(env, jpath, p_, PATHMAX); \
    sa_probe(p_, &s->media); return s->media.exists ? 0 : -1;
#define MI_GET(expr) \
    obj_t *s = ST; if (!s) return 0; sa_media_info *m = &s->media; return expr;

#endif
