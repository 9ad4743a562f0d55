/*
 * onAudioConnect carries AudioTrack-style format arguments; onWriteBuffer hands over size bytes of
 * buf starting at offset.
 */
package com.galtator.sdk.interfaces;

/** Plays a VM's audio stream on the host. */
public interface AudioStreamProxy {
    void onAudioConnect(int streamType, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes, int mode);

    int onWriteBuffer(byte[] buf, int offset, int size);
}
