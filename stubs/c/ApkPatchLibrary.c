/* Stand-in for libApkPatchLibrary.so: applies a bsdiff (BSDIFF40) patch for
 * com.renterio.freego.update.PatchUtils.patch(old, new, patch); returns 0 on success. */
#include <jni.h>
#include <bzlib.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static long long offtin(const unsigned char *b) {
    long long y = b[7] & 0x7f;
    for (int i = 6; i >= 0; i--) y = y * 256 + b[i];
    return (b[7] & 0x80) ? -y : y;
}

static unsigned char *readAll(const char *path, long long *len) {
    FILE *f = fopen(path, "rb");
    if (!f) return NULL;
    unsigned char *buf = NULL;
    if (fseek(f, 0, SEEK_END) == 0 && (*len = ftell(f)) >= 0 && fseek(f, 0, SEEK_SET) == 0
        && (buf = malloc(*len + 1)) && fread(buf, 1, *len, f) != (size_t) *len) {
        free(buf);
        buf = NULL;
    }
    fclose(f);
    return buf;
}

/* reads exactly n bytes from a bzip2 stream; 0 on success */
static int bzRead(bz_stream *s, unsigned char *out, long long n) {
    s->next_out = (char *) out;
    while (n > 0) {
        unsigned int chunk = n > 0x40000000 ? 0x40000000 : (unsigned int) n;
        s->avail_out = chunk;
        int r = BZ2_bzDecompress(s);
        n -= chunk - s->avail_out;
        if (n > 0 && (r != BZ_OK || (s->avail_out == chunk && s->avail_in == 0))) return -1;
    }
    return 0;
}

static int bspatch(const char *oldPath, const char *newPath, const char *patchPath) {
    long long patchLen, oldLen;
    unsigned char *patch = readAll(patchPath, &patchLen), *old = NULL, *nw = NULL;
    bz_stream s[3];
    int opened = 0, ret = -1;
    if (!patch || patchLen < 32 || memcmp(patch, "BSDIFF40", 8) != 0) goto out;
    long long ctrlLen = offtin(patch + 8), diffLen = offtin(patch + 16), newLen = offtin(patch + 24);
    if (ctrlLen < 0 || diffLen < 0 || newLen < 0 || 32 + ctrlLen + diffLen > patchLen) goto out;
    if (!(old = readAll(oldPath, &oldLen)) || !(nw = malloc(newLen + 1))) goto out;
    long long starts[3] = {32, 32 + ctrlLen, 32 + ctrlLen + diffLen};
    long long lens[3] = {ctrlLen, diffLen, patchLen - 32 - ctrlLen - diffLen};
    for (; opened < 3; opened++) {
        memset(&s[opened], 0, sizeof(bz_stream));
        if (BZ2_bzDecompressInit(&s[opened], 0, 0) != BZ_OK) goto out;
        s[opened].next_in = (char *) patch + starts[opened];
        s[opened].avail_in = (unsigned int) lens[opened];
    }
    long long oldPos = 0, newPos = 0;
    while (newPos < newLen) {
        unsigned char buf[24];
        long long ctrl[3];
        if (bzRead(&s[0], buf, 24)) goto out;
        for (int i = 0; i < 3; i++) ctrl[i] = offtin(buf + 8 * i);
        if (ctrl[0] < 0 || ctrl[1] < 0 || newPos + ctrl[0] > newLen) goto out;
        if (bzRead(&s[1], nw + newPos, ctrl[0])) goto out;
        for (long long i = 0; i < ctrl[0]; i++)
            if (oldPos + i >= 0 && oldPos + i < oldLen) nw[newPos + i] += old[oldPos + i];
        newPos += ctrl[0];
        oldPos += ctrl[0];
        if (newPos + ctrl[1] > newLen) goto out;
        if (bzRead(&s[2], nw + newPos, ctrl[1])) goto out;
        newPos += ctrl[1];
        oldPos += ctrl[2];
    }
    FILE *f = fopen(newPath, "wb");
    if (f) {
        ret = (fwrite(nw, 1, newLen, f) == (size_t) newLen) ? 0 : -1;
        if (fclose(f) != 0) ret = -1;
    }
out:
    while (opened > 0) BZ2_bzDecompressEnd(&s[--opened]);
    free(patch);
    free(old);
    free(nw);
    return ret;
}

JNIEXPORT jint JNICALL Java_com_renterio_freego_update_PatchUtils_patch(
        JNIEnv *env, jclass cls, jstring oldPath, jstring newPath, jstring patchPath) {
    if (!oldPath || !newPath || !patchPath) return -1;
    const char *o = (*env)->GetStringUTFChars(env, oldPath, NULL);
    const char *n = (*env)->GetStringUTFChars(env, newPath, NULL);
    const char *p = (*env)->GetStringUTFChars(env, patchPath, NULL);
    jint r = bspatch(o, n, p);
    (*env)->ReleaseStringUTFChars(env, oldPath, o);
    (*env)->ReleaseStringUTFChars(env, newPath, n);
    (*env)->ReleaseStringUTFChars(env, patchPath, p);
    return r;
}
