package com.galtator.evralin.sample.rom;

import java.io.IOException;

/**
 * Rejects ambiguous or unbounded icon geometry; attributes that do not affect
 * bounds are left to the other checks.
 */
final class GuestApplicationIconGeometry {

    /**
     * Names whose values set insets, padding or size. They must resolve to finite, non-negative
     * numbers.
     */
    static boolean affectsBounds(String name) {
        return name.matches("inset(?:Left|Top|Right|Bottom|Start|End)?|"
                + "left|top|right|bottom|start|end|"
                + "padding(?:Left|Top|Right|Bottom|Start|End)?|width|height");
    }

    /** Validates both XML-declared non-negativity and the final resolved value. */
    static void verify(String element, String name, Double resolved) throws IOException {
        // Applies whatever the value, even before it is resolved.
        if (element.equals("item") && (name.equals("width") || name.equals("height"))) {
            throw new IOException("Explicit drawable item dimensions are unsupported");
        }
        // A null resolved skips the sign check, so a caller can apply the item rule before the
        // value is known.
        if (affectsBounds(name) && resolved != null
                && (Double.isNaN(resolved) || Double.isInfinite(resolved) || resolved < 0.0)) {
            throw new IOException("Negative or nonfinite drawable geometry is unsupported");
        }
    }

    private GuestApplicationIconGeometry() {
    }
}
