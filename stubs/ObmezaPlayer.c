/*
 * Stand-in for the native media libraries ObmezaPlayer and ObmezaPlayer2: no decoder and no
 * renderer. It opens the file, gives it a length from its size at a fixed byte rate, and runs a
 * play clock that pauses, seeks and stops; it paints nothing. The build compiles it into
 * libObmezaPlayer.so, and with PLAYER2 defined into libObmezaPlayer2.so.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>

/* Bytes of a file played in one second: 128 kbit/s. */
#define BYTES_PER_SECOND 16000LL

struct clip {
	long long length; /* microseconds, -1 until a file plays */
	long long offset; /* clock position when it last started or paused */
	long long started; /* monotonic time of the last start, 0 while paused */
};

static struct clip player = {-1, 0, 0}; /* the one file playing */
static char *text, *connect_point;
static int surface_width, surface_height, surface_bpp;

static long long now(void)
{
	struct timespec t;
	clock_gettime(CLOCK_MONOTONIC, &t);
	return t.tv_sec * 1000000LL + t.tv_nsec / 1000;
}

static long long position(void)
{
	long long pos = player.offset + (player.started ? now() - player.started : 0);
	return pos < player.length ? pos : player.length;
}

static int open_clip(JNIEnv *env, jstring filename)
{
	const char *name = (*env)->GetStringUTFChars(env, filename, NULL);
	struct stat st;
	FILE *f = fopen(name, "rb");
	int ok = f != NULL && fstat(fileno(f), &st) == 0 && S_ISREG(st.st_mode);
	if (f != NULL)
		fclose(f);
	(*env)->ReleaseStringUTFChars(env, filename, name);
	if (!ok)
		return -1;
	player.length = st.st_size * 1000000LL / BYTES_PER_SECOND;
	player.offset = 0;
	player.started = now();
	return 0;
}

static void stop_clip(void)
{
	player.length = -1;
	player.started = 0;
}

static char *keep(JNIEnv *env, jstring s, char *old)
{
	const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
	free(old);
	old = strdup(chars);
	(*env)->ReleaseStringUTFChars(env, s, chars);
	return old;
}

#ifndef PLAYER2
JNIEXPORT void JNICALL Java_Obmeza_Player_ObmezaPlayer_setString(JNIEnv *env, jobject thiz, jstring info)
{
	text = keep(env, info, text);
}

JNIEXPORT jint JNICALL Java_Obmeza_Player_ObmezaPlayer_InitConnectPoint(JNIEnv *env, jobject thiz, jstring lpath)
{
	connect_point = keep(env, lpath, connect_point);
	return 0;
}

JNIEXPORT void JNICALL Java_Obmeza_Player_ObmezaPlayer_SetSurface(JNIEnv *env, jobject thiz,
		jint width, jint height, jint bpp, jobject surface)
{
	surface_width = width;
	surface_height = height;
	surface_bpp = bpp;
}

/* A file that can't be read is reported through the object's own getString. */
JNIEXPORT jint JNICALL Java_Obmeza_Player_ObmezaPlayer_PlayFile(JNIEnv *env, jobject thiz, jstring filename)
{
	if (open_clip(env, filename) == 0)
		return 0;
	const char *name = (*env)->GetStringUTFChars(env, filename, NULL);
	char message[4200];
	snprintf(message, sizeof message, "Cannot play file %s", name);
	(*env)->ReleaseStringUTFChars(env, filename, name);
	jmethodID getString = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz),
			"getString", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, thiz, getString, (*env)->NewStringUTF(env, message));
	return -1;
}

JNIEXPORT jlong JNICALL Java_Obmeza_Player_ObmezaPlayer_getLength(JNIEnv *env, jobject thiz)
{
	return player.length;
}

JNIEXPORT jlong JNICALL Java_Obmeza_Player_ObmezaPlayer_GetCurrentPos(JNIEnv *env, jobject thiz)
{
	return position() / 1000000LL;
}

JNIEXPORT void JNICALL Java_Obmeza_Player_ObmezaPlayer_Pause(JNIEnv *env, jobject thiz)
{
	if (player.started) {
		player.offset = position();
		player.started = 0;
	} else {
		player.started = now();
	}
}

JNIEXPORT void JNICALL Java_Obmeza_Player_ObmezaPlayer_seekTo(JNIEnv *env, jobject thiz, jint value)
{
	player.offset = value * 1000000LL;
	if (player.started)
		player.started = now();
}

JNIEXPORT jint JNICALL Java_Obmeza_Player_ObmezaPlayer_EOF(JNIEnv *env, jobject thiz)
{
	return player.length >= 0 && position() >= player.length;
}

JNIEXPORT void JNICALL Java_Obmeza_Player_ObmezaPlayer_Stop(JNIEnv *env, jobject thiz)
{
	stop_clip();
}

JNIEXPORT jint JNICALL Java_Obmeza_Player_ObmezaPlayer_OnPaint(JNIEnv *env, jobject thiz, jint index, jobject canvas)
{
	return 0;
}

#else
JNIEXPORT jint JNICALL Java_Obmeza_Player_ObmezaPlayer2_PlayFile(JNIEnv *env, jobject thiz, jstring filename)
{
	return open_clip(env, filename);
}

JNIEXPORT jint JNICALL Java_Obmeza_Player_ObmezaPlayer2_Stop(JNIEnv *env, jobject thiz)
{
	stop_clip();
	return 0;
}
#endif
