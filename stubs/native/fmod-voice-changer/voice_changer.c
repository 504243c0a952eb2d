/*
 * Stand-in for libfmod-voice-changer (FMOD-based voice changer, native, not served).
 * Plays nothing aloud: start/pause/stop/seek keep a playback clock so the position moves as
 * the code expects. saveVoiceWithEffect renders the source with the chosen effect to a WAV file
 * through Debian's ffmpeg binary, reporting onSaving(percent) from ffmpeg's progress output and
 * then onSaveCompleted(null) on success or onSaveCompleted(message) on failure.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>
#include <signal.h>
#include <stdint.h>
#include <sys/wait.h>

typedef struct {
    char path[4096];
    int effect;
    int playing;
    long long base_ms;   /* position when the clock last started or was set */
    long long started;   /* monotonic ms when playback started */
} voice_t;

static long long now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (long long) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

static voice_t *V(jlong h) { return (voice_t *) (intptr_t) h; }

static long long duration_of(JNIEnv *env, jobject thiz) {
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jfieldID f = (*env)->GetFieldID(env, cls, "durationMs", "J");
    if (f == NULL) { (*env)->ExceptionClear(env); return -1; }
    return (*env)->GetLongField(env, thiz, f);
}

static long long position(JNIEnv *env, jobject thiz, voice_t *v) {
    long long p = v->base_ms + (v->playing ? now_ms() - v->started : 0);
    long long d = duration_of(env, thiz);
    if (d > 0 && p > d) p = d;
    return p;
}

JNIEXPORT jlong JNICALL Java_com_fenvaro_fmod_voice_changer_VoiceChanger_init(JNIEnv *env, jobject thiz) {
    voice_t *v = calloc(1, sizeof(voice_t));
    return v == NULL ? -1 : (jlong) (intptr_t) v;
}

JNIEXPORT void JNICALL Java_com_fenvaro_fmod_voice_changer_VoiceChanger_release(JNIEnv *env, jobject thiz, jlong h) {
    if (h != -1 && h != 0) free(V(h));
}

JNIEXPORT void JNICALL Java_com_fenvaro_fmod_voice_changer_VoiceChanger_setDataSource(JNIEnv *env, jobject thiz, jlong h, jstring path) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    snprintf(V(h)->path, sizeof(V(h)->path), "%s", p);
    (*env)->ReleaseStringUTFChars(env, path, p);
    V(h)->base_ms = 0;
    V(h)->playing = 0;
}

JNIEXPORT void JNICALL Java_com_fenvaro_fmod_voice_changer_VoiceChanger_start(JNIEnv *env, jobject thiz, jlong h) {
    voice_t *v = V(h);
    long long d = duration_of(env, thiz);
    if (d > 0 && v->base_ms >= d) v->base_ms = 0; /* replay from the start after the end */
    if (!v->playing) { v->playing = 1; v->started = now_ms(); }
}

JNIEXPORT void JNICALL Java_com_fenvaro_fmod_voice_changer_VoiceChanger_pause(JNIEnv *env, jobject thiz, jlong h) {
    voice_t *v = V(h);
    v->base_ms = position(env, thiz, v);
    v->playing = 0;
}

JNIEXPORT void JNICALL Java_com_fenvaro_fmod_voice_changer_VoiceChanger_stop(JNIEnv *env, jobject thiz, jlong h) {
    V(h)->playing = 0;
    V(h)->base_ms = 0;
}

JNIEXPORT jlong JNICALL Java_com_fenvaro_fmod_voice_changer_VoiceChanger_getCurrentPosition(JNIEnv *env, jobject thiz, jlong h) {
    return position(env, thiz, V(h));
}

JNIEXPORT void JNICALL Java_com_fenvaro_fmod_voice_changer_VoiceChanger_seekTo(JNIEnv *env, jobject thiz, jlong h, jlong ms) {
    voice_t *v = V(h);
    v->base_ms = ms < 0 ? 0 : ms;
    v->started = now_ms();
}

JNIEXPORT void JNICALL Java_com_fenvaro_fmod_voice_changer_VoiceChanger_setVoiceEffect(JNIEnv *env, jobject thiz, jlong h, jint effect) {
    V(h)->effect = effect;
}

/* Effect index -> ffmpeg audio filter. 0 is the original voice. */
static const char *FILTERS[] = {
    "anull",
    "aresample=44100,asetrate=61740,aresample=44100,atempo=0.714",   /* child: higher pitch */
    "aresample=44100,asetrate=30870,aresample=44100,atempo=1.4286",  /* deep: lower pitch */
    "aecho=0.8:0.88:60:0.4",                                         /* robot-like echo */
    "chorus=0.5:0.9:50|60:0.4|0.32:0.25|0.4:2|1.3",                  /* chorus */
    "aecho=0.8:0.9:1000:0.3",                                        /* hall */
    "tremolo=f=8:d=0.7",                                             /* shaky */
    "highpass=f=600,lowpass=f=3000",                                 /* telephone */
};

/* Duration in ms read by ffprobe, for sources whose duration the Java side could not read. */
static long long probe_duration(const char *path) {
    int fds[2];
    if (pipe(fds) != 0) return -1;
    pid_t pid = fork();
    if (pid == 0) {
        dup2(fds[1], 1);
        close(fds[0]);
        FILE *devnull = freopen("/dev/null", "w", stderr);
        (void) devnull;
        execlp("ffprobe", "ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
               path, (char *) NULL);
        _exit(127);
    }
    close(fds[1]);
    if (pid < 0) { close(fds[0]); return -1; }
    char buf[64] = {0};
    ssize_t r = read(fds[0], buf, sizeof buf - 1);
    close(fds[0]);
    waitpid(pid, NULL, 0);
    double sec;
    return r > 0 && sscanf(buf, "%lf", &sec) == 1 ? (long long) (sec * 1000) : -1;
}

/* Returns non-zero when the listener threw: the exception then goes on to the Java caller. */
static int call_saving(JNIEnv *env, jobject thiz, jmethodID m, int p) {
    (*env)->CallVoidMethod(env, thiz, m, (jint) p);
    return (*env)->ExceptionCheck(env);
}

JNIEXPORT void JNICALL Java_com_fenvaro_fmod_voice_changer_VoiceChanger_saveVoiceWithEffect(JNIEnv *env, jobject thiz, jlong h, jstring out) {
    voice_t *v = V(h);
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID saving = (*env)->GetMethodID(env, cls, "onSaving", "(I)V");
    jmethodID done = (*env)->GetMethodID(env, cls, "onSaveCompleted", "(Ljava/lang/String;)V");
    const char *outPath = (*env)->GetStringUTFChars(env, out, NULL);
    int n = sizeof(FILTERS) / sizeof(FILTERS[0]);
    int e = v->effect < 0 ? 0 : v->effect % n;
    long long dur = duration_of(env, thiz);
    if (dur <= 0 && v->path[0] != 0) dur = probe_duration(v->path);
    const char *error = NULL;
    int fds[2];

    if (call_saving(env, thiz, saving, 0)) { (*env)->ReleaseStringUTFChars(env, out, outPath); return; }
    if (v->path[0] == 0) error = "no data source";
    else if (pipe(fds) != 0) error = "pipe failed";
    else {
        pid_t pid = fork();
        if (pid == 0) {
            dup2(fds[1], 1);
            close(fds[0]);
            FILE *devnull = freopen("/dev/null", "w", stderr);
            (void) devnull;
            execlp("ffmpeg", "ffmpeg", "-nostdin", "-y", "-loglevel", "error", "-progress", "pipe:1",
                   "-i", v->path, "-vn", "-af", FILTERS[e], "-f", "wav", outPath, (char *) NULL);
            _exit(127);
        }
        close(fds[1]);
        if (pid < 0) { close(fds[0]); error = "fork failed"; }
        else {
            FILE *in = fdopen(fds[0], "r");
            char line[256];
            int last = 0;
            while (in != NULL && fgets(line, sizeof line, in) != NULL) {
                long long us;
                if (sscanf(line, "out_time_us=%lld", &us) == 1 && dur > 0) {
                    int p = (int) (us / 1000 * 100 / dur);
                    if (p > 99) p = 99;
                    if (p > last) {
                        last = p;
                        if (call_saving(env, thiz, saving, p)) { kill(pid, SIGTERM); break; }
                    }
                }
            }
            if (in != NULL) fclose(in);
            int status = 0;
            waitpid(pid, &status, 0);
            if ((*env)->ExceptionCheck(env)) { (*env)->ReleaseStringUTFChars(env, out, outPath); return; }
            if (!WIFEXITED(status) || WEXITSTATUS(status) != 0) error = "render failed";
        }
    }
    (*env)->ReleaseStringUTFChars(env, out, outPath);
    if (error == NULL && call_saving(env, thiz, saving, 100)) return;
    jstring msg = error == NULL ? NULL : (*env)->NewStringUTF(env, error);
    (*env)->CallVoidMethod(env, thiz, done, msg);
}
