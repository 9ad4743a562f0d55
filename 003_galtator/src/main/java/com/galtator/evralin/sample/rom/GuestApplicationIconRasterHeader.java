/*
 * Checks the container layout of a raster icon from its magic bytes, before any decoding. Data
 * must be 3 bytes to 2 MiB long. JPEG passes on its start marker alone, PNG and RIFF WebP go
 * through a full chunk walk, and anything else fails. Both chunk walks reject animation chunks,
 * and every chunk length is checked against the bytes that remain.
 */
package com.galtator.evralin.sample.rom;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Rejects malformed, animated or unsupported raster containers before
 * Resources decodes them.
 */
final class GuestApplicationIconRasterHeader {

    static void verify(byte[] bytes) throws IOException {
        if (bytes == null || bytes.length < 3 || bytes.length > 2 * 1024 * 1024) {
            fail("Invalid icon raster header size");
        }
        // For JPEG only the first three bytes are checked; the rest is left to BitmapFactory.
        if ((bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8
                && (bytes[2] & 0xff) == 0xff) {
            return;
        }
        byte[] pngSignature = new byte[] {
                (byte) 0x89, 0x50, 0x4e, 0x47, 0x0d, 0x0a, 0x1a, 0x0a
        };
        boolean png = bytes.length >= pngSignature.length;
        for (int i = 0; i < pngSignature.length && png; i++) {
            png = bytes[i] == pngSignature[i];
        }
        if (png) {
            png(bytes);
            return;
        }
        if (bytes.length >= 12 && text(bytes, 0).equals("RIFF")
                && text(bytes, 8).equals("WEBP")) {
            webp(bytes);
            return;
        }
        fail("Unsupported icon raster format");
    }

    /**
     * Each PNG chunk holds a 4-byte big-endian length, a 4-byte type, its data and a 4-byte CRC,
     * so it takes length + 12 bytes. The first chunk must be a 13-byte IHDR, so the next chunk
     * starts at 8 + 25 = 33. The data must end exactly at a zero-length IEND.
     */
    private static void png(byte[] bytes) throws IOException {
        int offset = 8;
        for (; offset <= bytes.length - 12;) {
            long length = unsigned(bytes, offset, false);
            // Compared as long, so an unsigned length near 2^32 cannot wrap around and pass.
            if (length > bytes.length - offset - 12) {
                fail("Truncated icon PNG chunk");
            }
            String type = text(bytes, offset + 4);
            if (type.equals("acTL") || type.equals("fcTL") || type.equals("fdAT")) {
                fail("Animated PNG icons are unsupported");
            }
            if (offset == 8 && (!type.equals("IHDR") || length != 13)) {
                fail("Invalid icon PNG header");
            }
            offset += (int) length + 12;
            if (type.equals("IEND")) {
                // A non-empty IEND, or any bytes after it, breaks out to the failure below.
                if (length == 0 && offset == bytes.length) {
                    return;
                }
                break;
            }
        }
        fail("Incomplete icon PNG container");
    }

    /**
     * The RIFF size at offset 4 must equal the file length minus 8. Each chunk is a 4-byte tag, a
     * 4-byte little-endian size and a payload padded to an even length, and the chunks must fill
     * the file exactly.
     */
    private static void webp(byte[] bytes) throws IOException {
        if (unsigned(bytes, 4, true) != bytes.length - 8) {
            fail("Invalid icon WebP container size");
        }
        int offset = 12;
        while (offset <= bytes.length - 8) {
            String type = text(bytes, offset);
            long length = unsigned(bytes, offset + 4, true);
            // An odd size takes one pad byte, so a 13-byte payload takes 14.
            long stored = length + (length & 1L);
            if (stored > bytes.length - offset - 8) {
                fail("Truncated icon WebP chunk");
            }
            if (type.equals("ANIM") || type.equals("ANMF")) {
                fail("Animated WebP icons are unsupported");
            }
            // An extended header must be 10 bytes long, with the animation flag 0x02 clear in its
            // first flag byte.
            if (type.equals("VP8X")
                    && (length != 10 || (bytes[offset + 8] & 0x02) != 0)) {
                fail("Animated or invalid WebP extended header");
            }
            offset += (int) stored + 8;
        }
        if (offset != bytes.length) {
            fail("Incomplete icon WebP container");
        }
    }

    /**
     * Builds a 4-byte unsigned value in a long, so values up to 2^32-1 stay positive; littleEndian
     * reverses the byte order.
     */
    private static long unsigned(byte[] bytes, int offset, boolean littleEndian) {
        long value = 0;
        for (int i = 0; i < 4; i++) {
            int digit = littleEndian ? 3 - i : i;
            value = (value << 8) | (bytes[offset + digit] & 0xff);
        }
        return value;
    }

    private static String text(byte[] bytes, int offset) {
        return new String(bytes, offset, 4, StandardCharsets.US_ASCII);
    }

    private static void fail(String message) throws IOException {
        throw new IOException(message);
    }

    private GuestApplicationIconRasterHeader() {
    }
}
