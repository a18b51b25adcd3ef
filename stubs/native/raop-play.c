/*
 * Stand-in for the native RAOP player library "raop-play" that com.seldeto.AirPlay loads; the
 * real library can't be had. It has only the natives that AirPlay's callers reach, and does the
 * work for real: setSrouce and prepare record the song and the speaker and open the song; play
 * connects to the speaker's address and port and streams the song's audio (a 16-bit PCM WAV at
 * 44100 Hz) at its real pace from the seek point, each sample scaled by the volume, after a line
 * "PCM <rate> <channels> <bits>". What it sends is also kept in the cache file. Events are
 * reported once each through getCurAirPlayStatus: 1 complete, 2 cache file, 3 file not found,
 * 4 connect error, 5 disconnected, 6 format not supported. Local playback calls setSrouce and
 * prepare with port 0 and never play, so it raises none of them. Only the song's end stops the
 * player by itself: after an error it still says it plays until the app pauses or stops it, so
 * the app decides what to do with a song that was playing when the speaker went away.
 */
#include <jni.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <pthread.h>
#include <signal.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <time.h>
#include <unistd.h>

#define CHUNK_MS 20

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char cache_path[1024];
static char source_path[1024];
static char device_ip[64];
static int device_port;
static int volume = 100;

static int rate, channels, bits, format_ok;
static long data_offset, data_size;

static long position_ms;      /* where the stream stands */
static int playing;           /* 1 from play until pause, stop or the song's end; an error leaves it */
static int paused;
static int stop_request;
static int running;           /* the stream thread is alive */
static pthread_t thread;

static int events[16];
static int event_head, event_tail;

static void report(int status) {
	pthread_mutex_lock(&lock);
	events[event_tail] = status;
	event_tail = (event_tail + 1) % 16;
	pthread_mutex_unlock(&lock);
}

static uint32_t le32(const unsigned char *p) { return p[0] | p[1] << 8 | p[2] << 16 | (uint32_t) p[3] << 24; }
static uint16_t le16(const unsigned char *p) { return p[0] | p[1] << 8; }

/* Reads the WAV header of the source: format, and where its samples start. */
static void read_header(void) {
	unsigned char h[12], c[8], fmt[16];
	format_ok = 0;
	data_size = 0;
	FILE *f = fopen(source_path, "rb");
	if (!f) return;
	if (fread(h, 1, 12, f) == 12 && !memcmp(h, "RIFF", 4) && !memcmp(h + 8, "WAVE", 4)) {
		int have_fmt = 0;
		while (fread(c, 1, 8, f) == 8) {
			uint32_t size = le32(c + 4);
			if (!memcmp(c, "fmt ", 4) && size >= 16 && fread(fmt, 1, 16, f) == 16) {
				have_fmt = le16(fmt) == 1;
				channels = le16(fmt + 2);
				rate = le32(fmt + 4);
				bits = le16(fmt + 14);
				fseek(f, size - 16 + (size & 1), SEEK_CUR);
			} else if (!memcmp(c, "data", 4)) {
				data_offset = ftell(f);
				data_size = size;
				format_ok = have_fmt && bits == 16 && rate == 44100 && (channels == 1 || channels == 2);
				break;
			} else {
				fseek(f, size + (size & 1), SEEK_CUR);
			}
		}
	}
	fclose(f);
}

static long duration_ms(void) {
	if (!format_ok) return 0;
	return data_size * 1000L / ((long) rate * channels * 2);
}

static void *stream(void *arg) {
	(void) arg;
	int frame = channels * 2;
	int chunk = rate * CHUNK_MS / 1000 * frame;
	unsigned char *buf = malloc(chunk);
	FILE *f = fopen(source_path, "rb");
	FILE *cache = fopen(cache_path, "wb");
	int sock = -1, status = 0;
	if (!f) status = 3;
	else if (!format_ok) status = 6;
	else if (!cache) status = 2;
	else {
		struct sockaddr_in addr;
		memset(&addr, 0, sizeof addr);
		addr.sin_family = AF_INET;
		addr.sin_port = htons(device_port);
		sock = socket(AF_INET, SOCK_STREAM, 0);
		if (inet_pton(AF_INET, device_ip, &addr.sin_addr) != 1 || connect(sock, (struct sockaddr *) &addr, sizeof addr) != 0) {
			status = 4;
		} else {
			char line[64];
			int n = snprintf(line, sizeof line, "PCM %d %d %d\n", rate, channels, bits);
			if (send(sock, line, n, MSG_NOSIGNAL) != n) status = 5;
		}
	}
	struct timespec next;
	clock_gettime(CLOCK_MONOTONIC, &next);
	long sent_pos = -1;
	while (!status) {
		pthread_mutex_lock(&lock);
		int stop = stop_request, pause_now = paused;
		long pos = position_ms, vol = volume;
		pthread_mutex_unlock(&lock);
		if (stop) break;
		if (pause_now) {
			usleep(10000);
			clock_gettime(CLOCK_MONOTONIC, &next);
			continue;
		}
		long offset = pos * rate / 1000 * frame;
		if (offset >= data_size) {
			status = 1;
			break;
		}
		if (pos != sent_pos) fseek(f, data_offset + offset, SEEK_SET);
		long want = data_size - offset < chunk ? data_size - offset : chunk;
		long got = fread(buf, 1, want, f);
		if (got <= 0) {
			status = 1;
			break;
		}
		for (long i = 0; i + 1 < got; i += 2) {
			int16_t s = (int16_t) le16(buf + i);
			s = (int16_t) (s * vol / 100);
			buf[i] = s & 0xff;
			buf[i + 1] = (s >> 8) & 0xff;
		}
		if (send(sock, buf, got, MSG_NOSIGNAL) != got) {
			status = 5;
			break;
		}
		fwrite(buf, 1, got, cache);
		pthread_mutex_lock(&lock);
		if (position_ms == pos) {
			position_ms = pos + got * 1000 / ((long) rate * frame);
			sent_pos = position_ms;
		} else {
			sent_pos = -1; /* seeked meanwhile */
		}
		pthread_mutex_unlock(&lock);
		next.tv_nsec += (long) CHUNK_MS * 1000000L * got / chunk;
		while (next.tv_nsec >= 1000000000L) {
			next.tv_nsec -= 1000000000L;
			next.tv_sec++;
		}
		clock_nanosleep(CLOCK_MONOTONIC, TIMER_ABSTIME, &next, NULL);
	}
	if (sock >= 0) close(sock);
	if (cache) fclose(cache);
	if (f) fclose(f);
	free(buf);
	pthread_mutex_lock(&lock);
	running = 0;
	if (status == 1) {
		playing = 0;
		position_ms = 0;
	}
	pthread_mutex_unlock(&lock);
	if (status) report(status);
	return NULL;
}

static void stop_stream(void) {
	pthread_mutex_lock(&lock);
	int was_running = running;
	stop_request = 1;
	pthread_mutex_unlock(&lock);
	if (was_running) pthread_join(thread, NULL);
	pthread_mutex_lock(&lock);
	running = 0;
	playing = 0;
	paused = 0;
	stop_request = 0;
	pthread_mutex_unlock(&lock);
}

static void copy_string(JNIEnv *env, jstring s, char *to, size_t size) {
	to[0] = 0;
	if (!s) return;
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(to, size, "%s", c);
	(*env)->ReleaseStringUTFChars(env, s, c);
}

JNIEXPORT jint JNICALL Java_com_seldeto_AirPlay_jniInit(JNIEnv *env, jobject self, jstring cache, jint vol) {
	copy_string(env, cache, cache_path, sizeof cache_path);
	volume = vol;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_seldeto_AirPlay_setSrouce(JNIEnv *env, jobject self, jstring path, jstring ip, jint port) {
	stop_stream();
	copy_string(env, path, source_path, sizeof source_path);
	copy_string(env, ip, device_ip, sizeof device_ip);
	device_port = port;
	position_ms = 0;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_seldeto_AirPlay_prepare(JNIEnv *env, jobject self) {
	read_header();
	return 0;
}

JNIEXPORT jint JNICALL Java_com_seldeto_AirPlay_play(JNIEnv *env, jobject self) {
	pthread_mutex_lock(&lock);
	int resume = running;
	paused = 0;
	playing = 1;
	if (!resume) running = 1;
	pthread_mutex_unlock(&lock);
	if (!resume && pthread_create(&thread, NULL, stream, NULL) != 0) {
		running = playing = 0;
		return -1;
	}
	return 0;
}

JNIEXPORT jint JNICALL Java_com_seldeto_AirPlay_pause(JNIEnv *env, jobject self) {
	pthread_mutex_lock(&lock);
	if (running) paused = 1;
	playing = 0;
	pthread_mutex_unlock(&lock);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_seldeto_AirPlay_stop(JNIEnv *env, jobject self) {
	stop_stream();
	position_ms = 0;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_seldeto_AirPlay_seekTo(JNIEnv *env, jobject self, jlong ms) {
	pthread_mutex_lock(&lock);
	position_ms = ms < 0 ? 0 : ms;
	pthread_mutex_unlock(&lock);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_seldeto_AirPlay_updateVolume(JNIEnv *env, jobject self, jint vol) {
	pthread_mutex_lock(&lock);
	volume = vol;
	pthread_mutex_unlock(&lock);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_seldeto_AirPlay_getIsPlaying(JNIEnv *env, jobject self) {
	return playing;
}

JNIEXPORT jlong JNICALL Java_com_seldeto_AirPlay_getDurationNDK(JNIEnv *env, jobject self) {
	return duration_ms();
}

JNIEXPORT jlong JNICALL Java_com_seldeto_AirPlay_getCurPosition(JNIEnv *env, jobject self) {
	return position_ms;
}

JNIEXPORT jint JNICALL Java_com_seldeto_AirPlay_getCurAirPlayStatus(JNIEnv *env, jobject self) {
	int status = 0;
	pthread_mutex_lock(&lock);
	if (event_head != event_tail) {
		status = events[event_head];
		event_head = (event_head + 1) % 16;
	}
	pthread_mutex_unlock(&lock);
	return status;
}
