package com.galtator.evralin.files;

import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.system.StructStat;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InterruptedIOException;

/** API 21+ file access over android.system.Os, with the same rules as LegacyFileAccess. */
final class AndroidFileAccess implements GuestFileService.FileAccess {

    @Override public GuestFileService.OpenFile open(String path, String mode) throws IOException {
        boolean read = "READ".equals(mode);
        int flags = (read ? OsConstants.O_RDONLY : OsConstants.O_WRONLY) | OsConstants.O_NONBLOCK | OsConstants.O_NOCTTY;
        if (!read) flags |= OsConstants.O_CREAT;
        if ("CREATE_NEW".equals(mode)) flags |= OsConstants.O_EXCL;
        if ("APPEND".equals(mode)) flags |= OsConstants.O_APPEND;
        FileDescriptor descriptor = null;
        try {
            try { ensureRegular(Os.stat(path)); }
            catch (ErrnoException missing) { if (missing.errno != OsConstants.ENOENT) throw missing; }
            descriptor = Os.open(path, flags, 0600);
            Os.fcntlInt(descriptor, OsConstants.F_SETFD, OsConstants.FD_CLOEXEC);
            ensureRegular(Os.fstat(descriptor));
            if ("TRUNCATE".equals(mode)) Os.ftruncate(descriptor, 0L);
            return new Descriptor(descriptor);
        } catch (ErrnoException failure) {
            closeQuietly(descriptor);
            throw new IOException("System file operation failed", failure);
        } catch (IOException | RuntimeException failure) {
            closeQuietly(descriptor);
            throw failure;
        }
    }

    private static void ensureRegular(StructStat status) throws IOException {
        if (!OsConstants.S_ISREG(status.st_mode)) throw new IOException("Only regular files are supported");
    }

    private static void closeQuietly(FileDescriptor descriptor) {
        if (descriptor == null) return;
        try { Os.close(descriptor); } catch (ErrnoException ignored) { }
    }

    private static final class Descriptor implements GuestFileService.OpenFile {
        private final FileDescriptor descriptor; private boolean closed;
        Descriptor(FileDescriptor descriptor) { this.descriptor = descriptor; }

        @Override public int read(byte[] buffer, int length) throws IOException {
            ensureOpen();
            while (true) {
                ensureNotInterrupted();
                try { int n = Os.read(descriptor, buffer, 0, length); return n == 0 ? -1 : n; }
                catch (ErrnoException e) { if (e.errno != OsConstants.EINTR) throw new IOException("File read failed", e); }
            }
        }
        @Override public void write(byte[] buffer) throws IOException { write(buffer, 0, buffer.length); }
        @Override public void write(byte[] buffer, int offset, int length) throws IOException {
            ensureOpen(); int end = offset + length;
            while (offset < end) {
                ensureNotInterrupted();
                try { int n = Os.write(descriptor, buffer, offset, end - offset);
                    if (n <= 0) throw new IOException("File write made no progress"); offset += n; }
                catch (ErrnoException e) { if (e.errno != OsConstants.EINTR) throw new IOException("File write failed", e); }
            }
        }
        private void ensureOpen() throws IOException { if (closed) throw new IOException("File handle is closed"); }
        private void ensureNotInterrupted() throws InterruptedIOException {
            if (Thread.currentThread().isInterrupted()) throw new InterruptedIOException("File operation interrupted");
        }
        @Override public void close() throws IOException {
            if (closed) return; closed = true;
            try { Os.close(descriptor); } catch (ErrnoException e) { throw new IOException("File close failed", e); }
        }
    }
}
