/*
 * Opens regular files for reading or writing through libcore.io.Os methods looked up by
 * reflection. bridge resolves Libcore.os on first use and caches it, and open maps the mode string
 * to POSIX open flags, checks the file type before and after opening, and wraps the descriptor in
 * LegacyDescriptor. LegacyDescriptor reads and writes through the same reflected methods, retrying
 * calls that fail with EINTR. Reflected failures surface as IOException, as a SystemFailure
 * carrying errno when the thrown exception exposes an errno field.
 */
package com.galtator.evralin.files;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Pre-API 21 bridge to libcore.io.Os, reached through reflection. */
final class LegacyFileAccess implements GuestFileService.FileAccess {
    /**
     * Null until the first bridge() call unless the injecting constructor supplied one.
     */
    private ReflectiveOs bridge;

    LegacyFileAccess(Object os, Class<?> osType, Class<?> constants) throws IOException {
        bridge = new ReflectiveOs(os, osType, constants);
    }
    LegacyFileAccess() {}

    /**
     * Synchronized so concurrent first calls resolve it once; a failed lookup is not cached, so
     * the next call tries again.
     */
    private synchronized ReflectiveOs bridge() throws IOException {
        if (bridge != null) return bridge;
        try {
            Class<?> libcore = Class.forName("libcore.io.Libcore");
            Object os = libcore.getField("os").get(null);
            bridge = new ReflectiveOs(os, Class.forName("libcore.io.Os"),
                Class.forName("libcore.io.OsConstants"));
            return bridge;
        } catch (ReflectiveOperationException | LinkageError e) {
            throw new IOException("Cannot access the system file interface", e);
        }
    }

    @Override public GuestFileService.OpenFile open(String path, String mode) throws IOException {
        ReflectiveOs o = bridge(); FileDescriptor descriptor = null;
        // Any mode except READ opens write-only with O_CREAT; TRUNCATE gets O_WRONLY|O_CREAT and
        // is emptied after opening.
        boolean read = "READ".equals(mode);
        int flags = o.constant(read ? "O_RDONLY" : "O_WRONLY") | o.constant("O_NONBLOCK")
            | o.constant("O_NOCTTY");
        if (!read) flags |= o.constant("O_CREAT");
        if ("CREATE_NEW".equals(mode)) flags |= o.constant("O_EXCL");
        if ("APPEND".equals(mode)) flags |= o.constant("O_APPEND");
        try {
            // An existing path that is not a regular file is rejected before open; ENOENT passes
            // through so O_CREAT can create the file.
            try { o.ensureRegular(o.call(o.stat, path)); }
            catch (SystemFailure missing) { if (missing.errno != o.constant("ENOENT")) throw missing; }
            // The 0600 permission applies only when open creates the file.
            descriptor = (FileDescriptor) o.call(o.open, path, flags, 0600);
            // Sets close-on-exec so the descriptor is not inherited by exec'd processes.
            o.call(o.fcntl, descriptor, o.constant("F_SETFD"), (long) o.constant("FD_CLOEXEC"));
            // Checking the opened descriptor covers the path being replaced between the stat and
            // the open.
            o.ensureRegular(o.call(o.fstat, descriptor));
            // Truncation comes after the fstat check, so it applies only once the descriptor is
            // known to be a regular file.
            if ("TRUNCATE".equals(mode)) o.call(o.truncate, descriptor, 0L);
            return new LegacyDescriptor(o, descriptor);
        } catch (IOException | RuntimeException failure) {
            // A failing close is attached as suppressed so the original failure is what the caller
            // sees.
            if (descriptor != null) {
                try { o.call(o.close, descriptor); }
                catch (IOException closeFailure) { failure.addSuppressed(closeFailure); }
            }
            throw failure;
        }
    }

    private static final class ReflectiveOs {
        final Object os; final Class<?> constants;
        final Method open, close, stat, fstat, truncate, read, write, fcntl;
        /**
         * Every method is resolved up front, so a missing one fails construction instead of a
         * later call.
         */
        ReflectiveOs(Object os, Class<?> type, Class<?> constants) throws IOException {
            this.os = os; this.constants = constants;
            try {
                open = type.getMethod("open", String.class, int.class, int.class);
                close = type.getMethod("close", FileDescriptor.class);
                stat = type.getMethod("stat", String.class);
                fstat = type.getMethod("fstat", FileDescriptor.class);
                truncate = type.getMethod("ftruncate", FileDescriptor.class, long.class);
                read = type.getMethod("read", FileDescriptor.class, byte[].class, int.class, int.class);
                write = type.getMethod("write", FileDescriptor.class, byte[].class, int.class, int.class);
                fcntl = type.getMethod("fcntlLong", FileDescriptor.class, int.class, long.class);
            } catch (ReflectiveOperationException e) { throw new IOException("Incomplete system file interface", e); }
        }
        /**
         * Resolved by reflection on every call; a missing name becomes an IOException.
         */
        int constant(String name) throws IOException {
            try { return constants.getField(name).getInt(null); }
            catch (ReflectiveOperationException e) { throw new IOException("Missing system file constant", e); }
        }
        void ensureRegular(Object status) throws IOException {
            try {
                // The type bits of st_mode are masked with S_IFMT and compared to S_IFREG.
                int mode = status.getClass().getField("st_mode").getInt(status);
                if ((mode & constant("S_IFMT")) != constant("S_IFREG"))
                    throw new IOException("Only regular files are supported");
            } catch (ReflectiveOperationException e) { throw new IOException("Cannot verify file type", e); }
        }
        Object call(Method method, Object... arguments) throws IOException {
            try { return method.invoke(os, arguments); }
            catch (InvocationTargetException wrapped) {
                Throwable cause = wrapped.getCause();
                // IOExceptions from the target pass through unchanged; anything else is rewrapped
                // so callers can branch on errno.
                if (cause instanceof IOException) throw (IOException) cause;
                try { throw new SystemFailure(cause.getClass().getField("errno").getInt(cause), cause); }
                catch (ReflectiveOperationException fallback) { throw new IOException("System file operation failed", cause); }
            } catch (IllegalAccessException | IllegalArgumentException e) {
                throw new IOException("System file interface call failed", e);
            }
        }
    }

    /** Carries the errno reported by the failed system call. */
    private static final class SystemFailure extends IOException {
        final int errno;
        SystemFailure(int errno, Throwable cause) {
            super("System file operation failed", cause); this.errno = errno;
        }
    }

    private static final class LegacyDescriptor implements GuestFileService.OpenFile {
        private final ReflectiveOs os; private final FileDescriptor descriptor; private boolean closed;
        LegacyDescriptor(ReflectiveOs os, FileDescriptor descriptor) {
            this.os = os; this.descriptor = descriptor;
        }
        @Override public int read(byte[] buffer, int length) throws IOException {
            ensureOpen();
            while (true) {
                ensureNotInterrupted();
                // A zero-byte read is reported as -1, the end-of-file value stream callers expect.
                try { int n = (Integer) os.call(os.read, descriptor, buffer, 0, length);
                    return n == 0 ? -1 : n; }
                catch (SystemFailure e) { if (e.errno != os.constant("EINTR")) throw e; }
            }
        }
        @Override public void write(byte[] buffer) throws IOException { write(buffer, 0, buffer.length); }
        @Override public void write(byte[] buffer, int offset, int length) throws IOException {
            ensureOpen(); int end = offset + length;
            while (offset < end) {
                ensureNotInterrupted();
                // Partial writes advance offset: writing 10 bytes where the call returns 4 moves
                // offset to 4, and the next call writes the remaining 6.
                try { int n = (Integer) os.call(os.write, descriptor, buffer, offset, end - offset);
                    // Without this check a zero return would repeat the loop forever.
                    if (n <= 0) throw new IOException("File write made no progress"); offset += n; }
                catch (SystemFailure e) { if (e.errno != os.constant("EINTR")) throw e; }
            }
        }
        private void ensureOpen() throws IOException { if (closed) throw new IOException("File handle is closed"); }
        private void ensureNotInterrupted() throws InterruptedIOException {
            if (Thread.currentThread().isInterrupted()) throw new InterruptedIOException("File operation interrupted");
        }
        @Override public void close() throws IOException {
            // closed is set before the system close, so a close that throws is not attempted
            // again.
            if (closed) return; closed = true; os.call(os.close, descriptor);
        }
    }
}
