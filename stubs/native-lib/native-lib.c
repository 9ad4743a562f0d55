/*
 * Stand-in for the engine's JNI library "native-lib" (the device build is not in the project):
 * fd passing over a unix socket, fstat and readlink, done for real with the host's libc; and the
 * natives of NativeAudioManagerUtil (the engine's audio bridge to the VM's sound device).
 */
#include <jni.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/stat.h>
#include <sys/uio.h>
#include <unistd.h>
#include <limits.h>
#include <fcntl.h>
#include <poll.h>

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

/*
 * The VM's sound device: a FIFO made at the path, into which the VM's audio writes 16-bit PCM. The
 * player hands it to the app as the device would: GetAudioConnect(rate) once, then AudioWriteData
 * for each read. It ends when the device at the path is gone or replaced (the VM's next start).
 */
JNIEXPORT jboolean JNICALL Java_com_galtator_core_utils_NativeAudioManagerUtil_startAudioPlayer(JNIEnv *env, jclass clazz, jstring device, jint rate) {
    const char *path = (*env)->GetStringUTFChars(env, device, NULL);
    unlink(path);
    struct stat made;
    /* read and write: no end of file while no writer is open */
    int fd = mkfifo(path, 0666) == 0 ? open(path, O_RDWR) : -1;
    if (fd < 0 || fstat(fd, &made) != 0) {
        (*env)->ReleaseStringUTFChars(env, device, path);
        return JNI_FALSE;
    }
    jmethodID connect = (*env)->GetStaticMethodID(env, clazz, "GetAudioConnect", "(I)I");
    jmethodID write = (*env)->GetStaticMethodID(env, clazz, "AudioWriteData", "([BII)I");
    (*env)->CallStaticIntMethod(env, clazz, connect, rate);
    char buf[4096];
    jbyteArray data = (*env)->NewByteArray(env, sizeof(buf));
    struct pollfd pfd = {fd, POLLIN, 0};
    for (;;) {
        int ready = poll(&pfd, 1, 200);
        if (ready == 0) {
            struct stat now;
            if (stat(path, &now) != 0 || now.st_ino != made.st_ino) break;
            continue;
        }
        ssize_t n = ready > 0 ? read(fd, buf, sizeof(buf)) : -1;
        if (n <= 0) break;
        (*env)->SetByteArrayRegion(env, data, 0, (jsize) n, (const jbyte *) buf);
        (*env)->CallStaticIntMethod(env, clazz, write, data, 0, (jint) n);
        if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    }
    close(fd);
    (*env)->ReleaseStringUTFChars(env, device, path);
    return JNI_TRUE;
}

/* The microphone's frames for the VM: this host's VMs have no microphone reader, so they are taken whole. */
JNIEXPORT jint JNICALL Java_com_galtator_core_utils_NativeAudioManagerUtil_recordingWrite(JNIEnv *env, jobject self, jbyteArray buffer, jint length) {
    return length;
}
