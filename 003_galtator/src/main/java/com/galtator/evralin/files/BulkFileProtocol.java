package com.galtator.evralin.files;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Framing of a bulk file stream: each frame is a type byte, a length int and that many payload
 * bytes. Types: 0 hello, 1 open, 2 data, 3 flush, 4 flushed, 5 finish, 6 done, 7 error, 8 cancel.
 * The stream starts with a hello each way, each carrying an HMAC-SHA256 under the ticket's key, so
 * only the peer that prepared the ticket is served.
 */
final class BulkFileProtocol {
    static final int MAX_PAYLOAD = 256 * 1024;

    static final class Frame {
        final int type;
        final int length;
        final byte[] payload;

        Frame(int type, int length, byte[] payload) {
            this.type = type;
            this.length = length;
            this.payload = payload;
        }
    }

    private BulkFileProtocol() {
    }

    /** The guest says who it is, then checks the peer's answer over the same fields. */
    static void guestHandshake(DataInputStream input, DataOutputStream output, String key,
            String session, String ticket, String direction) throws IOException {
        String hello = "guest\n" + session + "\n" + ticket + "\n" + direction;
        byte[] text = hello.getBytes(StandardCharsets.UTF_8);
        writeFrame(output, 0, concat(text, mac(key, text)), 0, text.length + 32);
        output.flush();
        Frame answer = readFrame(input, new byte[MAX_PAYLOAD]);
        byte[] expected = ("host\n" + session + "\n" + ticket + "\n" + direction).getBytes(StandardCharsets.UTF_8);
        if (answer.type != 0 || answer.length != expected.length + 32
                || !MessageDigest.isEqual(slice(answer.payload, 0, expected.length), expected)
                || !MessageDigest.isEqual(slice(answer.payload, expected.length, 32), mac(key, expected))) {
            throw new IOException("Bulk transfer handshake refused");
        }
    }

    static void writeFrame(DataOutputStream output, int type, byte[] buffer, int offset, int length) throws IOException {
        output.writeByte(type);
        output.writeInt(length);
        output.write(buffer, offset, length);
    }

    static void writeEmpty(DataOutputStream output, int type) throws IOException {
        writeFrame(output, type, new byte[0], 0, 0);
    }

    static void writeCount(DataOutputStream output, int type, long count) throws IOException {
        output.writeByte(type);
        output.writeInt(8);
        output.writeLong(count);
    }

    static void writeError(DataOutputStream output, String message) throws IOException {
        byte[] text = message.getBytes(StandardCharsets.UTF_8);
        writeFrame(output, 7, text, 0, text.length);
    }

    /** The payload is read into buffer; a frame larger than buffer is refused. */
    static Frame readFrame(DataInputStream input, byte[] buffer) throws IOException {
        int type = input.readUnsignedByte();
        int length = input.readInt();
        if (length < 0 || length > buffer.length) {
            throw new IOException("Invalid bulk frame length " + length);
        }
        input.readFully(buffer, 0, length);
        return new Frame(type, length, buffer);
    }

    static long readCount(Frame frame) throws IOException {
        if (frame.length != 8) {
            throw new IOException("Invalid bulk count frame");
        }
        long count = 0;
        for (int i = 0; i < 8; i++) {
            count = (count << 8) | (frame.payload[i] & 0xff);
        }
        return count;
    }

    static byte[] mac(String hexKey, byte[] text) throws IOException {
        try {
            byte[] key = new byte[hexKey.length() / 2];
            for (int i = 0; i < key.length; i++) {
                key[i] = (byte) Integer.parseInt(hexKey.substring(2 * i, 2 * i + 2), 16);
            }
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(text);
        } catch (Exception e) {
            throw new IOException("Bulk transfer key unusable", e);
        }
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    private static byte[] slice(byte[] bytes, int offset, int length) {
        byte[] out = new byte[length];
        System.arraycopy(bytes, offset, out, 0, length);
        return out;
    }
}
