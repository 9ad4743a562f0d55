/*
 * Pairs a paste key-down event with the text to paste, encoded as the key event header, a newline,
 * and then the text. decode splits at the first newline only, so the text may itself hold
 * newlines.
 */
package com.galtator.evralin.protocol;

/**
 * Keeps metadata on one line and the original text as the complete remainder. This preserves
 * newlines.
 */
public final class PasteKeyEventPacket {
    /**
     * Measured in UTF-16 chars, as String.length counts them.
     */
    public static final int MAX_TEXT_LENGTH = 65_536;

    public final KeyEventPacket event;
    public final String text;

    public PasteKeyEventPacket(KeyEventPacket event, String text) {
        // Key down of either the paste key (279) or Ctrl (0x1000) + V (50).
        if (event == null || event.action != 0
                || (event.keyCode != 279
                && (event.keyCode != 50 || (event.metaState & 0x1000) == 0))) {
            throw new IllegalArgumentException("Expected paste key down");
        }
        if (text == null || text.length() > MAX_TEXT_LENGTH) {
            throw new IllegalArgumentException("Invalid paste text length");
        }
        this.event = event;
        this.text = text;
    }

    public String encode() {
        return event.encode() + "\n" + text;
    }

    public static PasteKeyEventPacket decode(String payload) {
        // The bound allows a 96-char header, one newline and the largest text; the constructor
        // then rechecks the text length and the key event. For example, "0_279_0_0_0_0_0\na\nb"
        // decodes to the text "a\nb".
        if (payload == null || payload.length() > MAX_TEXT_LENGTH + 97) {
            throw new IllegalArgumentException("Invalid paste payload length");
        }
        int delimiter = payload.indexOf('\n');
        if (delimiter < 0 || delimiter > 96) {
            throw new IllegalArgumentException("Invalid paste payload header");
        }
        return new PasteKeyEventPacket(
                KeyEventPacket.decode(payload.substring(0, delimiter)),
                payload.substring(delimiter + 1));
    }
}
