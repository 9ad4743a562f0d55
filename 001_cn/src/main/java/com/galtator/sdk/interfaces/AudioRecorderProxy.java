/*
 * Start and stop return ints; setSoundTouch takes rate, pitch and tempo factors.
 */
package com.galtator.sdk.interfaces;

/** Feeds the host's microphone to a VM. */
public interface AudioRecorderProxy {
    int startRecord();

    int stopRecord();

    void setSoundTouch(double rateFactor, double pitchFactor, double tempoFactor);

    void destroy();
}
