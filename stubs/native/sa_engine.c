/* Stand-in for the app's native libraries: engine helpers (see sa_engine.h). */
#include "sa_engine.h"

#include <math.h>
#include <stdarg.h>
#include <strings.h>
#include <pthread.h>
#include <stdlib.h>

int g_default_rate = 48000;

static int ends_with(const char *s, const char *suffix) {
    size_t a = strlen(s), b = strlen(suffix);
    return a >= b && strcasecmp(s + a - b, suffix) == 0;
}

/* ---- recording time and levels ---- */
void rec_pause(obj_t *s) {
    if (s->rec_start) { s->rec_ms += sa_now_ms() - s->rec_start; s->rec_start = 0; }
}

int64_t rec_ms(obj_t *s) {
    return s->rec_ms + (s->rec_start ? sa_now_ms() - s->rec_start : 0);
}

void measure(obj_t *s, const jshort *p, int n) {
    if (n <= 0) return;
    double sq = 0;
    for (int i = 0; i < n; i++) sq += (double) p[i] * p[i];
    s->sum_sq += sq;
    s->n_samples += n;
    double rms = sqrt(sq / n);
    s->last_db = rms < 1 ? SILENCE_DB : 20 * log10(rms / 32768.0);
    /* a buffer louder than -40 dBFS counts as voice */
    if (s->last_db > -40 && s->sample_rate > 0) s->active_ms += (int64_t) n * 1000 / (s->sample_rate * (s->channels > 0 ? s->channels : 1));
}

double level_db(obj_t *s) {
    if (s->n_samples == 0) return SILENCE_DB;
    double rms = sqrt(s->sum_sq / s->n_samples);
    return rms < 1 ? SILENCE_DB : 20 * log10(rms / 32768.0);
}

jint zero_floats(JNIEnv *env, jfloatArray a, jint n) {
    if (a == NULL) return 0;
    jsize len = (*env)->GetArrayLength(env, a);
    if (n > len) n = len;
    if (n <= 0) return 0;
    jfloat *z = calloc((size_t) n, sizeof(jfloat));
    (*env)->SetFloatArrayRegion(env, a, 0, n, z);
    free(z);
    return n;
}

jint zero_shorts(JNIEnv *env, jshortArray a, jint n) {
    if (a == NULL) return 0;
    jsize len = (*env)->GetArrayLength(env, a);
    if (n > len) n = len;
    if (n <= 0) return 0;
    jshort *z = calloc((size_t) n, sizeof(jshort));
    (*env)->SetShortArrayRegion(env, a, 0, n, z);
    free(z);
    return n;
}

/* A microphone that hears silence: n samples, no faster than the sample rate. */
jint paced_silence(JNIEnv *env, obj_t *s, jshortArray a, jint n) {
    int rate = s->sample_rate > 0 ? s->sample_rate : g_default_rate;
    if (s->rec_start == 0) { sa_sleep_ms((int64_t) n * 1000 / rate); return 0; }
    int64_t due = (sa_now_ms() - s->rec_start) * rate / 1000;
    if (s->delivered + n > due) sa_sleep_ms((s->delivered + n - due) * 1000 / rate);
    n = zero_shorts(env, a, n);
    s->delivered += n;
    return n;
}

jobject new_array_list(JNIEnv *env) {
    jclass c = (*env)->FindClass(env, "java/util/ArrayList");
    if (c == NULL) return NULL;
    jmethodID init = (*env)->GetMethodID(env, c, "<init>", "()V");
    return init ? (*env)->NewObject(env, c, init) : NULL;
}

/* ---- decoding and encoding: the data is copied, never transcoded ---- */
int decode_copy(const char *in, const char *out, int sample_rate, int channels) {
    sa_media_info mi;
    sa_probe(in, &mi);
    if (!mi.exists || out == NULL || out[0] == 0) return -1;
    if (sample_rate <= 0) sample_rate = 44100;
    if (channels <= 0) channels = 2;
    if (ends_with(out, ".wav")) {
        if (mi.is_wav) return sa_pcm_to_wav(in, out, mi.sample_rate, mi.channels);
        /* a compressed file cannot be decoded here: silence of its length */
        return sa_write_silent_wav(out, sample_rate, channels, (int64_t) (mi.audio_duration_s * 1000));
    }
    if (!mi.is_wav) return sa_write_silent_pcm(out, sample_rate, channels, (int64_t) (mi.audio_duration_s * 1000));
    FILE *f = fopen(in, "rb"), *o = fopen(out, "wb");
    if (f == NULL || o == NULL) { if (f) fclose(f); if (o) fclose(o); return -1; }
    fseek(f, (long) mi.data_offset, SEEK_SET);
    char buf[65536];
    int64_t left = mi.data_bytes;
    while (left > 0) {
        size_t n = fread(buf, 1, left > (int64_t) sizeof buf ? sizeof buf : (size_t) left, f);
        if (n == 0) break;
        fwrite(buf, 1, n, o);
        left -= (int64_t) n;
    }
    fclose(f);
    fclose(o);
    return 0;
}

int encoder_open(obj_t *s, const char *path, int sample_rate, int channels) {
    encoder_close(s);
    s->sample_rate = sample_rate;
    s->channels = channels;
    if (ends_with(path, ".wav")) { s->raw = 0; return sa_wav_open(&s->wav, path, sample_rate, channels, 16); }
    s->raw = 1;
    s->out = path[0] ? fopen(path, "wb") : NULL;
    return s->out ? 0 : -1;
}

void encoder_close(obj_t *s) {
    sa_wav_close(&s->wav);
    if (s->out) { fclose(s->out); s->out = NULL; }
}

void write_bytes(JNIEnv *env, obj_t *s, jbyteArray data, jint len) {
    if (data == NULL || len <= 0) return;
    jsize n = (*env)->GetArrayLength(env, data);
    if (len > n) len = n;
    jbyte *p = (*env)->GetByteArrayElements(env, data, NULL);
    if (p == NULL) return;
    measure(s, (const jshort *) p, len / 2);
    if (s->out) fwrite(p, 1, (size_t) len, s->out);
    else sa_wav_write(&s->wav, p, (size_t) len);
    (*env)->ReleaseByteArrayElements(env, data, p, JNI_ABORT);
}

/* ---- the recording sink ---- */
static obj_t *g_sink = NULL;
static pthread_mutex_t g_sink_lock = PTHREAD_MUTEX_INITIALIZER;

void sink_open(obj_t *s) {
    pthread_mutex_lock(&g_sink_lock);
    encoder_close(s);
    if (s->channels <= 0) s->channels = 1;
    if (s->sample_rate <= 0) s->sample_rate = g_default_rate;
    if (s->path[3][0]) sa_wav_open(&s->wav, s->path[3], s->sample_rate, s->channels, 16);
    if (s->path[2][0]) s->out = fopen(s->path[2], "wb");
    s->n_samples = 0;
    s->sum_sq = 0;
    s->active_ms = 0;
    s->progress = 0;
    g_sink = s;
    pthread_mutex_unlock(&g_sink_lock);
}

void sink_push(const jshort *p, int n) {
    pthread_mutex_lock(&g_sink_lock);
    obj_t *s = g_sink;
    if (s != NULL && n > 0) {
        measure(s, p, n);
        sa_wav_write(&s->wav, p, (size_t) n * 2);
        if (s->out) fwrite(p, 2, (size_t) n, s->out);
    }
    pthread_mutex_unlock(&g_sink_lock);
}

/* Closes the files; returns the recorded length in ms. When no recorder pushed anything
 * (a recorder that writes its own file), the files hold silence as long as the recording. */
int64_t sink_close(obj_t *s) {
    pthread_mutex_lock(&g_sink_lock);
    if (g_sink == s) g_sink = NULL;
    int64_t ms = 0;
    if (s->wav.f != NULL || s->out != NULL) {
        int64_t frames = s->n_samples / s->channels;
        if (frames == 0) {
            frames = s->rec_ms * s->sample_rate / 1000;
            int64_t bytes = frames * s->channels * 2;
            sa_wav_silence(&s->wav, bytes);
            static const char zero[4096];
            for (int64_t left = bytes; s->out && left > 0; left -= (int64_t) sizeof zero)
                fwrite(zero, 1, left > (int64_t) sizeof zero ? sizeof zero : (size_t) left, s->out);
        }
        ms = frames * 1000 / s->sample_rate;
        encoder_close(s);
        s->progress = 100;
        s->rec_ms = ms;
    } else {
        ms = s->rec_ms;
    }
    pthread_mutex_unlock(&g_sink_lock);
    return ms;
}

/* ---- mergers: the vocal track is passed through as stereo 16-bit ---- */
int merger_open(const char *bgm, const char *vocal, const char *mix, int sample_rate, int offset_ms) {
    int h = sa_handle_new(sizeof(obj_t));
    obj_t *s = (obj_t *) sa_handle(h);
    if (s == NULL) return -1;
    sa_media_info vi, bi;
    sa_probe(vocal, &vi);
    sa_probe(bgm, &bi);
    s->sample_rate = sample_rate > 0 ? sample_rate : 44100;
    s->channels = 2;
    strncpy(s->path[0], bgm ? bgm : "", PATHMAX - 1);
    strncpy(s->path[1], vocal ? vocal : "", PATHMAX - 1);
    strncpy(s->path[2], mix ? mix : "", PATHMAX - 1);
    int vocal_channels = 1;
    double vocal_s = 0;
    if (vi.exists) {
        s->in = fopen(vocal, "rb");
        if (vi.is_wav) {
            s->in_offset = vi.data_offset; s->in_bytes = vi.data_bytes;
            s->sample_rate = vi.sample_rate; vocal_channels = vi.channels;
            vocal_s = vi.audio_duration_s;
        } else {
            /* raw 16-bit mono PCM at the given rate, as the recorder writes it */
            s->in_offset = 0; s->in_bytes = vi.size;
            vocal_s = (double) vi.size / 2 / s->sample_rate;
        }
    }
    s->volume = (float) vocal_channels; /* channels of the vocal input */
    double total = vocal_s > bi.audio_duration_s ? vocal_s : bi.audio_duration_s;
    s->clk.duration_ms = (int64_t) (total * 1000);
    s->delivered = 0;
    s->progress = 0;
    (void) offset_ms;
    return h;
}

void merger_close(int handle) {
    obj_t *s = (obj_t *) sa_handle(handle);
    if (s == NULL) return;
    if (s->in) fclose(s->in);
    encoder_close(s);
    sa_handle_free(handle);
}

/* Reads up to n stereo samples at the current position; 0 at the end. */
static int merger_fill(obj_t *s, jshort *out, int n) {
    int64_t total = s->clk.duration_ms * s->sample_rate / 1000 * 2;
    if (s->delivered >= total) return 0;
    if (s->delivered + n > total) n = (int) (total - s->delivered);
    int vc = s->volume >= 2 ? 2 : 1;
    memset(out, 0, (size_t) n * sizeof(jshort));
    if (s->in) {
        int64_t frame = s->delivered / 2;
        int64_t in_pos = frame * vc * 2;
        int frames = n / 2;
        if (in_pos < s->in_bytes) {
            jshort buf[8192];
            int want = frames * vc;
            if (want > 8192) want = 8192;
            if (in_pos + (int64_t) want * 2 > s->in_bytes) want = (int) ((s->in_bytes - in_pos) / 2);
            fseek(s->in, (long) (s->in_offset + in_pos), SEEK_SET);
            int got = (int) fread(buf, 2, (size_t) want, s->in);
            for (int i = 0; i < got / vc; i++) {
                out[2 * i] = buf[i * vc];
                out[2 * i + 1] = buf[i * vc + vc - 1];
            }
        }
    }
    s->delivered += n;
    return n;
}

jint merger_read(JNIEnv *env, int handle, jshortArray a, jint n) {
    obj_t *s = (obj_t *) sa_handle(handle);
    if (s == NULL || a == NULL) return 0;
    jsize len = (*env)->GetArrayLength(env, a);
    if (n > len) n = len;
    if (n > 16384) n = 16384;
    n &= ~1;
    if (n <= 0) return 0;
    jshort buf[16384];
    int got = merger_fill(s, buf, n);
    if (got > 0) (*env)->SetShortArrayRegion(env, a, 0, got, buf);
    return got;
}

int merger_seek(int handle, int ms) {
    obj_t *s = (obj_t *) sa_handle(handle);
    if (s == NULL) return -1;
    if (ms < 0) ms = 0;
    if (ms > s->clk.duration_ms) ms = (int) s->clk.duration_ms;
    s->delivered = (int64_t) ms * s->sample_rate / 1000 * 2;
    return 0;
}

void merger_merge(int handle) {
    obj_t *s = (obj_t *) sa_handle(handle);
    if (s == NULL) return;
    int64_t keep = s->delivered;
    s->delivered = 0;
    sa_wav w;
    FILE *raw = NULL;
    int is_wav = ends_with(s->path[2], ".wav");
    if (is_wav) { if (sa_wav_open(&w, s->path[2], s->sample_rate, 2, 16) != 0) { s->progress = 100; return; } }
    else if ((raw = fopen(s->path[2], "wb")) == NULL) { s->progress = 100; return; }
    jshort buf[8192];
    int n;
    while ((n = merger_fill(s, buf, 8192)) > 0) {
        if (is_wav) sa_wav_write(&w, buf, (size_t) n * 2); else fwrite(buf, 2, (size_t) n, raw);
    }
    if (is_wav) sa_wav_close(&w); else fclose(raw);
    s->delivered = keep;
    s->progress = 100;
}

/* ---- video players ---- */
static void vcall(JNIEnv *env, jobject obj, const char *name, const char *sig, ...) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    jmethodID m = (*env)->GetMethodID(env, cls, name, sig);
    if (m == NULL) { (*env)->ExceptionClear(env); (*env)->DeleteLocalRef(env, cls); return; }
    va_list ap;
    va_start(ap, sig);
    (*env)->CallVoidMethodV(env, obj, m, ap);
    va_end(ap);
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionDescribe(env); (*env)->ExceptionClear(env); }
    (*env)->DeleteLocalRef(env, cls);
}

typedef struct { vp_t *vp; int init_code; } vthread_arg;

static void *video_thread(void *arg) {
    vthread_arg *a = (vthread_arg *) arg;
    vp_t *v = a->vp;
    int init_code = a->init_code;
    free(a);
    JNIEnv *env = NULL;
    if ((*v->vm)->AttachCurrentThread(v->vm, (void **) &env, NULL) != JNI_OK) return NULL;
    if (init_code == 0)
        vcall(env, v->self, "viewStreamMetaCallback", "(IIF)V", v->width, v->height, (jfloat) (v->clk.duration_ms / 1000.0));
    vcall(env, v->self, "onInitializedFromNative", "(I)V", init_code);
    int shown = 0;
    while (!v->stop && init_code == 0) {
        if (v->play) {
            v->play = 0;
            sa_clock_start(&v->clk);
            if (!shown) {
                shown = 1;
                vcall(env, v->self, "firstFrameDisplayed", "()V");
                vcall(env, v->self, "realStartPlay", "()V");
            }
        }
        if (v->clk.started_at != 0 && !v->completed && (v->clk.duration_ms <= 0 || sa_clock_ended(&v->clk))) {
            v->completed = 1;
            sa_clock_pause(&v->clk);
            vcall(env, v->self, "onCompletion", "()V");
        }
        sa_sleep_ms(10);
    }
    JavaVM *vm = v->vm;
    (*env)->DeleteGlobalRef(env, v->self);
    free(v);
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

static void video_release(obj_t *s) {
    /* the thread frees the player once it sees stop */
    if (s->vp) { s->vp->stop = 1; s->vp = NULL; }
}

jint video_prepare(JNIEnv *env, jobject thiz, jstring url, jlong start_ms) {
    obj_t *s = ST;
    if (s == NULL) return -1;
    video_release(s);
    char p[PATHMAX];
    sa_str(env, url, p, PATHMAX);
    const char *path = strncmp(p, "file://", 7) == 0 ? p + 7 : p;
    sa_media_info mi;
    sa_probe(path, &mi);
    vp_t *v = calloc(1, sizeof(vp_t));
    double d = mi.video_duration_s > mi.audio_duration_s ? mi.video_duration_s : mi.audio_duration_s;
    v->clk.duration_ms = (int64_t) (d * 1000);
    sa_clock_seek(&v->clk, start_ms);
    v->width = mi.width;
    v->height = mi.height;
    v->vm = sa_vm(env);
    v->self = (*env)->NewGlobalRef(env, thiz);
    vthread_arg *a = malloc(sizeof *a);
    a->vp = v;
    /* only a file that can be read here plays; a remote stream can't be reached */
    a->init_code = mi.exists ? 0 : -1;
    pthread_t t;
    pthread_attr_t attr;
    pthread_attr_init(&attr);
    pthread_attr_setdetachstate(&attr, PTHREAD_CREATE_DETACHED);
    if (pthread_create(&t, &attr, video_thread, a) != 0) {
        (*env)->DeleteGlobalRef(env, v->self);
        free(v);
        free(a);
        pthread_attr_destroy(&attr);
        return -1;
    }
    pthread_attr_destroy(&attr);
    s->vp = v;
    return 0;
}

vp_t *video_of(JNIEnv *env, jobject thiz) {
    obj_t *s = ST;
    return s ? s->vp : NULL;
}

void video_play(JNIEnv *env, jobject thiz) {
    vp_t *v = video_of(env, thiz);
    if (v == NULL) return;
    if (v->completed) { v->completed = 0; sa_clock_seek(&v->clk, 0); }
    v->play = 1;
}

void video_stop(JNIEnv *env, jobject thiz) {
    obj_t *s = ST;
    if (s) video_release(s);
}

/* ---- audio clips of a video player: prepared, playing, then completion after the clip's
 * length times its repeat count; stop ends a clip without completion ---- */
#define CLIP_SLOTS 4096
enum { CLIP_RUN = 0, CLIP_PAUSED = 1, CLIP_STOPPED = 2 };
static volatile int g_clip_state[CLIP_SLOTS];
static int g_clip_counter = 0;
static pthread_mutex_t g_clip_lock = PTHREAD_MUTEX_INITIALIZER;

typedef struct { JavaVM *vm; jobject self; int id; int64_t total_ms; int exists; } clip_arg;

static void *clip_thread(void *p) {
    clip_arg *a = (clip_arg *) p;
    JNIEnv *env = NULL;
    if ((*a->vm)->AttachCurrentThread(a->vm, (void **) &env, NULL) != JNI_OK) { free(a); return NULL; }
    volatile int *state = &g_clip_state[a->id % CLIP_SLOTS];
    if (!a->exists) {
        vcall(env, a->self, "doAudioStatusCallback", "(III)V", 3, a->id, -1);
    } else {
        vcall(env, a->self, "doAudioStatusCallback", "(III)V", 0, a->id, (jint) a->total_ms);
        int64_t played = 0, last = sa_now_ms(), reported = -1000;
        while (*state != CLIP_STOPPED && played < a->total_ms) {
            if (*state == CLIP_RUN && played - reported >= 100) {
                /* playing: data is the position in ms */
                vcall(env, a->self, "doAudioStatusCallback", "(III)V", 1, a->id, (jint) played);
                reported = played;
            }
            sa_sleep_ms(10);
            int64_t now = sa_now_ms();
            if (*state == CLIP_RUN) played += now - last;
            last = now;
        }
        if (*state != CLIP_STOPPED) vcall(env, a->self, "doAudioStatusCallback", "(III)V", 4, a->id, 0);
    }
    JavaVM *vm = a->vm;
    (*env)->DeleteGlobalRef(env, a->self);
    free(a);
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

int clip_play(JNIEnv *env, jobject thiz, jstring path, int repeat_count, int start) {
    char p[PATHMAX];
    sa_str(env, path, p, PATHMAX);
    sa_media_info mi;
    sa_probe(p, &mi);
    pthread_mutex_lock(&g_clip_lock);
    int id = ++g_clip_counter;
    if (id % CLIP_SLOTS == 0) id = ++g_clip_counter;
    g_clip_state[id % CLIP_SLOTS] = start ? CLIP_RUN : CLIP_PAUSED;
    pthread_mutex_unlock(&g_clip_lock);
    clip_arg *a = calloc(1, sizeof *a);
    a->vm = sa_vm(env);
    a->self = (*env)->NewGlobalRef(env, thiz);
    a->id = id;
    a->exists = mi.exists;
    a->total_ms = (int64_t) (mi.audio_duration_s * 1000) * (repeat_count > 1 ? repeat_count : 1);
    pthread_t t;
    pthread_attr_t attr;
    pthread_attr_init(&attr);
    pthread_attr_setdetachstate(&attr, PTHREAD_CREATE_DETACHED);
    if (pthread_create(&t, &attr, clip_thread, a) != 0) {
        (*env)->DeleteGlobalRef(env, a->self);
        free(a);
    }
    pthread_attr_destroy(&attr);
    return id;
}

void clip_set_state(int id, int state) {
    if (id > 0) g_clip_state[id % CLIP_SLOTS] = state;
}

/* ---- Jing band players ---- */
struct jb {
    int kind;               /* 0 band player, 1 melody player */
    sa_clock clk;
    volatile int stop;
    int thread_running;
    int sample_rate, channels;
    char pcm[PATHMAX];
    JavaVM *vm;
    jobject self;
};

static pthread_mutex_t g_jb_lock = PTHREAD_MUTEX_INITIALIZER;

static int int_field(JNIEnv *env, jobject o, const char *name, int dflt) {
    if (o == NULL) return dflt;
    jclass c = (*env)->GetObjectClass(env, o);
    jfieldID f = (*env)->GetFieldID(env, c, name, "I");
    if (f == NULL) { (*env)->ExceptionClear(env); return dflt; }
    return (*env)->GetIntField(env, o, f);
}

static void string_field(JNIEnv *env, jobject o, const char *name, char *buf, size_t cap) {
    buf[0] = 0;
    if (o == NULL) return;
    jclass c = (*env)->GetObjectClass(env, o);
    jfieldID f = (*env)->GetFieldID(env, c, name, "Ljava/lang/String;");
    if (f == NULL) { (*env)->ExceptionClear(env); return; }
    jstring s = (jstring) (*env)->GetObjectField(env, o, f);
    sa_str(env, s, buf, cap);
}

static struct jb *jb_of(JNIEnv *env, jobject thiz) {
    obj_t *s = ST;
    if (s == NULL) return NULL;
    if (s->jb == NULL) {
        s->jb = calloc(1, sizeof(struct jb));
        s->jb->sample_rate = 44100;
        s->jb->channels = 2;
        s->jb->vm = sa_vm(env);
        s->jb->self = (*env)->NewGlobalRef(env, thiz);
    }
    return s->jb;
}

void jb_init(JNIEnv *env, jobject thiz, jobject audioParam) {
    struct jb *j = jb_of(env, thiz);
    if (j == NULL) return;
    j->sample_rate = int_field(env, audioParam, "sampleRate", 44100);
    j->channels = int_field(env, audioParam, "audioChannel", 2);
    if (j->sample_rate <= 0) j->sample_rate = 44100;
    if (j->channels <= 0) j->channels = 2;
}

jint jb_set_params(JNIEnv *env, jobject thiz, jobject songParam) {
    struct jb *j = jb_of(env, thiz);
    if (j == NULL || songParam == NULL) return -1;
    int start = int_field(env, songParam, "startTimeMs", 0);
    int end = int_field(env, songParam, "endTimeMs", 0);
    j->clk.duration_ms = end > start ? end - start : 0;
    string_field(env, songParam, "pcmFilePath", j->pcm, PATHMAX);
    return 0;
}

jint jb_open_melody(JNIEnv *env, jobject thiz, jstring path) {
    struct jb *j = jb_of(env, thiz);
    if (j == NULL) return -1;
    j->kind = 1;
    sa_str(env, path, j->pcm, PATHMAX);
    sa_media_info mi;
    sa_probe(j->pcm, &mi);
    j->clk.duration_ms = (int64_t) (mi.audio_duration_s * 1000);
    sa_clock_pause(&j->clk);
    sa_clock_seek(&j->clk, 0);
    return mi.exists ? 0 : -1;
}

void jb_pause(JNIEnv *env, jobject thiz) {
    struct jb *j = jb_of(env, thiz);
    if (j) sa_clock_pause(&j->clk);
}

void jb_prepare(JNIEnv *env, jobject thiz) {
    struct jb *j = jb_of(env, thiz);
    if (j == NULL) return;
    sa_clock_pause(&j->clk);
    sa_clock_seek(&j->clk, 0);
    vcall(env, thiz, "doStatusCallback", "(II)V", 0, 0);
}

/* Waits for the end of the song, writes the band's PCM (silence of the song's length) and
 * reports it saved, then completion. A player whose owner let go of it (stop flag with no
 * owner) is freed here. */
static void *jb_thread(void *p) {
    struct jb *j = (struct jb *) p;
    JavaVM *vm = j->vm;
    JNIEnv *env = NULL;
    if ((*vm)->AttachCurrentThread(vm, (void **) &env, NULL) != JNI_OK) return NULL;
    int orphan = 0;
    for (;;) {
        if (j->stop) {
            /* a start that came after the stop clears it again: then keep watching */
            pthread_mutex_lock(&g_jb_lock);
            int stop = j->stop;
            if (stop) {
                j->thread_running = 0;
                orphan = stop == 2;
            }
            pthread_mutex_unlock(&g_jb_lock);
            if (stop) break;
        }
        if (j->clk.started_at != 0 && (j->clk.duration_ms <= 0 || sa_clock_ended(&j->clk))) {
            sa_clock_pause(&j->clk);
            if (j->kind == 1) {
                /* melody player: 0 is completion */
                vcall(env, j->self, "doStatusCallback", "(II)V", 0, 0);
            } else {
                if (j->pcm[0]) sa_write_silent_pcm(j->pcm, j->sample_rate, j->channels, j->clk.duration_ms);
                vcall(env, j->self, "doStatusCallback", "(II)V", 1, 0);
                vcall(env, j->self, "doStatusCallback", "(II)V", 2, 0);
            }
            pthread_mutex_lock(&g_jb_lock);
            j->thread_running = 0;
            orphan = j->stop == 2;
            pthread_mutex_unlock(&g_jb_lock);
            break;
        }
        sa_sleep_ms(10);
    }
    /* after thread_running is 0 the owner may free j, unless it was orphaned to this thread */
    if (orphan) {
        (*env)->DeleteGlobalRef(env, j->self);
        free(j);
    }
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

void jb_start(JNIEnv *env, jobject thiz) {
    struct jb *j = jb_of(env, thiz);
    if (j == NULL) return;
    sa_clock_start(&j->clk);
    pthread_mutex_lock(&g_jb_lock);
    j->stop = 0;
    if (!j->thread_running) {
        j->thread_running = 1;
        pthread_t t;
        pthread_attr_t attr;
        pthread_attr_init(&attr);
        pthread_attr_setdetachstate(&attr, PTHREAD_CREATE_DETACHED);
        if (pthread_create(&t, &attr, jb_thread, j) != 0) j->thread_running = 0;
        pthread_attr_destroy(&attr);
    }
    pthread_mutex_unlock(&g_jb_lock);
}

void jb_stop(JNIEnv *env, jobject thiz) {
    struct jb *j = jb_of(env, thiz);
    if (j == NULL) return;
    sa_clock_pause(&j->clk);
    pthread_mutex_lock(&g_jb_lock);
    if (j->stop != 2) j->stop = 1;
    pthread_mutex_unlock(&g_jb_lock);
}

void jb_seek(JNIEnv *env, jobject thiz, jlong ms) {
    struct jb *j = jb_of(env, thiz);
    if (j) sa_clock_seek(&j->clk, ms);
}

jlong jb_position(JNIEnv *env, jobject thiz) {
    struct jb *j = jb_of(env, thiz);
    return j ? sa_clock_pos(&j->clk) : 0;
}

jlong jb_duration(JNIEnv *env, jobject thiz) {
    struct jb *j = jb_of(env, thiz);
    return j ? j->clk.duration_ms : 0;
}

jboolean jb_playing(JNIEnv *env, jobject thiz) {
    struct jb *j = jb_of(env, thiz);
    return j && sa_clock_playing(&j->clk) ? JNI_TRUE : JNI_FALSE;
}

void jb_destroy(JNIEnv *env, jobject thiz) {
    obj_t *s = ST;
    if (s == NULL) return;
    struct jb *j = s->jb;
    s->jb = NULL;
    if (j != NULL) {
        pthread_mutex_lock(&g_jb_lock);
        int running = j->thread_running;
        if (running) j->stop = 2; /* the thread frees it */
        pthread_mutex_unlock(&g_jb_lock);
        if (!running) {
            (*env)->DeleteGlobalRef(env, j->self);
            free(j);
        }
    }
    sa_state_free(env, thiz);
}

/* ---- KTV room consumer: hands the mixed stream to Java every 20 ms (silence, as the stand-in
 * microphone hears nothing) until stopped ---- */
struct ktv {
    volatile int stop;
    int sample_rate, channels;
    JavaVM *vm;
    jobject self;
};

static void *ktv_thread(void *p) {
    struct ktv *k = (struct ktv *) p;
    JavaVM *vm = k->vm;
    JNIEnv *env = NULL;
    if ((*vm)->AttachCurrentThread(vm, (void **) &env, NULL) != JNI_OK) return NULL;
    int bytes = k->sample_rate * k->channels * 2 / 50;
    jclass cls = (*env)->GetObjectClass(env, k->self);
    jmethodID m = (*env)->GetMethodID(env, cls, "onMixDataReadyFromNative", "([BJ)V");
    if (m == NULL) (*env)->ExceptionClear(env);
    int64_t start = sa_now_ms(), sent_ms = 0;
    while (!k->stop && m != NULL) {
        int64_t now = sa_now_ms() - start;
        if (now >= sent_ms + 20) {
            jbyteArray data = (*env)->NewByteArray(env, bytes); /* zeroed */
            (*env)->CallVoidMethod(env, k->self, m, data, (jlong) sent_ms);
            if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionDescribe(env); (*env)->ExceptionClear(env); }
            (*env)->DeleteLocalRef(env, data);
            sent_ms += 20;
        } else {
            sa_sleep_ms(sent_ms + 20 - now);
        }
    }
    (*env)->DeleteLocalRef(env, cls);
    (*env)->DeleteGlobalRef(env, k->self);
    free(k);
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

jint ktv_start(JNIEnv *env, jobject thiz, int sample_rate, int channels) {
    obj_t *s = ST;
    if (s == NULL) return -1;
    if (s->ktv) { s->ktv->stop = 1; s->ktv = NULL; }
    struct ktv *k = calloc(1, sizeof *k);
    k->sample_rate = sample_rate > 0 ? sample_rate : 44100;
    k->channels = channels > 0 ? channels : 1;
    k->vm = sa_vm(env);
    k->self = (*env)->NewGlobalRef(env, thiz);
    pthread_t t;
    pthread_attr_t attr;
    pthread_attr_init(&attr);
    pthread_attr_setdetachstate(&attr, PTHREAD_CREATE_DETACHED);
    int r = pthread_create(&t, &attr, ktv_thread, k);
    pthread_attr_destroy(&attr);
    if (r != 0) {
        (*env)->DeleteGlobalRef(env, k->self);
        free(k);
        return -1;
    }
    s->ktv = k;
    s->rec_ms = 0;
    s->rec_start = sa_now_ms();
    return 0;
}

jint ktv_stop(JNIEnv *env, jobject thiz) {
    obj_t *s = ST;
    if (s == NULL) return 0;
    if (s->ktv) { s->ktv->stop = 1; s->ktv = NULL; }
    rec_pause(s);
    return (jint) s->rec_ms;
}
