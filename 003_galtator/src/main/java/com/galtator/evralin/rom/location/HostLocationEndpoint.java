/*
 * Relays location demands from local providers to a remote host as JSON, and turns the host's
 * replies into Location reports for those providers. Every public entry point posts its work to a
 * main-looper Handler, so the demand map and the transport are only read and changed on that one
 * thread. Each provider name has one Demand holding its request settings. publish turns a Demand
 * into a revisioned HostLocationProtocol.Request and sends it. receive accepts only packets the
 * current request accepts, then updates availability, completes flushes and reports samples whose
 * timestamps keep increasing. connected gives every demand a fresh session and republishes it,
 * while disconnected drops requests and runs pending flush callbacks.
 */
package com.galtator.evralin.rom.location;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.galtator.evralin.protocol.HostLocationProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public final class HostLocationEndpoint {
    /**
     * Callbacks come from the handler thread; availability starts false and turns true only when a
     * host packet says so.
     */
    public interface Provider {
        void setAvailable(boolean available);
        void report(Location location);
    }

    /**
     * A send failure is caught by the caller: publish clears the request, and flush runs the
     * callback at once.
     */
    public interface Transport {
        void send(String json) throws Exception;
    }

    private static final HostLocationEndpoint INSTANCE = new HostLocationEndpoint();
    /**
     * All state below is guarded only by running on this looper, so new entry points must post
     * here too.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by provider name, so attaching a second provider under the same name replaces the
     * first.
     */
    private final Map<String, Demand> demands = new HashMap<>();
    private Transport transport;

    public static HostLocationEndpoint get() {
        return INSTANCE;
    }

    /**
     * The replaced demand is first published as inactive so the host stops serving it. The new
     * demand starts inactive and unavailable until setRequest and a host packet change that.
     */
    public void attach(final String name, final Provider provider) {
        handler.post(() -> {
            Demand old = demands.get(name);
            if (old != null) {
                old.active = false;
                publish(old);
                old.provider.setAvailable(false);
            }
            Demand demand = new Demand(name, provider);
            demands.put(name, demand);
            provider.setAvailable(false);
            publish(demand);
        });
    }

    /**
     * Providers are compared by reference. Every matching demand is published inactive before
     * removal, and the iterator's remove keeps the loop valid while it deletes.
     */
    public void detach(final Provider provider) {
        handler.post(() -> {
            Iterator<Demand> iterator = demands.values().iterator();
            while (iterator.hasNext()) {
                Demand demand = iterator.next();
                if (demand.provider != provider) continue;
                demand.active = false;
                publish(demand);
                demand.provider.setAvailable(false);
                iterator.remove();
            }
        });
    }

    /**
     * Uses the same quality value 102 a new Demand starts with, no batching delay and normal
     * power.
     */
    public void setRequest(Provider provider, boolean active, long intervalMillis) {
        setRequest(
                provider, active, intervalMillis, 102, 0, false);
    }

    /**
     * Applies to every demand owned by this provider, and each publish raises that demand's
     * revision by one.
     */
    public void setRequest(
            final Provider provider,
            final boolean active,
            final long intervalMillis,
            final int quality,
            final long maxUpdateDelayMillis,
            final boolean lowPower) {
        handler.post(() -> {
            for (Demand demand : demands.values()) {
                if (demand.provider != provider) continue;
                demand.active = active;
                demand.intervalMillis = intervalMillis;
                demand.quality = quality;
                demand.maxUpdateDelayMillis = maxUpdateDelayMillis;
                demand.lowPower = lowPower;
                publish(demand);
            }
        });
    }

    /**
     * Resetting lastSampleNanos to 0 lets the first sample of the new session pass the ordering
     * check even if the host clock restarted.
     */
    public void connected(final Transport current) {
        handler.post(() -> {
            transport = current;
            for (Demand demand : demands.values()) {
                demand.session = newSession();
                demand.lastSampleNanos = 0;
                demand.provider.setAvailable(false);
                publish(demand);
            }
        });
    }

    /**
     * No flushComplete can arrive without a transport, so pending callbacks run now. A null
     * request makes receive ignore packets and flush complete at once.
     */
    public void disconnected() {
        handler.post(() -> {
            transport = null;
            for (Demand demand : demands.values()) {
                finishFlushes(demand);
                demand.request = null;
                demand.lastSampleNanos = 0;
                demand.provider.setAvailable(false);
            }
        });
    }

    /**
     * Only the first matching demand is considered. The callback is kept until the host answers
     * with flushComplete, or it runs right away when there is no transport, no sent request or the
     * demand is inactive.
     */
    public void flush(final Provider provider, final Runnable complete) {
        handler.post(() -> {
            for (Demand demand : demands.values()) {
                if (demand.provider != provider) continue;
                if (transport != null && demand.request != null && demand.active) {
                    // Ids start at 1 (nextFlush begins at 0) and wrap from Integer.MAX_VALUE back
                    // to 1 instead of overflowing to a negative value.
                    int flushId =
                            demand.nextFlush == Integer.MAX_VALUE ? 1 : demand.nextFlush + 1;
                    demand.nextFlush = flushId;
                    demand.flushes.put(flushId, complete);
                    try {
                        transport.send(demand.request.toJson()
                                .put("operation", "flush")
                                .put("flushId", flushId)
                                .toString());
                        // Returning skips the immediate run below; the stored callback now waits
                        // for the host.
                        return;
                    } catch (Exception error) {
                        // Removing the entry keeps the callback from running twice: once below and
                        // again later in finishFlushes.
                        demand.flushes.remove(flushId);
                        Log.e("HostLocation", "Failed to flush host locations", error);
                    }
                }
                break;
            }
            complete.run();
        });
    }

    /**
     * Pending flush callbacks run before the request is replaced, so none waits on an older
     * request. With no transport, the settings stay only in the Demand until connected republishes
     * them.
     */
    private void publish(Demand demand) {
        finishFlushes(demand);
        if (transport == null) return;
        try {
            // The pre-increment makes the first request of a demand revision 1.
            demand.request = new HostLocationProtocol.Request(
                    demand.session,
                    ++demand.revision,
                    demand.name,
                    demand.active,
                    demand.intervalMillis,
                    demand.quality,
                    demand.maxUpdateDelayMillis,
                    demand.lowPower,
                    SystemClock.elapsedRealtimeNanos());
            transport.send(demand.request.toJson().toString());
        } catch (Exception error) {
            // Clearing the request makes receive drop host packets and flush complete at once
            // until a later publish succeeds.
            demand.request = null;
            demand.provider.setAvailable(false);
            Log.e("HostLocation", "Failed to send provider demand", error);
        }
    }

    /**
     * Parsing, validation and the callbacks all run inside one catch, so a bad packet is logged
     * and dropped without stopping the handler.
     */
    public void receive(final String message) {
        handler.post(() -> {
        try {
            JSONObject packet = new JSONObject(message);
            Demand demand = demands.get(packet.getString("provider"));
            if (demand == null
                    || demand.request == null
                    || !demand.request.accepts(packet)) {
                return;
            }
            boolean available = packet.getBoolean("available");
            // Availability is applied before the flush or sample checks, so it also updates on
            // flush replies and on samples that are later rejected.
            demand.provider.setAvailable(available);
            if (packet.has("flushComplete")) {
                Runnable complete =
                        demand.flushes.remove(packet.getInt("flushComplete"));
                if (complete != null) complete.run();
                return;
            }
            if (!available || !demand.active || !packet.has("sample")) {
                return;
            }
            JSONObject sample = packet.getJSONObject("sample");
            // A mismatched sample provider is thrown and logged by the catch below; availability
            // has already been set by then.
            if (!demand.name.equals(sample.getString("provider"))) {
                throw new IllegalArgumentException(
                        "Unexpected shared location provider");
            }
            long elapsed = sample.getLong("elapsedNanos");
            // Drops repeated or out-of-order samples: with lastSampleNanos 5000, a sample at 5000
            // is ignored and one at 5001 is reported.
            if (elapsed <= demand.lastSampleNanos) return;
            Location location = decode(
                    sample,
                    demand.request.mapSampleTime(
                            sample.getLong("offsetNanos"),
                            SystemClock.elapsedRealtimeNanos()));
            // The ordering mark moves only after decode succeeds, so an invalid sample cannot
            // block later valid ones.
            demand.lastSampleNanos = elapsed;
            demand.provider.report(location);
        } catch (Exception error) {
            Log.e("HostLocation", "Rejected shared location packet", error);
        }
        });
    }

    /**
     * Range-checks the required fields, and each optional field only when it is present. For
     * example, bearing 359.9 passes and 360 throws. Any failure throws, so no partial Location is
     * returned.
     */
    private static Location decode(JSONObject sample, long elapsedNanos) throws Exception {
        double latitude = sample.getDouble("latitude");
        double longitude = sample.getDouble("longitude");
        double accuracy = sample.getDouble("accuracy");
        long time = sample.getLong("time");
        if (!finite(latitude)
                || latitude < -90
                || latitude > 90
                || !finite(longitude)
                || longitude < -180
                || longitude > 180
                || !finite(accuracy)
                || accuracy <= 0
                || accuracy > Float.MAX_VALUE
                || time <= 0) {
            throw new IllegalArgumentException("Invalid host location sample");
        }
        Location location = new Location(sample.getString("provider"));
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy((float) accuracy);
        location.setTime(time);
        location.setElapsedRealtimeNanos(elapsedNanos);
        if (sample.has("altitude")) {
            double altitude = sample.getDouble("altitude");
            if (!finite(altitude)) throw new IllegalArgumentException("Invalid host altitude");
            location.setAltitude(altitude);
        }
        if (sample.has("speed")) {
            double speed = sample.getDouble("speed");
            if (!finite(speed) || speed < 0 || speed > Float.MAX_VALUE) {
                throw new IllegalArgumentException("Invalid host speed");
            }
            location.setSpeed((float) speed);
        }
        if (sample.has("bearing")) {
            double bearing = sample.getDouble("bearing");
            if (!finite(bearing) || bearing < 0 || bearing >= 360) {
                throw new IllegalArgumentException("Invalid host bearing");
            }
            location.setBearing((float) bearing);
        }
        // "mock" is required, since getBoolean throws when it is missing. The setter is found by
        // reflection, so if it is absent the whole sample is rejected.
        if (sample.getBoolean("mock")) {
            Location.class
                    .getMethod("setIsFromMockProvider", boolean.class)
                    .invoke(location, true);
        }
        return location;
    }

    private static boolean finite(double value) {
        return !Double.isNaN(value) && !Double.isInfinite(value);
    }

    private static String newSession() {
        // Gives 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Clearing the map before any callback runs means no callback can run a second time from a
     * later finish or flushComplete.
     */
    private static void finishFlushes(Demand demand) {
        List<Runnable> complete = new ArrayList<>(demand.flushes.values());
        demand.flushes.clear();
        for (Runnable runnable : complete) runnable.run();
    }

    private static final class Demand {
        final String name;
        final Provider provider;
        final Map<Integer, Runnable> flushes = new HashMap<>();
        /**
         * Replaced on every connect; sent with each request so the host can tell connections
         * apart.
         */
        String session = newSession();
        long revision;
        boolean active;
        long intervalMillis = 1000;
        int quality = 102;
        long maxUpdateDelayMillis;
        boolean lowPower;
        /**
         * The host elapsed time of the last reported sample; 0 accepts any positive time.
         */
        long lastSampleNanos;
        /**
         * Null when no request has been sent successfully on the current connection; flush and
         * receive are gated on it.
         */
        HostLocationProtocol.Request request;
        /**
         * Last flush id issued; 0 until the first flush is sent.
         */
        int nextFlush;

        Demand(String name, Provider provider) {
            this.name = name;
            this.provider = provider;
        }
    }
}
