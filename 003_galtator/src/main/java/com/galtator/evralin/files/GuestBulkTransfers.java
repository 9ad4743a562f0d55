package com.galtator.evralin.files;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs up to MAX_TRANSFERS bulk file streams, keyed by ticket. Each one connects out to a loopback
 * port on its own pool thread, and a watchdog aborts any that go stale.
 */
final class GuestBulkTransfers implements Closeable {
    static final int MAX_TRANSFERS = 8;

    private static final Logger LOG =
            Logger.getLogger(GuestBulkTransfers.class.getName());
    private final GuestFileService.FileAccess access;
    private final GuestFileService.Clock clock;
    private final Map<String, Transfer> transfers = new HashMap<>();
    /**
     * The queue lets a new task wait for a thread whose transfer has already left the map but has
     * not yet gone back to the pool. Execution is rejected only when all threads and all queue
     * slots are taken.
     */
    private final ThreadPoolExecutor workers = new ThreadPoolExecutor(
            MAX_TRANSFERS, MAX_TRANSFERS, 30, TimeUnit.SECONDS,
            new ArrayBlockingQueue<>(MAX_TRANSFERS), runnable -> {
                Thread thread = new Thread(runnable, "guest-file-bulk");
                thread.setDaemon(true);
                return thread;
            });
    private final Timer watchdog = new Timer("guest-file-bulk-watchdog", true);
    private boolean closed;

    GuestBulkTransfers(GuestFileService.FileAccess access, GuestFileService.Clock clock) {
        this.access = access;
        this.clock = clock;
        // Idle threads, core ones included, exit after 30 s, so an idle service keeps no threads.
        workers.allowCoreThreadTimeOut(true);
        // Checks every 250 ms, so expiry takes effect at most about a quarter second late.
        watchdog.schedule(new TimerTask() {
            @Override
            public void run() {
                reap();
            }
        }, 250, 250);
    }

    synchronized String prepare(String sessionToken, File path, String direction,
            int port, String ticket, String key) throws IOException {
        if (closed) {
            throw new IOException("File service is closed");
        }
        // UUID.fromString throws IllegalArgumentException on a malformed ticket. The round-trip
        // compare also rejects any text that parses but is not in canonical form. The key must be
        // exactly 64 hex digits.
        if (!UUID.fromString(ticket).toString().equalsIgnoreCase(ticket)
                || port < 1 || port > 65535
                || !key.matches("[0-9a-fA-F]{64}")) {
            throw new IllegalArgumentException();
        }
        if (!"READ".equals(direction) && !"CREATE_NEW".equals(direction)
                && !"TRUNCATE".equals(direction) && !"APPEND".equals(direction)) {
            throw new IllegalArgumentException();
        }
        // A ticket maps to only one live transfer, which the worker's identity check on removal
        // relies on.
        if (transfers.containsKey(ticket)) {
            throw new IOException("Transfer ticket is already in use");
        }
        if (transfers.size() >= MAX_TRANSFERS) {
            throw new IOException("Bulk stream limit exceeded");
        }
        Transfer transfer = new Transfer(sessionToken, path, direction, port,
                ticket, key);
        // The entry is registered before execute so the worker's finally always finds its own
        // entry to remove.
        transfers.put(ticket, transfer);
        try {
            workers.execute(transfer);
        } catch (RuntimeException failure) {
            // On rejection the transfer never runs, so its entry and unconnected socket are
            // cleaned up here instead.
            transfers.remove(ticket);
            transfer.abort();
            throw new IOException("File worker capacity exhausted", failure);
        }
        return ticket;
    }

    /**
     * Reports true even for an unknown or finished ticket. The monitor is held only for the
     * lookup, and abort runs outside it.
     */
    boolean cancel(String ticket) {
        Transfer transfer;
        synchronized (this) {
            transfer = transfers.get(ticket);
        }
        if (transfer != null) {
            transfer.abort();
        }
        return true;
    }

    void cancelAll() {
        ArrayList<Transfer> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(transfers.values());
        }
        for (Transfer transfer : snapshot) {
            transfer.abort();
        }
    }

    /**
     * Works on a copy so that abort, which closes sockets and interrupts threads, runs without
     * holding the monitor.
     */
    void reap() {
        ArrayList<Transfer> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(transfers.values());
        }
        long current = clock.now();
        for (Transfer transfer : snapshot) {
            // Unopened transfers expire after 15 s; opened ones after 60 s without progress.
            boolean expired = (!transfer.opened
                    && current - transfer.created >= 15_000)
                    || (transfer.opened
                    && current - transfer.progress >= 60_000);
            if (expired) {
                transfer.abort();
            }
        }
    }

    synchronized int size() {
        return transfers.size();
    }

    @Override
    public void close() {
        synchronized (this) {
            // Set first so any prepare racing with close is refused before transfers are aborted.
            closed = true;
        }
        watchdog.cancel();
        cancelAll();
        // Interrupts workers still running and discards queued tasks.
        workers.shutdownNow();
    }

    /**
     * One stream. The socket is created up front so abort can close it even before connect, which
     * then fails at once.
     */
    private final class Transfer implements Runnable {
        final String session;
        final File path;
        final String direction;
        final int port;
        final String ticket;
        final String key;
        final Socket socket = new Socket();
        final long created = clock.now();
        /**
         * Starts at creation time, then moves with every byte read or written and every file
         * chunk.
         */
        volatile long progress = created;
        volatile boolean opened;
        volatile boolean cancelled;
        volatile Thread worker;

        Transfer(String session, File path, String direction, int port,
                String ticket, String key) {
            this.session = session;
            this.path = path;
            this.direction = direction;
            this.port = port;
            this.ticket = ticket;
            this.key = key;
        }

        /**
         * Idempotent; it is called from cancel, the watchdog, a peer cancel frame and run's
         * finally. It never interrupts the calling thread, so a pool thread is not left with its
         * interrupt flag set.
         */
        void abort() {
            cancelled = true;
            try {
                socket.close();
            } catch (IOException failure) {
                LOG.log(Level.WARNING, "Failed to close bulk data socket");
            }
            Thread thread = worker;
            if (thread != null && thread != Thread.currentThread()) {
                thread.interrupt();
            }
        }

        void ensureActive() throws IOException {
            if (cancelled || Thread.currentThread().isInterrupted()) {
                throw new InterruptedIOException("Bulk transfer cancelled");
            }
            // Same 15 s limit as reap, checked here so the worker stops even between watchdog
            // ticks.
            if (!opened && clock.now() - created >= 15_000) {
                throw new IOException("Transfer preparation ticket expired");
            }
        }

        @Override
        public void run() {
            worker = Thread.currentThread();
            GuestFileService.OpenFile file = null;
            DataInputStream input = null;
            DataOutputStream output = null;
            boolean sawPath = false;
            try {
                ensureActive();
                socket.setTcpNoDelay(true);
                // Connect and handshake each have 15 s to finish, matching the unopened-ticket
                // limit.
                socket.connect(new InetSocketAddress("127.0.0.1", port), 15_000);
                socket.setSoTimeout(15_000);
                // Wrapping both streams means any socket traffic counts as progress for the 60 s
                // idle limit.
                input = new DataInputStream(progressInput(socket.getInputStream()));
                output = new DataOutputStream(progressOutput(socket.getOutputStream()));
                BulkFileProtocol.guestHandshake(input, output, key, session,
                        ticket, direction);
                // From here on failures are reported to the peer.
                sawPath = true;
                ensureActive();
                file = access.open(path.getPath(), direction);
                ensureActive();
                // Set only after the open succeeds and a recheck passes. Progress is reset so the
                // 60 s idle window counts from the open.
                opened = true;
                progress = clock.now();
                // Raised to match the 60 s idle limit that applies once opened.
                socket.setSoTimeout(60_000);
                // Frame type 1 with no payload tells the peer the file is open and data may flow.
                BulkFileProtocol.writeEmpty(output, 1);
                output.flush();
                byte[] buffer = new byte[256 * 1024];
                long bytes = "READ".equals(direction)
                        ? sendFile(file, output, buffer)
                        : receiveFile(file, input, output, buffer);
                // Cleared before close so finally does not close it again. A close failure still
                // goes to the catch and is reported to the peer.
                GuestFileService.OpenFile finished = file;
                file = null;
                finished.close();
                // A cancel arriving during close suppresses the final count.
                ensureActive();
                BulkFileProtocol.writeCount(output, 6, bytes);
                output.flush();
            } catch (Exception failure) {
                // Only after the handshake, only if not cancelled, and only with an open output.
                // The message is fixed and the log carries just the exception type.
                if (sawPath && !cancelled && output != null) {
                    try {
                        BulkFileProtocol.writeError(output,
                                "File transfer failed; partial writes may remain");
                        output.flush();
                    } catch (IOException reportFailure) {
                        failure.addSuppressed(reportFailure);
                    }
                }
                if (!cancelled) {
                    LOG.log(Level.WARNING, "Bulk file transfer failed; type="
                            + failure.getClass().getSimpleName());
                }
            } finally {
                if (file != null) {
                    try {
                        file.close();
                    } catch (IOException closeFailure) {
                        LOG.log(Level.WARNING, "Failed to close bulk file");
                    }
                }
                // Closes the socket on every exit path.
                abort();
                synchronized (GuestBulkTransfers.this) {
                    // Identity check, so the entry is removed only if it still belongs to this
                    // transfer.
                    if (transfers.get(ticket) == this) {
                        transfers.remove(ticket);
                    }
                }
                worker = null;
            }
        }

        private long sendFile(GuestFileService.OpenFile file, DataOutputStream output,
                byte[] buffer) throws IOException {
            long bytes = 0;
            while (true) {
                ensureActive();
                int read = file.read(buffer, buffer.length);
                // A negative count is end of file.
                if (read < 0) {
                    break;
                }
                // Zero would spin forever and a count above the buffer size is impossible. The sum
                // guard keeps the total from overflowing a long.
                if (read == 0 || read > buffer.length
                        || bytes > Long.MAX_VALUE - read) {
                    throw new IOException("File read made no progress or returned an invalid count");
                }
                progress = clock.now();
                BulkFileProtocol.writeFrame(output, 2,
                        buffer, 0, read);
                bytes += read;
            }
            return bytes;
        }

        private long receiveFile(GuestFileService.OpenFile file, DataInputStream input,
                DataOutputStream output, byte[] buffer) throws IOException {
            long bytes = 0;
            while (true) {
                ensureActive();
                BulkFileProtocol.Frame frame =
                        BulkFileProtocol.readFrame(input, buffer);
                // Frame types: 2 data, 3 flush, 5 finish, 8 cancel. Anything else, including types
                // the guest sends itself, ends the stream.
                switch (frame.type) {
                    case 2: // data
                        if (bytes > Long.MAX_VALUE - frame.length) {
                            throw new IOException("File byte count overflow");
                        }
                        file.write(buffer, 0, frame.length);
                        progress = clock.now();
                        bytes += frame.length;
                        break;
                    case 3: // flush, acknowledged with the committed count
                        // The peer's count must equal bytes written so far. After two full 256 KiB
                        // data frames that is 524288, and type 4 echoes it back.
                        if (BulkFileProtocol.readCount(frame) != bytes) {
                            throw new IOException("File flush byte count mismatch");
                        }
                        BulkFileProtocol.writeCount(output, 4, bytes);
                        output.flush();
                        break;
                    case 5: // finish
                        if (BulkFileProtocol.readCount(frame) != bytes) {
                            throw new IOException("File completion byte count mismatch");
                        }
                        return bytes;
                    case 8: // cancel
                        abort();
                        throw new InterruptedIOException("Caller cancelled file stream");
                    default:
                        throw new IOException("Invalid file write frame sequence");
                }
            }
        }

        private InputStream progressInput(InputStream source) {
            return new FilterInputStream(source) {
                @Override
                public int read() throws IOException {
                    int value = in.read();
                    if (value >= 0) {
                        progress = clock.now();
                    }
                    return value;
                }

                @Override
                public int read(byte[] buffer, int offset, int length)
                        throws IOException {
                    int count = in.read(buffer, offset, length);
                    // End of stream or a zero-length read does not count as progress.
                    if (count > 0) {
                        progress = clock.now();
                    }
                    return count;
                }
            };
        }

        private OutputStream progressOutput(OutputStream sink) {
            return new FilterOutputStream(sink) {
                @Override
                public void write(int value) throws IOException {
                    out.write(value);
                    progress = clock.now();
                }

                @Override
                public void write(byte[] buffer, int offset, int length)
                        throws IOException {
                    // Chunked so progress is refreshed during large writes.
                    while (length > 0) {
                        // A 256 KiB frame goes out as four 64 KiB writes, each refreshing
                        // progress.
                        int count = Math.min(length, 64 * 1024);
                        out.write(buffer, offset, count);
                        progress = clock.now();
                        offset += count;
                        length -= count;
                    }
                }
            };
        }
    }

}
