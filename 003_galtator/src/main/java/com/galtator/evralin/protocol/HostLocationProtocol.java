/*
 * Defines the JSON messages of a versioned location-request exchange. A Request is validated on
 * construction, written with toJson and read back with parse. The reply is built with response and
 * matched to its request with accepts, which compares version, session, revision and provider.
 * mapSampleTime moves a guest sample timestamp onto the host clock using the request's
 * elapsedNanos and rejects samples older than maxAgeNanos allows.
 */
package com.galtator.evralin.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Location request messages. Every message carries the full request: provider, quality,
 * interval and power mode.
 */
public final class HostLocationProtocol {
    public static final int VERSION = 2;
    /**
     * Base age limit of 30 seconds; maxAgeNanos extends it by the request's batching delay.
     */
    public static final long MAX_AGE_NANOS = 30_000_000_000L;

    private HostLocationProtocol() {
    }

    /**
     * Tells location data apart from other JSON: it must be an object with a provider field and no
     * action field. Text that is not a JSON object gives false.
     */
    public static boolean isLocationTrace(String text) {
        if (text == null) return false;
        try {
            JSONObject value = new JSONObject(text);
            return value.has("provider") && !value.has("action");
        } catch (JSONException ignored) {
            return false;
        }
    }

    public static final class Request {
        public final String session;
        public final long revision;
        public final String provider;
        public final boolean active;
        public final long intervalMillis;
        public final int quality;
        public final long maxUpdateDelayMillis;
        public final boolean lowPower;
        public final long elapsedNanos;

        public Request(
                String session,
                long revision,
                String provider,
                boolean active,
                long intervalMillis,
                int quality,
                long maxUpdateDelayMillis,
                boolean lowPower,
                long elapsedNanos) {
            // Provider must be 1 to 64 letters, digits, underscores, dots or hyphens, and must not
            // be "passive". Quality must be one of the three listed codes.
            if (provider == null || !provider.matches("[a-zA-Z0-9_.-]{1,64}")
                    || "passive".equals(provider)
                    || (quality != 100 && quality != 102 && quality != 104)
                    || maxUpdateDelayMillis < 0) {
                throw new IllegalArgumentException("Invalid host location parameters");
            }
            // Session must be 32 lowercase hex digits, and revision and elapsedNanos must both be
            // positive.
            if (session == null || !session.matches("[a-f0-9]{32}") || revision <= 0
                    || intervalMillis < 0 || elapsedNanos <= 0) {
                throw new IllegalArgumentException("Invalid host location request");
            }
            this.session = session;
            this.revision = revision;
            this.provider = provider;
            this.active = active;
            this.intervalMillis = intervalMillis;
            this.quality = quality;
            this.maxUpdateDelayMillis = maxUpdateDelayMillis;
            this.lowPower = lowPower;
            this.elapsedNanos = elapsedNanos;
        }

        public JSONObject toJson() throws JSONException {
            return new JSONObject()
                    .put("version", VERSION).put("session", session).put("revision", revision)
                    .put("active", active).put("provider", provider).put("quality", quality)
                    .put("maxUpdateDelayMillis", maxUpdateDelayMillis)
                    .put("lowPower", lowPower).put("intervalMillis", intervalMillis)
                    .put("elapsedNanos", elapsedNanos);
        }

        /**
         * Missing or mistyped fields raise JSONException from the getters. A version other than
         * VERSION raises IllegalArgumentException. The constructor then applies the same checks as
         * for a locally built request.
         */
        public static Request parse(String text) throws JSONException {
            JSONObject value = new JSONObject(text);
            if (value.getInt("version") != VERSION) {
                throw new IllegalArgumentException("Unsupported host location protocol");
            }
            return new Request(
                    value.getString("session"), value.getLong("revision"),
                    value.getString("provider"), value.getBoolean("active"),
                    value.getLong("intervalMillis"), value.getInt("quality"),
                    value.getLong("maxUpdateDelayMillis"), value.getBoolean("lowPower"),
                    value.getLong("elapsedNanos"));
        }

        public JSONObject response(boolean available, String status) throws JSONException {
            return new JSONObject().put("version", VERSION).put("session", session)
                    .put("revision", revision).put("provider", provider)
                    .put("available", available).put("status", status);
        }

        /**
         * Throws JSONException, rather than returning false, if any compared field is missing.
         */
        public boolean accepts(JSONObject value) throws JSONException {
            return value.getInt("version") == VERSION && session.equals(value.getString("session"))
                    && revision == value.getLong("revision")
                    && provider.equals(value.getString("provider"));
        }

        /**
         * Saturates at Long.MAX_VALUE instead of overflowing. For example, a 5000 ms delay gives
         * 5,000,000,000 plus 30,000,000,000, which is 35 seconds in nanoseconds.
         */
        public long maxAgeNanos() {
            long batching = maxUpdateDelayMillis > Long.MAX_VALUE / 1_000_000L
                    ? Long.MAX_VALUE
                    : maxUpdateDelayMillis * 1_000_000L;
            return batching > Long.MAX_VALUE - MAX_AGE_NANOS
                    ? Long.MAX_VALUE
                    : batching + MAX_AGE_NANOS;
        }

        /**
         * elapsedNanos is the offset added to the guest time. For example, offset 1,000,000,000
         * and guest 2,000,000,000 map to 3,000,000,000; with host 10,000,000,000 the age is 7
         * seconds, which is within the limit.
         */
        public long mapSampleTime(long guestElapsedNanos, long hostElapsedNanos) {
            long mapped = elapsedNanos + guestElapsedNanos;
            // A signed addition overflowed exactly when the result's sign differs from the signs
            // of both operands, and this expression then comes out negative.
            if (((guestElapsedNanos ^ mapped) & (elapsedNanos ^ mapped)) < 0) {
                throw new IllegalArgumentException("Network location timestamp overflow");
            }
            long age = hostElapsedNanos - mapped;
            // Rejects non-positive results, samples stamped after hostElapsedNanos, and samples
            // older than the batching delay plus 30 seconds.
            if (mapped <= 0 || mapped > hostElapsedNanos || age > maxAgeNanos()) {
                throw new IllegalArgumentException("Network location sample is stale or from the future");
            }
            return mapped;
        }
    }
}
