/*
 * Stand-in for libvideo-materials (native, not served by any registry). The real library decodes a
 * downloaded material file into PAG bytes; the materials served here are plain PAG files, so the
 * stand-in reads the file as it is and hands it back in a heap ByteBuffer (ByteBuffer.wrap), whose
 * array() the caller reads. A missing or unreadable file gives null.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

JNIEXPORT jobject JNICALL
Java_com_fenvaro_video_materials_ui_preview_PagPreviewFragment_getBuffer(JNIEnv *env, jobject thiz, jstring path, jstring fileName) {
    (void) thiz; (void) fileName;
    if (path == NULL) return NULL;
    const char *cpath = (*env)->GetStringUTFChars(env, path, NULL);
    if (cpath == NULL) return NULL;
    FILE *f = fopen(cpath, "rb");
    (*env)->ReleaseStringUTFChars(env, path, cpath);
    if (f == NULL) return NULL;
    if (fseek(f, 0, SEEK_END) != 0) { fclose(f); return NULL; }
    long size = ftell(f);
    if (size < 0 || fseek(f, 0, SEEK_SET) != 0) { fclose(f); return NULL; }
    char *data = malloc(size > 0 ? (size_t) size : 1);
    if (data == NULL) { fclose(f); return NULL; }
    size_t n = fread(data, 1, (size_t) size, f);
    fclose(f);
    if ((long) n != size) { free(data); return NULL; }
    jbyteArray bytes = (*env)->NewByteArray(env, (jsize) size);
    if (bytes == NULL) { free(data); return NULL; }
    (*env)->SetByteArrayRegion(env, bytes, 0, (jsize) size, (const jbyte *) data);
    free(data);
    jclass cls = (*env)->FindClass(env, "java/nio/ByteBuffer");
    if (cls == NULL) return NULL;
    jmethodID wrap = (*env)->GetStaticMethodID(env, cls, "wrap", "([B)Ljava/nio/ByteBuffer;");
    if (wrap == NULL) return NULL;
    return (*env)->CallStaticObjectMethod(env, cls, wrap, bytes);
}
