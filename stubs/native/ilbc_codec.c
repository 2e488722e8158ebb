/*
 * Stand-in for libilbc-codec, the native library behind com.selvolor.common.audio.ilbc.ILBCCodec.
 * It is no iLBC codec: it keeps iLBC's frame sizes (20 ms: 160 samples of 16-bit PCM in 38 bytes,
 * 30 ms: 240 samples in 50 bytes, at 8000 Hz) and packs each frame by a plain transform: every 5
 * samples are averaged into one, and the averages are stored as 8-bit values scaled to the frame's
 * peak (2 bytes). Decoding interpolates the averages back to the frame's samples, so the pitch of
 * the sound survives, not its detail.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>

#define STEP 5
#define MAX_SAMPLES 240

static int frameSamples = 240;
static int frameBytes = 50;

JNIEXPORT jint JNICALL Java_com_selvolor_common_audio_ilbc_ILBCCodec_init(JNIEnv *env, jclass cls, jint ms)
{
    if (ms != 20 && ms != 30) {
        return -1;
    }
    frameSamples = ms * 8;
    frameBytes = ms == 20 ? 38 : 50;
    return 0;
}

static void encodeFrame(const jbyte *pcm, jbyte *out)
{
    int kept = frameSamples / STEP, means[MAX_SAMPLES / STEP], peak = 1, k, i;
    for (k = 0; k < kept; k++) {
        int sum = 0;
        for (i = 0; i < STEP; i++) {
            const unsigned char *s = (const unsigned char *) pcm + 2 * (k * STEP + i);
            sum += (short) (s[0] | s[1] << 8);
        }
        means[k] = sum / STEP;
        if (abs(means[k]) > peak) {
            peak = abs(means[k]);
        }
    }
    out[0] = (jbyte) (peak & 0xFF);
    out[1] = (jbyte) (peak >> 8);
    for (k = 0; k < kept; k++) {
        out[2 + k] = (jbyte) (means[k] * 127 / peak);
    }
    for (k = 2 + kept; k < frameBytes; k++) {
        out[k] = 0;
    }
}

static void decodeFrame(const jbyte *in, jbyte *pcm)
{
    int kept = frameSamples / STEP, peak = (unsigned char) in[0] | (unsigned char) in[1] << 8, i;
    for (i = 0; i < frameSamples; i++) {
        /* each average stands at the middle of the samples it was made of */
        float x = (float) (i - STEP / 2) / STEP;
        int k = (int) floorf(x);
        float f = x - k;
        if (k < 0) {
            k = 0;
            f = 0;
        }
        if (k >= kept - 1) {
            k = kept - 1;
            f = 0;
        }
        float v = in[2 + k] + (k + 1 < kept ? in[3 + k] - in[2 + k] : 0) * f;
        int s = (int) lrintf(v * peak / 127);
        pcm[2 * i] = (jbyte) (s & 0xFF);
        pcm[2 * i + 1] = (jbyte) (s >> 8);
    }
}

/* Runs each whole frame of the input through one of the two frame functions; a part frame at the
 * end is left. Returns the bytes written, or -1 when the output array is too short. */
static jint transform(JNIEnv *env, jbyteArray inData, jint inPos, jint inLen, jbyteArray outData, jint outPos,
        int inFrame, int outFrame, void (*frame)(const jbyte *, jbyte *))
{
    jbyte in[MAX_SAMPLES * 2], out[MAX_SAMPLES * 2];
    int frames = inLen / inFrame, n;
    if (outPos + frames * outFrame > (*env)->GetArrayLength(env, outData)) {
        return -1;
    }
    for (n = 0; n < frames; n++) {
        (*env)->GetByteArrayRegion(env, inData, inPos + n * inFrame, inFrame, in);
        frame(in, out);
        (*env)->SetByteArrayRegion(env, outData, outPos + n * outFrame, outFrame, out);
    }
    return frames * outFrame;
}

JNIEXPORT jint JNICALL Java_com_selvolor_common_audio_ilbc_ILBCCodec_encode(JNIEnv *env, jclass cls,
        jbyteArray inData, jint inPos, jint inLen, jbyteArray outData, jint outPos)
{
    return transform(env, inData, inPos, inLen, outData, outPos, frameSamples * 2, frameBytes, encodeFrame);
}

JNIEXPORT jint JNICALL Java_com_selvolor_common_audio_ilbc_ILBCCodec_decode(JNIEnv *env, jclass cls,
        jbyteArray inData, jint inPos, jint inLen, jbyteArray outData, jint outPos)
{
    return transform(env, inData, inPos, inLen, outData, outPos, frameBytes, frameSamples * 2, decodeFrame);
}
