/*
 * Writes length-prefixed frames to a TCP stream and turns off Nagle batching on the socket, so
 * small frames are sent at once.
 */
package com.galtator.evralin.protocol;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public final class TcpFrameWriter {

    private TcpFrameWriter() {
    }

    /**
     * If the option cannot be set, the socket is closed before the error is rethrown, with any
     * close failure attached as suppressed.
     */
    public static void configure(Socket socket) throws IOException {
        try {
            socket.setTcpNoDelay(true);
        } catch (IOException ex) {
            try {
                socket.close();
            } catch (IOException closeFailure) {
                ex.addSuppressed(closeFailure);
            }
            throw ex;
        }
    }

    /**
     * Each frame is a four-byte big-endian length followed by the payload, which must be 1 byte to
     * 10 MiB. For example, 300 bytes gives the prefix 00 00 01 2C. A single write call sends
     * prefix and payload together.
     */
    public static void write(OutputStream output, byte[] payload) throws IOException {
        int length = payload.length;
        if (length < 1 || length > 10 * 1024 * 1024) {
            throw new IOException("TCP帧长度无效");
        }
        byte[] frame = new byte[length + 4];
        frame[0] = (byte) (length >>> 24);
        frame[1] = (byte) (length >>> 16);
        frame[2] = (byte) (length >>> 8);
        frame[3] = (byte) length;
        System.arraycopy(payload, 0, frame, 4, length);
        output.write(frame);
    }
}
