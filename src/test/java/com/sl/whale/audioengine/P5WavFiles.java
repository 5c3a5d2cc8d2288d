/*
 * Builds and inspects the 44-byte-header WAV files the audio tests use. tone writes a complete
 * mono 16-bit file from one buffer. header reads the fields back from the same fixed offsets that
 * tone writes them at, so the two agree by layout. silent scans only the sample bytes after that
 * header.
 */
package com.sl.whale.audioengine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Writes and reads small 16-bit PCM WAV files for the media engine tests. */
final class P5WavFiles {

    private P5WavFiles() {
    }

    /** A mono 440 Hz tone of the given length. */
    static File tone(File file, int sampleRate, int millis) throws IOException {
        // This counts frames, not bytes: 44100 Hz for 5000 ms gives 220500 frames and 441000 data
        // bytes. sampleRate * millis is computed in int, so it has to stay below
        // Integer.MAX_VALUE.
        int frames = sampleRate * millis / 1000;
        ByteBuffer b = ByteBuffer.allocate(44 + frames * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes("US-ASCII")).putInt(36 + frames * 2).put("WAVEfmt ".getBytes("US-ASCII"));
        // The format chunk is size 16, format 1 and one channel, then the rate. The byte rate is
        // rate * 2 because each mono frame is two bytes.
        b.putInt(16).putShort((short) 1).putShort((short) 1).putInt(sampleRate).putInt(sampleRate * 2);
        b.putShort((short) 2).putShort((short) 16).put("data".getBytes("US-ASCII")).putInt(frames * 2);
        for (int i = 0; i < frames; i++) {
            // An amplitude of 8000 keeps the sine well inside the signed 16-bit range, and it
            // makes most samples nonzero, so silent reports false for a tone file.
            b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / sampleRate)));
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return file;
    }

    /** {sampleRate, channels, bitsPerSample, dataBytes} from the header of a WAV file. */
    static int[] header(File file) throws IOException {
        try (RandomAccessFile f = new RandomAccessFile(file, "r")) {
            byte[] h = new byte[44];
            f.readFully(h);
            ByteBuffer b = ByteBuffer.wrap(h).order(ByteOrder.LITTLE_ENDIAN);
            // Refuses a file whose words at offsets 0 and 8 are not the markers that tone puts
            // there.
            if (b.getInt(0) != 0x46464952 || b.getInt(8) != 0x45564157) {
                throw new IOException("not a WAV file: " + file);
            }
            // The offsets follow tone's write order: channels at 22, sample rate at 24, bits per
            // sample at 34 and data size at 40.
            return new int[]{b.getInt(24), b.getShort(22), b.getShort(34), b.getInt(40)};
        }
    }

    /** Whether every sample after the 44-byte header is 0. */
    static boolean silent(File file) throws IOException {
        try (RandomAccessFile f = new RandomAccessFile(file, "r")) {
            f.seek(44);
            byte[] buf = new byte[8192];
            int n;
            // A file no longer than the header reads -1 at once and counts as silent.
            while ((n = f.read(buf)) > 0) {
                for (int i = 0; i < n; i++) {
                    if (buf[i] != 0) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
