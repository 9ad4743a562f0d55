/*
 * Builds and checks boot-readiness evidence in two forms. The legacy path hands out a shell
 * command that carries a nonce. bindLegacy ties the printed line to that nonce, and confirmsLegacy
 * later re-checks the bound record. The other path encodes a generation counter and a boot flag
 * with sample, and confirms validates a pipe-separated record that ends in an expiry time. Both
 * records use "|" as separator and are split with limit -1, so empty trailing fields still count
 * toward the field total.
 */
package com.galtator.evralin.protocol;

public final class BootReadiness {
    public static final int QUERY_COMPATIBILITY = -6601;
    public static final int LEGACY_RESPONSE = -6602;

    private static final String LEGACY_MAGIC = "VMOS_BOOT_LEGACY_V1";

    private BootReadiness() {
    }

    public static boolean isCompatibilitySerial(String serial) {
        return serial != null && serial.startsWith("boot-readiness-");
    }

    /**
     * Builds a shell line that reads the package dump and requires exactly one all-digit
     * versionCode token and a boot flag of 0 or 1, exiting 1 otherwise. It then prints
     * magic|nonce|version|flag. The nonce must be 32 lowercase hex digits because it is spliced
     * directly into the printf format text.
     */
    public static String legacyCommand(String nonce) {
        if (nonce == null || !nonce.matches("[0-9a-f]{32}")) {
            throw new IllegalArgumentException("Invalid boot readiness nonce");
        }
        return "p=$(/system/bin/dumpsys package com.android.secex 2>/dev/null) || exit 1; "
                + "v=; n=0; "
                + "for token in $p; do case \"$token\" in versionCode=*) q=${token#versionCode=}; "
                + "case \"$q\" in ''|*[!0-9]*) exit 1;; esac; v=$q; n=$((n+1));; esac; done; "
                + "[ \"$n\" -eq 1 ] || exit 1; "
                + "b=$(/system/bin/getprop sys.boot_completed 2>/dev/null) || exit 1; "
                + "case \"$b\" in 0|1) ;; *) exit 1;; esac; "
                + "printf '" + LEGACY_MAGIC + "|" + nonce + "|%s|%s' \"$v\" \"$b\"";
    }

    /**
     * Turns the command's output into "legacy|version|flag|acceptedAtNanos". For example,
     * magic|nonce|1278|1 becomes legacy|1278|1|acceptedAtNanos. A wrong nonce, a flag other than 0
     * or 1, or an unlisted version gives null.
     */
    static String bindLegacy(String line, String nonce, long acceptedAtNanos) {
        if (line == null || line.length() > 128) return null;
        String[] parts = line.split("\\|", -1);
        if (parts.length != 4 || !LEGACY_MAGIC.equals(parts[0]) || !nonce.equals(parts[1])
                || !("0".equals(parts[3]) || "1".equals(parts[3]))) {
            return null;
        }
        int version = parseVersion(parts[2]);
        if (!isVerifiedLegacyRomex(version)) return null;
        return "legacy|" + version + "|" + parts[3] + "|" + acceptedAtNanos;
    }

    /**
     * Accepts only a bound record whose flag is 1, whose version is one of the listed ones, and
     * whose accepted time is not later than nowNanos.
     */
    public static boolean confirmsLegacy(String value, long nowNanos) {
        if (value == null || value.length() > 128) return false;
        String[] parts = value.split("\\|", -1);
        if (parts.length != 4 || !"legacy".equals(parts[0]) || !"1".equals(parts[2])) return false;
        if (!isVerifiedLegacyRomex(parseVersion(parts[1]))) return false;
        try {
            return Long.parseLong(parts[3]) <= nowNanos;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    /**
     * The pattern allows at most nine digits with no leading zero, so parseInt cannot overflow.
     * The value -1 marks a bad field and is never a listed version.
     */
    private static int parseVersion(String text) {
        if (!text.matches("[1-9][0-9]{0,8}")) return -1;
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException ex) {
            return -1;
        }
    }

    /**
     * Reading the generation before and after the property detects a change during the read. In
     * that case the result is "1|0|0" (generation 0, not completed) rather than a mix of two
     * generations. For example, reads of 7, "1", 7 give "1|7|1".
     */
    public static String sample(GenerationReader generations, PropertyReader properties) {
        long before = generations.read();
        boolean completed = "1".equals(properties.read());
        long after = generations.read();
        if (before != after) return "1|0|0";
        return "1|" + before + "|" + (completed ? "1" : "0");
    }

    /**
     * Needs four fields, with the first and third equal to "1", and an expiry strictly after
     * nowNanos. For example, "1|42|1|5000" passes at now 4000 with expected 42 but fails at now
     * 5000. When requireGeneration is set, an expectedGeneration of 0 always fails.
     */
    public static boolean confirms(
            String value,
            boolean requireGeneration,
            long expectedGeneration,
            long nowNanos) {
        if (value == null) return false;
        String[] parts = value.split("\\|", -1);
        if (parts.length != 4 || !"1".equals(parts[0]) || !"1".equals(parts[2])) return false;
        try {
            long generation = Long.parseLong(parts[1]);
            long expiresAt = Long.parseLong(parts[3]);
            if (expiresAt <= nowNanos) return false;
            return !requireGeneration || (expectedGeneration != 0
                    && generation == expectedGeneration);
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    public static boolean isVerifiedLegacyRomex(int version) {
        return version == 1273 || version == 1278 || version == 1283;
    }

    public interface GenerationReader {
        long read();
    }

    public interface PropertyReader {
        String read();
    }
}
