/* Stand-in for the app's native libraries: shared helpers (see sa_common.h). */
#include "sa_common.h"

#include <pthread.h>
#include <stdarg.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <sys/stat.h>

/* ---- state by object and by handle ---- */
#define SA_MAX_STATES 1024
static struct { jweak ref; void *p; } g_states[SA_MAX_STATES];
static void *g_handles[SA_MAX_STATES];
static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;

void *sa_state(JNIEnv *env, jobject obj, size_t size) {
    void *found = NULL;
    int free_slot = -1;
    pthread_mutex_lock(&g_lock);
    for (int i = 0; i < SA_MAX_STATES; i++) {
        if (g_states[i].p == NULL) { if (free_slot < 0) free_slot = i; continue; }
        if ((*env)->IsSameObject(env, g_states[i].ref, NULL)) {
            /* the object was collected: drop its state */
            (*env)->DeleteWeakGlobalRef(env, g_states[i].ref);
            free(g_states[i].p);
            g_states[i].p = NULL;
            if (free_slot < 0) free_slot = i;
            continue;
        }
        if ((*env)->IsSameObject(env, g_states[i].ref, obj)) { found = g_states[i].p; break; }
    }
    if (found == NULL && free_slot >= 0) {
        found = calloc(1, size);
        g_states[free_slot].p = found;
        g_states[free_slot].ref = (*env)->NewWeakGlobalRef(env, obj);
    }
    pthread_mutex_unlock(&g_lock);
    return found;
}

void sa_state_free(JNIEnv *env, jobject obj) {
    pthread_mutex_lock(&g_lock);
    for (int i = 0; i < SA_MAX_STATES; i++) {
        if (g_states[i].p != NULL && (*env)->IsSameObject(env, g_states[i].ref, obj)) {
            (*env)->DeleteWeakGlobalRef(env, g_states[i].ref);
            free(g_states[i].p);
            g_states[i].p = NULL;
        }
    }
    pthread_mutex_unlock(&g_lock);
}

int sa_handle_new(size_t size) {
    int h = -1;
    pthread_mutex_lock(&g_lock);
    for (int i = 0; i < SA_MAX_STATES; i++) {
        if (g_handles[i] == NULL) { g_handles[i] = calloc(1, size); h = i + 1; break; }
    }
    pthread_mutex_unlock(&g_lock);
    return h;
}

void *sa_handle(int handle) {
    if (handle < 1 || handle > SA_MAX_STATES) return NULL;
    return g_handles[handle - 1];
}

void sa_handle_free(int handle) {
    if (handle < 1 || handle > SA_MAX_STATES) return;
    pthread_mutex_lock(&g_lock);
    free(g_handles[handle - 1]);
    g_handles[handle - 1] = NULL;
    pthread_mutex_unlock(&g_lock);
}

/* ---- time ---- */
int64_t sa_now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (int64_t) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

void sa_sleep_ms(int64_t ms) {
    if (ms <= 0) return;
    struct timespec ts = { ms / 1000, (ms % 1000) * 1000000L };
    nanosleep(&ts, NULL);
}

void sa_str(JNIEnv *env, jstring s, char *buf, size_t cap) {
    buf[0] = 0;
    if (s == NULL || cap == 0) return;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    if (c == NULL) return;
    strncpy(buf, c, cap - 1);
    buf[cap - 1] = 0;
    (*env)->ReleaseStringUTFChars(env, s, c);
}

/* ---- media probing ---- */
static uint32_t be32(const unsigned char *b) { return ((uint32_t) b[0] << 24) | (b[1] << 16) | (b[2] << 8) | b[3]; }
static uint64_t be64(const unsigned char *b) { return ((uint64_t) be32(b) << 32) | be32(b + 4); }
static uint32_t le32(const unsigned char *b) { return b[0] | (b[1] << 8) | (b[2] << 16) | ((uint32_t) b[3] << 24); }
static uint16_t le16(const unsigned char *b) { return (uint16_t) (b[0] | (b[1] << 8)); }

static void probe_wav(FILE *f, sa_media_info *info) {
    unsigned char h[12];
    if (fread(h, 1, 12, f) != 12 || memcmp(h, "RIFF", 4) || memcmp(h + 8, "WAVE", 4)) return;
    int byte_rate = 0;
    unsigned char ch[8];
    while (fread(ch, 1, 8, f) == 8) {
        uint32_t len = le32(ch + 4);
        if (!memcmp(ch, "fmt ", 4)) {
            unsigned char fmt[16];
            if (len < 16 || fread(fmt, 1, 16, f) != 16) return;
            info->channels = le16(fmt + 2);
            info->sample_rate = (int) le32(fmt + 4);
            byte_rate = (int) le32(fmt + 8);
            info->bits = le16(fmt + 14);
            fseek(f, (long) (len - 16 + (len & 1)), SEEK_CUR);
        } else if (!memcmp(ch, "data", 4)) {
            info->is_wav = 1;
            info->data_offset = ftell(f);
            int64_t rest = info->size - info->data_offset;
            info->data_bytes = (len == 0 || len == 0xffffffffu || len > rest) ? rest : len;
            if (byte_rate > 0) {
                info->audio_duration_s = (double) info->data_bytes / byte_rate;
                info->bitrate = byte_rate * 8;
            }
            return;
        } else {
            fseek(f, (long) (len + (len & 1)), SEEK_CUR);
        }
    }
}

/* Walks MP4 boxes in [start, end); reads mvhd, tkhd and mdhd. */
static void probe_mp4_boxes(FILE *f, int64_t start, int64_t end, sa_media_info *info, uint32_t *timescale,
                            int depth, int *track_is_video, double *track_dur) {
    int64_t pos = start;
    while (pos + 8 <= end && depth < 8) {
        unsigned char h[16];
        fseek(f, (long) pos, SEEK_SET);
        if (fread(h, 1, 8, f) != 8) return;
        int64_t size = be32(h);
        int64_t hdr = 8;
        if (size == 1) { if (fread(h + 8, 1, 8, f) != 8) return; size = (int64_t) be64(h + 8); hdr = 16; }
        else if (size == 0) size = end - pos;
        if (size < hdr) return;
        const unsigned char *type = h + 4;
        unsigned char c[100];
        size_t clen = (size_t) (size - hdr < 100 ? size - hdr : 100);
        if (!memcmp(type, "moov", 4) || !memcmp(type, "mdia", 4)) {
            probe_mp4_boxes(f, pos + hdr, pos + size, info, timescale, depth + 1, track_is_video, track_dur);
        } else if (!memcmp(type, "trak", 4)) {
            int is_video = 0; double dur = 0;
            probe_mp4_boxes(f, pos + hdr, pos + size, info, timescale, depth + 1, &is_video, &dur);
            if (is_video) { if (dur > info->video_duration_s) info->video_duration_s = dur; }
            else if (dur > info->audio_duration_s) info->audio_duration_s = dur;
        } else if (!memcmp(type, "mvhd", 4) && fread(c, 1, clen, f) == clen && clen >= 32) {
            double d;
            if (c[0] == 1) { *timescale = be32(c + 20); d = (double) be64(c + 24); }
            else { *timescale = be32(c + 12); d = be32(c + 16); }
            if (*timescale) {
                d /= *timescale;
                if (info->audio_duration_s == 0) info->audio_duration_s = d;
                if (info->video_duration_s == 0) info->video_duration_s = d;
            }
        } else if (!memcmp(type, "tkhd", 4) && fread(c, 1, clen, f) == clen && clen >= 84) {
            size_t wh = c[0] == 1 ? 88 : 76;
            uint64_t d = c[0] == 1 ? be64(c + 28) : be32(c + 20);
            if (clen >= wh + 8) {
                int w = (int) (be32(c + wh) >> 16), hh = (int) (be32(c + wh + 4) >> 16);
                if (w > 0 && hh > 0 && track_is_video) {
                    *track_is_video = 1;
                    info->width = w; info->height = hh;
                }
            }
            if (*timescale && track_dur) *track_dur = (double) d / *timescale;
        }
        pos += size;
    }
}

static void probe_mp3(FILE *f, sa_media_info *info) {
    static const int br[2][16] = { /* layer III kbps: MPEG-1, MPEG-2/2.5 */
        {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0},
        {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0}};
    static const int sr[3] = {44100, 48000, 32000};
    unsigned char h[10];
    int64_t off = 0;
    fseek(f, 0, SEEK_SET);
    if (fread(h, 1, 10, f) == 10 && !memcmp(h, "ID3", 3))
        off = 10 + ((h[6] & 0x7f) << 21 | (h[7] & 0x7f) << 14 | (h[8] & 0x7f) << 7 | (h[9] & 0x7f));
    fseek(f, (long) off, SEEK_SET);
    unsigned char b[4096];
    size_t n = fread(b, 1, sizeof b, f);
    for (size_t i = 0; i + 4 <= n; i++) {
        if (b[i] != 0xff || (b[i + 1] & 0xe0) != 0xe0) continue;
        int ver = (b[i + 1] >> 3) & 3, layer = (b[i + 1] >> 1) & 3;
        int bi = (b[i + 2] >> 4) & 15, si = (b[i + 2] >> 2) & 3;
        if (ver == 1 || layer != 1 || bi == 0 || bi == 15 || si == 3) continue;
        int kbps = br[ver == 3 ? 0 : 1][bi];
        int rate = sr[si] / (ver == 3 ? 1 : ver == 2 ? 2 : 4);
        info->sample_rate = rate;
        info->channels = ((b[i + 3] >> 6) & 3) == 3 ? 1 : 2;
        info->bitrate = kbps * 1000;
        info->audio_duration_s = (double) (info->size - off - (int64_t) i) * 8.0 / info->bitrate;
        return;
    }
}

void sa_probe(const char *path, sa_media_info *info) {
    memset(info, 0, sizeof *info);
    struct stat st;
    if (path == NULL || path[0] == 0 || stat(path, &st) != 0 || !S_ISREG(st.st_mode)) return;
    info->exists = 1;
    info->size = st.st_size;
    FILE *f = fopen(path, "rb");
    if (f == NULL) return;
    unsigned char h[12] = {0};
    size_t n = fread(h, 1, 12, f);
    fseek(f, 0, SEEK_SET);
    if (n >= 12 && !memcmp(h, "RIFF", 4)) {
        probe_wav(f, info);
    } else if (n >= 8 && (!memcmp(h + 4, "ftyp", 4) || !memcmp(h + 4, "moov", 4) || !memcmp(h + 4, "mdat", 4))) {
        uint32_t ts = 0;
        probe_mp4_boxes(f, 0, info->size, info, &ts, 0, NULL, NULL);
        double d = info->video_duration_s > info->audio_duration_s ? info->video_duration_s : info->audio_duration_s;
        if (d > 0) info->bitrate = (int) (info->size * 8 / d);
        if (info->width == 0) info->video_duration_s = 0;
    } else {
        probe_mp3(f, info);
    }
    fclose(f);
}

/* ---- WAV writing ---- */
static void put_le32(unsigned char *b, uint32_t v) { b[0] = v; b[1] = v >> 8; b[2] = v >> 16; b[3] = v >> 24; }
static void put_le16(unsigned char *b, uint16_t v) { b[0] = v; b[1] = v >> 8; }

static void wav_header(sa_wav *w) {
    unsigned char h[44];
    int block = w->channels * w->bits / 8;
    memcpy(h, "RIFF", 4); put_le32(h + 4, (uint32_t) (36 + w->bytes)); memcpy(h + 8, "WAVEfmt ", 8);
    put_le32(h + 16, 16); put_le16(h + 20, 1); put_le16(h + 22, (uint16_t) w->channels);
    put_le32(h + 24, (uint32_t) w->sample_rate); put_le32(h + 28, (uint32_t) (w->sample_rate * block));
    put_le16(h + 32, (uint16_t) block); put_le16(h + 34, (uint16_t) w->bits);
    memcpy(h + 36, "data", 4); put_le32(h + 40, (uint32_t) w->bytes);
    fseek(w->f, 0, SEEK_SET);
    fwrite(h, 1, 44, w->f);
    fseek(w->f, 0, SEEK_END);
}

int sa_wav_open(sa_wav *w, const char *path, int sample_rate, int channels, int bits) {
    memset(w, 0, sizeof *w);
    w->sample_rate = sample_rate > 0 ? sample_rate : 44100;
    w->channels = channels > 0 ? channels : 1;
    w->bits = bits > 0 ? bits : 16;
    if (path == NULL || path[0] == 0) return -1;
    w->f = fopen(path, "wb+");
    if (w->f == NULL) return -1;
    wav_header(w);
    return 0;
}

void sa_wav_write(sa_wav *w, const void *data, size_t len) {
    if (w->f == NULL || data == NULL) return;
    w->bytes += (int64_t) fwrite(data, 1, len, w->f);
}

void sa_wav_silence(sa_wav *w, int64_t bytes) {
    static const char zero[4096];
    while (bytes > 0 && w->f != NULL) {
        size_t n = bytes > (int64_t) sizeof zero ? sizeof zero : (size_t) bytes;
        sa_wav_write(w, zero, n);
        bytes -= (int64_t) n;
    }
}

void sa_wav_close(sa_wav *w) {
    if (w->f == NULL) return;
    wav_header(w);
    fclose(w->f);
    w->f = NULL;
}

static int64_t pcm_bytes(int sample_rate, int channels, int64_t duration_ms) {
    int64_t frames = (int64_t) sample_rate * duration_ms / 1000;
    return frames * channels * 2;
}

int sa_write_silent_wav(const char *path, int sample_rate, int channels, int64_t duration_ms) {
    sa_wav w;
    if (sa_wav_open(&w, path, sample_rate, channels, 16) != 0) return -1;
    sa_wav_silence(&w, pcm_bytes(w.sample_rate, w.channels, duration_ms));
    sa_wav_close(&w);
    return 0;
}

int sa_write_silent_pcm(const char *path, int sample_rate, int channels, int64_t duration_ms) {
    static const char zero[4096];
    if (path == NULL || path[0] == 0) return -1;
    FILE *f = fopen(path, "wb");
    if (f == NULL) return -1;
    int64_t bytes = pcm_bytes(sample_rate > 0 ? sample_rate : 44100, channels > 0 ? channels : 1, duration_ms);
    while (bytes > 0) {
        size_t n = bytes > (int64_t) sizeof zero ? sizeof zero : (size_t) bytes;
        fwrite(zero, 1, n, f);
        bytes -= (int64_t) n;
    }
    fclose(f);
    return 0;
}

int sa_copy_file(const char *src, const char *dst) {
    if (src == NULL || dst == NULL || !src[0] || !dst[0]) return -1;
    if (strcmp(src, dst) == 0) return 0;
    FILE *in = fopen(src, "rb");
    if (in == NULL) return -1;
    FILE *out = fopen(dst, "wb");
    if (out == NULL) { fclose(in); return -1; }
    char buf[65536];
    size_t n;
    while ((n = fread(buf, 1, sizeof buf, in)) > 0) fwrite(buf, 1, n, out);
    fclose(in);
    fclose(out);
    return 0;
}

int sa_pcm_to_wav(const char *src, const char *dst, int sample_rate, int channels) {
    sa_media_info info;
    sa_probe(src, &info);
    if (!info.exists) return -1;
    int64_t off = info.is_wav ? info.data_offset : 0;
    int64_t len = info.is_wav ? info.data_bytes : info.size;
    if (info.is_wav) { sample_rate = info.sample_rate; channels = info.channels; }
    FILE *in = fopen(src, "rb");
    if (in == NULL) return -1;
    sa_wav w;
    if (sa_wav_open(&w, dst, sample_rate, channels, 16) != 0) { fclose(in); return -1; }
    fseek(in, (long) off, SEEK_SET);
    char buf[65536];
    while (len > 0) {
        size_t n = fread(buf, 1, len > (int64_t) sizeof buf ? sizeof buf : (size_t) len, in);
        if (n == 0) break;
        sa_wav_write(&w, buf, n);
        len -= (int64_t) n;
    }
    fclose(in);
    sa_wav_close(&w);
    return 0;
}

/* ---- clock ---- */
void sa_clock_start(sa_clock *c) { if (c->started_at == 0) c->started_at = sa_now_ms(); }

int64_t sa_clock_pos(sa_clock *c) {
    int64_t p = c->base_pos_ms;
    if (c->started_at != 0) p += sa_now_ms() - c->started_at;
    if (c->duration_ms > 0 && p > c->duration_ms) p = c->duration_ms;
    return p;
}

void sa_clock_pause(sa_clock *c) {
    c->base_pos_ms = sa_clock_pos(c);
    c->started_at = 0;
}

void sa_clock_seek(sa_clock *c, int64_t pos_ms) {
    if (pos_ms < 0) pos_ms = 0;
    if (c->duration_ms > 0 && pos_ms > c->duration_ms) pos_ms = c->duration_ms;
    c->base_pos_ms = pos_ms;
    if (c->started_at != 0) c->started_at = sa_now_ms();
}

int sa_clock_playing(sa_clock *c) { return c->started_at != 0 && !sa_clock_ended(c); }

int sa_clock_ended(sa_clock *c) { return c->duration_ms > 0 && sa_clock_pos(c) >= c->duration_ms; }

/* ---- calls back into Java ---- */
JavaVM *sa_vm(JNIEnv *env) {
    JavaVM *vm = NULL;
    (*env)->GetJavaVM(env, &vm);
    return vm;
}

void sa_call_void(JavaVM *vm, jobject obj, const char *name, const char *sig, ...) {
    if (vm == NULL || obj == NULL) return;
    JNIEnv *env = NULL;
    int attached = 0;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) {
        if ((*vm)->AttachCurrentThread(vm, (void **) &env, NULL) != JNI_OK) return;
        attached = 1;
    }
    jclass cls = (*env)->GetObjectClass(env, obj);
    jmethodID m = (*env)->GetMethodID(env, cls, name, sig);
    if (m == NULL) {
        (*env)->ExceptionClear(env); /* the class has no such callback */
    } else {
        va_list ap;
        va_start(ap, sig);
        (*env)->CallVoidMethodV(env, obj, m, ap);
        va_end(ap);
    }
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
    (*env)->DeleteLocalRef(env, cls);
    if (attached) (*vm)->DetachCurrentThread(vm);
}
