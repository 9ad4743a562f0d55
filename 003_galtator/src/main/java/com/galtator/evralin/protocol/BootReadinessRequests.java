/*
 * Tracks pending boot-readiness requests for VM sessions and matches legacy command results back
 * to them. register stores a ticket under its request id and reserves both the request id and the
 * wire id for the session. completeLegacy finds the ticket by wire id, VM and session, binds the
 * output through BootReadiness.bindLegacy, and removes the ticket on success. cancel, expire and
 * disconnect drop tickets. Every method is synchronized on the instance, and reserved ids are
 * released only by disconnect.
 */
package com.galtator.evralin.protocol;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class BootReadinessRequests {
    /**
     * Caps the number of open tickets.
     */
    private static final int MAX_PENDING = 64;
    /**
     * Caps reserved ids; each registration takes two of them.
     */
    private static final int MAX_SERIALS = 4096;

    private final Map<String, Ticket> requests = new HashMap<>();
    /**
     * Maps every reserved request or wire id to the session that owns it.
     */
    private final Map<String, Object> usedSerials = new HashMap<>();

    /**
     * Expires old tickets first so they do not count against the pending cap. It then rejects bad
     * ids, a nonce that is not 32 lowercase hex digits, an expiry already past, a full table, or
     * any id already reserved, returning false before anything is stored.
     */
    public synchronized boolean register(
            int vmId,
            String requestId,
            String wireId,
            Object session,
            String nonce,
            long acceptedAtNanos,
            long expiresAtNanos,
            long nowNanos) {
        expire(nowNanos);
        if (vmId <= 0 || session == null || requestId == null || wireId == null
                || requestId.isEmpty() || wireId.isEmpty() || requestId.equals(wireId)
                || nonce == null || !nonce.matches("[0-9a-f]{32}")
                || expiresAtNanos <= nowNanos || requests.size() >= MAX_PENDING
                || usedSerials.size() + 2 > MAX_SERIALS) {
            return false;
        }
        if (usedSerials.containsKey(requestId) || usedSerials.containsKey(wireId)) return false;
        usedSerials.put(requestId, session);
        usedSerials.put(wireId, session);
        requests.put(requestId, new Ticket(
                vmId, requestId, wireId, session, nonce, acceptedAtNanos, expiresAtNanos));
        return true;
    }

    public synchronized Match completeLegacy(
            int vmId,
            String wireId,
            Object session,
            boolean ok,
            String output,
            long nowNanos) {
        // Sessions are compared by reference. A failed run, or output that does not bind, leaves
        // the ticket pending, so a later result for the same wire id can still complete it until
        // it expires.
        expire(nowNanos);
        for (Ticket ticket : requests.values()) {
            if (!ticket.wireId.equals(wireId) || ticket.vmId != vmId || ticket.session != session) {
                continue;
            }
            if (!ok) return null;
            String data = BootReadiness.bindLegacy(output, ticket.nonce, ticket.acceptedAtNanos);
            if (data == null) return null;
            requests.remove(ticket.requestId);
            return new Match(ticket.requestId, data);
        }
        return null;
    }

    /**
     * Only the owning VM and session (compared by reference) may cancel. Both ids stay reserved
     * afterwards.
     */
    public synchronized boolean cancel(int vmId, String requestId, Object session) {
        Ticket ticket = requests.get(requestId);
        if (ticket == null || ticket.vmId != vmId || ticket.session != session) return false;
        requests.remove(requestId);
        return true;
    }

    /**
     * Removes the session's tickets and then releases every id it reserved, so those ids may be
     * registered again.
     */
    public synchronized void disconnect(Object session) {
        Iterator<Ticket> iterator = requests.values().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().session == session) iterator.remove();
        }
        Iterator<Object> serials = usedSerials.values().iterator();
        while (serials.hasNext()) {
            if (serials.next() == session) serials.remove();
        }
    }

    /**
     * A ticket whose expiry equals nowNanos counts as expired.
     */
    public synchronized void expire(long nowNanos) {
        Iterator<Ticket> iterator = requests.values().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().expiresAtNanos <= nowNanos) iterator.remove();
        }
    }

    public synchronized int size() {
        return requests.size();
    }

    public static final class Match {
        public final String requestId;
        public final String data;

        Match(String requestId, String data) {
            this.requestId = requestId;
            this.data = data;
        }
    }

    private static final class Ticket {
        final int vmId;
        final String requestId;
        final String wireId;
        final Object session;
        final String nonce;
        final long acceptedAtNanos;
        final long expiresAtNanos;

        Ticket(int vmId, String requestId, String wireId, Object session, String nonce,
                long acceptedAtNanos, long expiresAtNanos) {
            this.vmId = vmId;
            this.requestId = requestId;
            this.wireId = wireId;
            this.session = session;
            this.nonce = nonce;
            this.acceptedAtNanos = acceptedAtNanos;
            this.expiresAtNanos = expiresAtNanos;
        }
    }
}
