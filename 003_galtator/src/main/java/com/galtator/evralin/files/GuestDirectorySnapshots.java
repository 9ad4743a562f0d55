package com.galtator.evralin.files;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pages a directory listing captured in full at start. Each page holds at most 128 entries and its
 * whole response stays under 60 KiB. Unread remainders are held by token, with no locking here.
 */
final class GuestDirectorySnapshots {
    interface Metadata {
        JSONObject read(File file) throws JSONException, IOException;
    }

    static final class LimitException extends IOException {
        LimitException(String message) {
            super(message);
        }
    }

    /**
     * 61440 bytes; responses must stay strictly below this.
     */
    private static final int RESPONSE_BYTES = 60 * 1024;
    private static final int PAGE_ENTRIES = 128;
    private static final int MAX_ENTRIES = 4_096;
    private static final int MAX_SNAPSHOTS = 8;
    private static final long IDLE_MILLIS = 60_000;

    private final GuestFileService.Clock clock;
    private final Metadata metadata;
    private final String session;
    private final Map<String, Snapshot> snapshots = new HashMap<>();

    GuestDirectorySnapshots(GuestFileService.Clock clock, Metadata metadata, String session) {
        this.clock = clock;
        this.metadata = metadata;
        this.session = session;
    }

    Object start(File dir) throws IOException, JSONException {
        String[] names = dir.list();
        // A null list, meaning not a directory or unreadable, yields JSON null instead of an
        // error.
        if (names == null) {
            return JSONObject.NULL;
        }
        // Checked before any metadata is read.
        if (names.length > MAX_ENTRIES) {
            throw new LimitException("Directory exceeds 4096 entries");
        }
        String token = UUID.randomUUID().toString();
        // The envelope is sized with the token as cursor, 38 bytes quoted, not null at 4. The
        // estimate therefore also covers a last page that has no cursor.
        int used = responseBytes(value(new JSONArray(), token));
        ArrayList<Entry> entries = new ArrayList<>(names.length);
        for (String name : names) {
            JSONObject info = metadata.read(new File(dir, name)).put("name", name);
            int bytes = info.toString().getBytes(StandardCharsets.UTF_8).length;
            // Every entry must fit alone in a page, or the whole listing is refused.
            if (used + bytes >= RESPONSE_BYTES) {
                throw new LimitException("Directory entry exceeds page size limit");
            }
            entries.add(new Entry(info, bytes));
        }
        Snapshot snapshot = new Snapshot(entries, clock.now());
        JSONObject page = page(snapshot, token, used);
        // A listing that fits in the first page leaves nothing stored and returns a null cursor.
        if (snapshot.position < entries.size()) {
            // Checked after the page is built, so the page is discarded if the snapshot cannot be
            // kept.
            if (snapshots.size() >= MAX_SNAPSHOTS) {
                throw new LimitException("More than 8 unread directory snapshots");
            }
            snapshots.put(token, snapshot);
        }
        return page;
    }

    JSONObject next(String token) throws IOException, JSONException {
        Snapshot snapshot = snapshots.get(token);
        if (snapshot == null) {
            // Covers expired, exhausted, closed or never-issued tokens alike.
            throw new IllegalArgumentException("Directory snapshot expired");
        }
        JSONObject page = page(snapshot, token, responseBytes(
                value(new JSONArray(), token)));
        snapshot.lastUsed = clock.now();
        // A finished snapshot is dropped at once. If page throws, it stays with its position
        // unchanged.
        if (snapshot.position == snapshot.entries.size()) {
            snapshots.remove(token);
        }
        return page;
    }

    /**
     * Reports true even for an unknown token.
     */
    boolean close(String token) {
        snapshots.remove(token);
        return true;
    }

    void reapIdle() {
        Iterator<Snapshot> idle = snapshots.values().iterator();
        long now = clock.now();
        while (idle.hasNext()) {
            if (now - idle.next().lastUsed >= IDLE_MILLIS) {
                idle.remove();
            }
        }
    }

    void clear() {
        snapshots.clear();
    }

    private JSONObject page(Snapshot snapshot, String token, int used)
            throws IOException, JSONException {
        JSONArray page = new JSONArray();
        int index = snapshot.position;
        while (index < snapshot.entries.size() && page.length() < PAGE_ENTRIES) {
            Entry entry = snapshot.entries.get(index);
            // One extra byte for the separating comma after the first entry.
            int nextBytes = used + entry.bytes
                    + (page.length() == 0 ? 0 : 1);
            // Stops at or above the limit, so the response stays strictly under RESPONSE_BYTES.
            if (nextBytes >= RESPONSE_BYTES) {
                break;
            }
            page.put(entry.info);
            used = nextBytes;
            index++;
        }
        // An empty page while entries remain would return a cursor that never advances.
        if (page.length() == 0 && index < snapshot.entries.size()) {
            throw new LimitException("Directory entry exceeds page size limit");
        }
        // Position advances only after the page is complete.
        snapshot.position = index;
        return value(page, index >= snapshot.entries.size() ? null : token);
    }

    private JSONObject value(JSONArray entries, String cursor)
            throws JSONException {
        return new JSONObject()
                .put("entries", entries)
                .put("cursor", cursor == null ? JSONObject.NULL : cursor);
    }

    private int responseBytes(JSONObject value) throws JSONException {
        JSONObject response = new JSONObject()
                .put("v", 1)
                .put("session", session)
                .put("ok", true)
                .put("value", value);
        return response.toString().getBytes(StandardCharsets.UTF_8).length;
    }

    private static final class Entry {
        final JSONObject info;
        /**
         * The UTF-8 size of the entry's JSON, computed once at start so pages need not serialize
         * entries again.
         */
        final int bytes;

        Entry(JSONObject info, int bytes) {
            this.info = info;
            this.bytes = bytes;
        }
    }

    private static final class Snapshot {
        final List<Entry> entries;
        int position;
        long lastUsed;

        Snapshot(List<Entry> entries, long lastUsed) {
            this.entries = entries;
            this.lastUsed = lastUsed;
        }
    }
}
