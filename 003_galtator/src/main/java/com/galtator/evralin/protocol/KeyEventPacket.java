/*
 * Carries one key event as seven non-negative integers and converts it to and from an
 * underscore-separated text form. The constructor allows only action values 0 to 2. decode goes
 * through the constructor, so decoded packets obey the same checks.
 */
package com.galtator.evralin.protocol;

public final class KeyEventPacket {
    public final int action;
    public final int keyCode;
    public final int metaState;
    public final int repeatCount;
    public final int source;
    public final int flags;
    public final int scanCode;

    public KeyEventPacket(
            int action,
            int keyCode,
            int metaState,
            int repeatCount,
            int source,
            int flags,
            int scanCode) {
        if (action < 0 || action > 2 || keyCode < 0
                || metaState < 0 || repeatCount < 0 || source < 0 || flags < 0
                || scanCode < 0) {
            throw new IllegalArgumentException("Invalid key event fields");
        }
        this.action = action;
        this.keyCode = keyCode;
        this.metaState = metaState;
        this.repeatCount = repeatCount;
        this.source = source;
        this.flags = flags;
        this.scanCode = scanCode;
    }

    /**
     * For example, action 0, key 50, meta 4096 and the rest 0 encode as "0_50_4096_0_0_0_0".
     */
    public String encode() {
        return action + "_" + keyCode + "_" + metaState + "_" + repeatCount + "_"
                + source + "_" + flags + "_" + scanCode;
    }

    /**
     * Seven ints of up to ten digits plus six separators fit within 96 characters. A two-field
     * payload such as "0_50" fills action and key code and leaves the other five fields 0.
     * Non-numeric fields throw NumberFormatException, which is a kind of IllegalArgumentException.
     */
    public static KeyEventPacket decode(String payload) {
        if (payload == null || payload.length() > 96) {
            throw new IllegalArgumentException("Invalid key event payload length");
        }
        String[] parts = payload.split("_", -1);
        if (parts.length != 2 && parts.length != 7) {
            throw new IllegalArgumentException("Invalid key event field count");
        }
        int[] values = new int[7];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Integer.parseInt(parts[i]);
        }
        return new KeyEventPacket(values[0], values[1], values[2],
                values[3], values[4], values[5], values[6]);
    }
}
