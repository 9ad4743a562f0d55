/*
 * Stand-in for the engine's JNI library "native-lib" (the device build is not in the project):
 * fd passing over a unix socket, fstat and readlink, done for real with the host's libc.
 */
#include <jni.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/stat.h>
#include <sys/uio.h>
#include <unistd.h>
#include <limits.h>

/* Sends the bytes of buffer with the descriptors in fds as SCM_RIGHTS; returns the bytes sent or -1. */
JNIEXPORT jint JNICALL Java_com_galtator_evralin_engine_EngineSession_setFileDescriptorsForSend(
        JNIEnv *env, jclass clazz, jint sock, jintArray fds, jint numfds, jbyteArray buffer) {
    if (numfds <= 0 || numfds > 64) return -1;
    jsize len = (*env)->GetArrayLength(env, buffer);
    jbyte *bytes = (*env)->GetByteArrayElements(env, buffer, NULL);
    jint *fdArr = (*env)->GetIntArrayElements(env, fds, NULL);
    char control[CMSG_SPACE(sizeof(int) * 64)];
    memset(control, 0, sizeof(control));
    struct iovec iov = { .iov_base = bytes, .iov_len = (size_t) len };
    struct msghdr msg = { 0 };
    msg.msg_iov = &iov;
    msg.msg_iovlen = 1;
    msg.msg_control = control;
    msg.msg_controllen = CMSG_SPACE(sizeof(int) * numfds);
    struct cmsghdr *cmsg = CMSG_FIRSTHDR(&msg);
    cmsg->cmsg_level = SOL_SOCKET;
    cmsg->cmsg_type = SCM_RIGHTS;
    cmsg->cmsg_len = CMSG_LEN(sizeof(int) * numfds);
    memcpy(CMSG_DATA(cmsg), fdArr, sizeof(int) * numfds);
    ssize_t sent = sendmsg(sock, &msg, 0);
    (*env)->ReleaseIntArrayElements(env, fds, fdArr, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, buffer, bytes, JNI_ABORT);
    return (jint) sent;
}

/* The size of the open file, or -1. */
JNIEXPORT jlong JNICALL Java_com_galtator_evralin_utils_LibcoreUtils_fstat(JNIEnv *env, jclass clazz, jint fd) {
    struct stat st;
    return fstat(fd, &st) == 0 ? (jlong) st.st_size : -1;
}

/* The target of a symbolic link, or null. */
JNIEXPORT jstring JNICALL Java_com_galtator_evralin_utils_LibcoreUtils_readlink(JNIEnv *env, jclass clazz, jstring path) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    char target[PATH_MAX];
    ssize_t n = readlink(p, target, sizeof(target) - 1);
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (n < 0) return NULL;
    target[n] = '\0';
    return (*env)->NewStringUTF(env, target);
}
