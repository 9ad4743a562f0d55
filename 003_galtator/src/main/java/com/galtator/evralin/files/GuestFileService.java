/*
 * Answers a versioned JSON request protocol for file operations on absolute local paths, returning
 * each result or handled failure as a JSON envelope string. request checks the message size,
 * protocol version and session id, then execute dispatches to java.io.File calls, the directory
 * snapshot helper or the bulk transfer helper. The session string and closed flag are shared state
 * guarded by the service's monitor, which the idle timer thread also takes before reaping.
 * onTransportDisconnected replaces the session so later requests carrying the old id get
 * STALE_SESSION, and close stops the timer and releases both helpers.
 */
package com.galtator.evralin.files;

import android.os.Build;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GuestFileService implements Closeable {
    /**
     * Applies to the incoming text length and to the serialized response, both counted in chars.
     */
    private static final int MAX_MESSAGE_CHARS = 64 * 1024;

    interface Clock { long now(); }
    interface FileAccess { OpenFile open(String path, String mode) throws IOException; }

    interface OpenFile extends Closeable {
        int read(byte[] buffer, int length) throws IOException;
        void write(byte[] buffer) throws IOException;
        /**
         * A partial slice is copied first; for a 10-byte buffer with offset 2 and length 3, bytes
         * 2 to 4 become a new 3-byte array.
         */
        default void write(byte[] buffer, int offset, int length) throws IOException {
            if (offset == 0 && length == buffer.length) write(buffer);
            else write(Arrays.copyOfRange(buffer, offset, offset + length));
        }
    }

    private final Timer timer;
    private final GuestDirectorySnapshots directories;
    private final GuestBulkTransfers bulk;
    /**
     * Field initializers run before the constructor body, so the snapshot helper built there
     * receives this initial value.
     */
    private String session = UUID.randomUUID().toString();
    private boolean closed;

    /**
     * Only this public constructor enables the timer; time is monotonic milliseconds from
     * System.nanoTime.
     */
    public GuestFileService() { this(fileAccessForSdk(Build.VERSION.SDK_INT), () -> System.nanoTime() / 1_000_000L, true); }

    static FileAccess fileAccessForSdk(int sdkInt) {
        if (sdkInt >= 21) return Api21Access.create();
        return new LegacyFileAccess();
    }
    /**
     * Without the timer, idle reaping happens only at the start of each request.
     */
    GuestFileService(FileAccess files, Clock clock) { this(files, clock, false); }
    private GuestFileService(FileAccess files, Clock clock, boolean autoReap) {
        directories = new GuestDirectorySnapshots(clock, this::stat, session);
        bulk = new GuestBulkTransfers(files, clock);
        timer = autoReap ? new Timer("guest-file-idle", true) : null;
        // Daemon timer, first run after 30 s and then every 30 s; it locks the service so reaping
        // never interleaves with a request.
        if (timer != null) timer.schedule(new TimerTask() {
            @Override public void run() { synchronized(GuestFileService.this){ reapIdle(); } }
        }, 30_000L, 30_000L);
    }

    public synchronized String request(String text) {
        try {
            if (closed) return fail("IO", "File service is closed");
            // Runs before any validation, so even rejected requests reap idle state.
            reapIdle();
            if (text == null || text.length() > MAX_MESSAGE_CHARS) return fail("INVALID", "Invalid request length");
            JSONObject r = new JSONObject(text); Object version = r.opt("v");
            // Accepts 1 or 1.0; the string "1", 1.5 or a missing field are rejected.
            if (!(version instanceof Number) || ((Number) version).doubleValue() != 1) return fail("UNSUPPORTED", "Unsupported protocol version");
            String op = string(r, "op");
            // hello skips the session check, and its envelope carries the current session id for
            // later requests.
            if ("hello".equals(op)) return envelope(true).put("bulk", new JSONObject().put("version", 1)
                .put("transport", "reverse-loopback").put("maxFrameBytes", 262144)
                .put("prepareTimeoutMs", 15000)
                .put("idleTimeoutMs", 60000)).toString();
            // A missing or non-string session never equals the stored id.
            if (!session.equals(r.opt("session"))) return fail("STALE_SESSION", "File session expired");
            Object value = execute(op, r);
            String response = envelope(true).put("value", value == null ? JSONObject.NULL : value).toString();
            // The operation has already run when an oversized response is replaced by this
            // failure.
            return response.length() > MAX_MESSAGE_CHARS ? fail("IO", "Response size limit exceeded") : response;
        } catch (UnsupportedOperation unsupported) {
            return fail("UNSUPPORTED", "Unsupported file operation");
        } catch (JSONException | IllegalArgumentException invalid) {
            return fail("INVALID", "Invalid request parameters");
        } catch (GuestDirectorySnapshots.LimitException limit) {
            return fail("IO", limit.getMessage());
        } catch (IOException | SecurityException os) {
            return fail("IO", "File operation failed");
        }
    }

    private Object execute(String operation, JSONObject request) throws IOException, JSONException {
        switch (operation) {
        case "stat": return stat(path(request, "path"));
        case "canonical": return path(request, "path").getCanonicalPath();
        case "list": return list(path(request, "path"));
        case "listInfo": return directories.start(path(request, "path"));
        case "listInfoNext": return directories.next(string(request, "cursor"));
        case "closeList": return directories.close(string(request, "cursor"));
        case "mkdir": return path(request, "path").mkdir();
        case "mkdirs": return path(request, "path").mkdirs();
        case "delete": return path(request, "path").delete();
        case "rename": return path(request, "path").renameTo(path(request, "target"));
        case "create": return path(request, "path").createNewFile();
        case "setLastModified": {
            Object raw = request.get("time");
            // The time must be a non-negative whole number: 1.5 gives longValue 1, and 1.5 != 1
            // rejects it; -1 is rejected too.
            if (!(raw instanceof Number) || ((Number) raw).longValue() < 0 || ((Number) raw).doubleValue() != ((Number) raw).longValue()) throw new IllegalArgumentException();
            return path(request, "path").setLastModified(((Number) raw).longValue());
        }
        case "bulkPrepare": {
            Object rawPort = request.get("port");
            if (!(rawPort instanceof Number)) throw new IllegalArgumentException();
            int port = ((Number) rawPort).intValue();
            // Rejects fractional or out-of-range ports: 8080.5 becomes 8080, and a long 3000000000
            // wraps to a different int, so both fail the comparison.
            if (((Number) rawPort).doubleValue() != port) throw new IllegalArgumentException();
            return bulk.prepare(session, path(request, "path"), string(request, "mode"), port,
                string(request, "ticket"), string(request, "secret"));
        }
        case "bulkCancel": return bulk.cancel(string(request, "ticket"));
        default: throw new UnsupportedOperation(operation);
        }
    }

    /**
     * Also handed to the directory snapshot helper as a method reference.
     */
    private JSONObject stat(File f) throws JSONException {
        return new JSONObject().put("exists", f.exists()).put("file", f.isFile())
            .put("directory", f.isDirectory()).put("readable", f.canRead())
            .put("writable", f.canWrite()).put("executable", f.canExecute())
            .put("length", f.length()).put("modified", f.lastModified());
    }

    private Object list(File f) throws IOException {
        String[] names = f.list();
        // File.list returns null when the path is not a readable directory, which is reported as
        // JSON null.
        if (names == null) return JSONObject.NULL;
        if (names.length > 4096) throw new IOException("Directory entry limit exceeded");
        // The count starts at 2 for the brackets, and each name adds its quoted UTF-8 bytes plus
        // one separator; the name a adds 3 + 1, giving 6. The 60 KiB cap keeps the array well
        // inside the 64 K message limit.
        JSONArray result = new JSONArray(); int bytes = 2;
        for (String name : names) { bytes += JSONObject.quote(name).getBytes(StandardCharsets.UTF_8).length + 1;
            if (bytes > 60 * 1024) throw new IOException("Directory response size limit exceeded");
            result.put(name); }
        return result;
    }

    private void reapIdle() { directories.reapIdle(); bulk.reap(); }
    private File path(JSONObject request, String name) throws JSONException {
        // Requires an absolute path with no NUL character and at most 4096 chars.
        String value = string(request, name); if (!value.startsWith("/") || value.indexOf(0) >= 0 || value.length() > 4096) throw new IllegalArgumentException(); return new File(value);
    }
    /**
     * A missing key throws JSONException from get, and a non-string value throws
     * IllegalArgumentException; request maps both to INVALID.
     */
    private String string(JSONObject request, String name) throws JSONException { Object value=request.get(name); if(!(value instanceof String))throw new IllegalArgumentException(); return (String)value; }
    private JSONObject envelope(boolean ok) throws JSONException { return new JSONObject().put("v",1).put("session",session).put("ok",ok); }
    /**
     * JSONException is wrapped unchecked so callers of fail need no try block.
     */
    private String fail(String code,String message){try{return envelope(false).put("code",code).put("message",message).toString();}catch(JSONException e){throw new IllegalStateException(e);}}
    /**
     * Does nothing after close; otherwise bulk transfers are cancelled and directory cursors
     * cleared along with the session change.
     */
    public synchronized void onTransportDisconnected() { if (!closed) { session=UUID.randomUUID().toString(); bulk.cancelAll(); directories.clear(); } }
    /**
     * Repeat calls do nothing because closed is checked first.
     */
    @Override public synchronized void close() throws IOException { if (!closed) { closed=true; if(timer!=null)timer.cancel(); directories.clear(); bulk.close(); } }

    /**
     * A distinct subclass lets request report UNSUPPORTED instead of INVALID.
     */
    private static final class UnsupportedOperation extends IllegalArgumentException {
        UnsupportedOperation(String operation) { super(operation); }
    }

    /** File access used on API 21 and newer. */
    private static final class Api21Access {
        static FileAccess create() { return new AndroidFileAccess(); }
    }
}
