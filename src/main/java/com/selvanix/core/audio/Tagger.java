/*
 * Extracts cover art from the ID3v2 tag at the very start of an audio file. readTag checks the
 * 10-byte header and reads the whole tag body into memory. findPicture walks the frames until the
 * first picture frame (APIC, or PIC in v2.2), and parsePicture skips that frame's encoding, MIME,
 * picture-type and description fields to reach the image bytes. A missing tag, a read error, a
 * malformed frame list or the absence of a picture each yields null.
 */
package com.selvanix.core.audio;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Reads the ID3v2 tag at the start of an audio file (v2.2, v2.3, v2.4) for its embedded picture.
 */
public final class Tagger {
    private Tagger() {
    }

    /** The file's tag, or null when it has no ID3v2 tag or cannot be read. */
    public static Tag readTag(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        // A file shorter than the header or than the declared tag size makes readFully throw
        // EOFException, which the IOException catch turns into null.
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            byte[] header = new byte[10];
            in.readFully(header);
            if (header[0] != 'I' || header[1] != 'D' || header[2] != '3') {
                return null;
            }
            // Byte 3 is the major version, for example 3 for v2.3. The revision and flags bytes
            // are not read.
            int version = header[3];
            // The size excludes the 10-byte header. With bytes 00 00 02 01 it comes to 2*128+1 =
            // 257.
            int size = syncSafe(header, 6);
            byte[] body = new byte[size];
            in.readFully(body);
            return findPicture(body, version);
        } catch (IOException e) {
            return null;
        }
    }

    private static Tag findPicture(byte[] body, int version) {
        // v2.2 frame headers are a 3-byte id plus a 3-byte size. Later versions use a 4-byte id, a
        // 4-byte size and 2 flag bytes.
        int idLen = version == 2 ? 3 : 4;
        int headerLen = version == 2 ? 6 : 10;
        int pos = 0;
        while (pos + headerLen <= body.length) {
            String id = new String(body, pos, idLen, Charset.forName("ISO-8859-1"));
            // A zero byte where an id should start marks the padding after the last frame.
            if (id.charAt(0) == 0) {
                break;
            }
            int frameSize;
            if (version == 2) {
                frameSize = ((body[pos + 3] & 0xff) << 16) | ((body[pos + 4] & 0xff) << 8) | (body[pos + 5] & 0xff);
            } else if (version == 4) {
                // Only v2.4 frame sizes are syncsafe. v2.3, and any version other than 2 or 4, is
                // read as a plain 32-bit big-endian value.
                frameSize = syncSafe(body, pos + 4);
            } else {
                frameSize = ((body[pos + 4] & 0xff) << 24) | ((body[pos + 5] & 0xff) << 16)
                        | ((body[pos + 6] & 0xff) << 8) | (body[pos + 7] & 0xff);
            }
            int dataStart = pos + headerLen;
            // A zero size, a plain size whose top bit makes it negative, or a frame running past
            // the body ends the scan with null.
            if (frameSize <= 0 || dataStart + frameSize > body.length) {
                break;
            }
            if ("APIC".equals(id) || "PIC".equals(id)) {
                return parsePicture(body, dataStart, frameSize, version == 2);
            }
            pos = dataStart + frameSize;
        }
        return null;
    }

    private static Tag parsePicture(byte[] b, int start, int size, boolean v22) {
        int end = start + size;
        // The first data byte is the ID3 text encoding: 0 for Latin-1, 1 for UTF-16 with BOM, 2
        // for UTF-16BE, 3 for UTF-8.
        int encoding = b[start] & 0xff;
        int p = start + 1;
        String mime;
        if (v22) {
            // v2.2 stores a 3-letter image format instead of a MIME type, so "PNG" becomes
            // "image/png".
            mime = "image/" + new String(b, p, 3, Charset.forName("ISO-8859-1")).toLowerCase();
            p += 3;
        } else {
            int zero = p;
            while (zero < end && b[zero] != 0) {
                zero++;
            }
            mime = new String(b, p, zero - p, Charset.forName("ISO-8859-1"));
            // Skips past the MIME type's zero terminator. If no terminator exists, p ends beyond
            // the frame and the later check returns null.
            p = zero + 1;
        }
        p++; // picture type
        // description, ended by one zero byte (Latin-1/UTF-8) or two (UTF-16)
        boolean wide = encoding == 1 || encoding == 2;
        while (p < end) {
            if (wide) {
                // UTF-16 descriptions end in two zero bytes on a 2-byte boundary counted from the
                // description's start, so the scan steps in pairs.
                if (p + 1 < end && b[p] == 0 && b[p + 1] == 0) {
                    p += 2;
                    break;
                }
                p += 2;
            } else {
                if (b[p] == 0) {
                    p++;
                    break;
                }
                p++;
            }
        }
        // If the description used up the whole frame, no image bytes remain.
        if (p >= end) {
            return null;
        }
        // The image is everything from after the description to the frame's end, copied out of the
        // body buffer.
        byte[] picture = new byte[end - p];
        System.arraycopy(b, p, picture, 0, picture.length);
        return new Tag(picture, mime);
    }

    /**
     * Each of the four bytes contributes only its low 7 bits, so the largest value is 2^28-1 and
     * the result is never negative.
     */
    private static int syncSafe(byte[] b, int off) {
        return ((b[off] & 0x7f) << 21) | ((b[off + 1] & 0x7f) << 14) | ((b[off + 2] & 0x7f) << 7) | (b[off + 3] & 0x7f);
    }
}
