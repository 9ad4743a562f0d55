/*
 * Bytes put in wait in one buffer. getBytes hands back the largest even count that fits, keeps the
 * rest for the next call, and claer drops everything. For example, 7 pending bytes read into a
 * 10-byte array give 6 bytes and a return of 3, with 1 byte kept.
 */
package com.galtator.core.utils;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the SoundTouch library (pitch and tempo of the microphone audio; not in the
 * project): samples pass through unchanged and the settings are kept.
 */
public class SoundTouch {
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private double pitchSemiTones;
    private double tempo = 1;
    private double rate = 1;

    public synchronized void putBytes(byte[] samples) {
        pending.write(samples, 0, samples.length);
    }

    /** Copies out what is pending, as many bytes as fit; returns how many samples (2 bytes each). */
    public synchronized int getBytes(byte[] out) {
        byte[] data = pending.toByteArray();
        int n = Math.min(out.length, data.length) & ~1;
        System.arraycopy(data, 0, out, 0, n);
        pending.reset();
        pending.write(data, n, data.length - n);
        return n / 2;
    }

    public synchronized void claer() {
        pending.reset();
    }

    public void setPitchSemiTones(double semiTones) {
        pitchSemiTones = semiTones;
    }

    public void setTempo(double tempo) {
        this.tempo = tempo;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }
}
