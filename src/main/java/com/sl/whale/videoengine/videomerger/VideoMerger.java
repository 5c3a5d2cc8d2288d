/*
 * Callers call init, then start, then poll getMergeStatus and getMergeProgress from any thread,
 * and the volatile fields carry the worker's values across threads. merge does the whole job on
 * the worker thread. Its return value becomes the status, and after that progress is set to 100
 * whatever the outcome. stop only raises a flag, which the loop checks before each chunk.
 */
package com.sl.whale.videoengine.videomerger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Mixes the vocal and the accompaniment (raw 16-bit PCM of the same format) into one track by
 * adding the samples (clipped to 16 bits), on a worker thread. The output is a WAV file when its
 * name ends in ".wav", raw PCM otherwise. Progress goes 0..100; the status is 0 after success, a
 * negative code after an error, 1 while running.
 */
public class VideoMerger {

    public static final int STATUS_OK = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int ERROR_INPUT = -1;
    public static final int ERROR_IO = -2;
    public static final int ERROR_STOPPED = -3;

    private static final int WAV_SAMPLE_RATE = 44100;

    private String vocalPath;
    private String accompanyPath;
    private String outputPath;
    private volatile int progress;
    private volatile int status = STATUS_OK;
    private volatile boolean stopped;
    private Thread thread;

    public void init(String vocalPcmPath, String accompanyPcmPath, String mergedFilePath) {
        vocalPath = vocalPcmPath;
        accompanyPath = accompanyPcmPath;
        outputPath = mergedFilePath;
        progress = 0;
        status = STATUS_OK;
    }

    public void start() {
        stopped = false;
        progress = 0;
        status = STATUS_RUNNING;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                status = merge();
                // Progress reaches 100 after errors and stops as well, so callers must read the
                // status to learn the result.
                progress = 100;
            }
        }, "VideoMerger");
        thread.start();
    }

    public void stop() {
        stopped = true;
    }

    public int getMergeProgress() {
        return progress;
    }

    public int getMergeStatus() {
        return status;
    }

    private int merge() {
        File vocal = vocalPath != null ? new File(vocalPath) : null;
        File accompany = accompanyPath != null ? new File(accompanyPath) : null;
        boolean hasVocal = vocal != null && vocal.isFile();
        boolean hasAccompany = accompany != null && accompany.isFile();
        if ((!hasVocal && !hasAccompany) || outputPath == null) {
            return ERROR_INPUT;
        }
        // The loop runs until the longer input is used up, and the shorter input is padded with
        // silence. For example, inputs of 10000 and 6000 bytes give 10000 output bytes.
        long total = Math.max(hasVocal ? vocal.length() : 0, hasAccompany ? accompany.length() : 0);
        boolean wav = outputPath.toLowerCase().endsWith(".wav");
        long written = 0;
        try (InputStream a = hasVocal ? new BufferedInputStream(new FileInputStream(vocal)) : null;
             InputStream b = hasAccompany ? new BufferedInputStream(new FileInputStream(accompany)) : null;
             OutputStream out = new BufferedOutputStream(new FileOutputStream(outputPath))) {
            if (wav) {
                // 44 blank bytes hold the place of the WAV header, which is written once the data
                // size is known.
                out.write(new byte[44]);
            }
            byte[] ba = new byte[8192];
            byte[] bb = new byte[8192];
            byte[] mix = new byte[8192];
            while (written < total) {
                if (stopped) {
                    return ERROR_STOPPED;
                }
                int na = a != null ? readFully(a, ba) : 0;
                int nb = b != null ? readFully(b, bb) : 0;
                // Clearing the low bit rounds down to whole 16-bit samples, so a trailing odd byte
                // is dropped: 8191 becomes 8190.
                int n = Math.max(na, nb) & ~1;
                if (n <= 0) {
                    break;
                }
                for (int i = 0; i < n; i += 2) {
                    // Each sample is little-endian and signed. The low byte is masked to 0..255
                    // and the high byte keeps the sign, so the bytes 0x00 and 0x80 give -32768.
                    // Bytes past the end of a shorter chunk count as 0.
                    int sa = i + 1 < na ? (short) ((ba[i + 1] << 8) | (ba[i] & 0xff)) : 0;
                    int sb = i + 1 < nb ? (short) ((bb[i + 1] << 8) | (bb[i] & 0xff)) : 0;
                    // The sum is clamped rather than wrapped, so 30000 plus 10000 gives 32767, not
                    // a negative value.
                    int s = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sa + sb));
                    mix[i] = (byte) s;
                    mix[i + 1] = (byte) (s >> 8);
                }
                out.write(mix, 0, n);
                written += n;
                // Progress is capped at 99, so 100 is seen only after the worker thread has
                // finished.
                progress = (int) Math.min(99, written * 100 / Math.max(1, total));
            }
        } catch (IOException e) {
            return ERROR_IO;
        }
        if (wav) {
            try {
                writeWavHeader(outputPath, written);
            } catch (IOException e) {
                return ERROR_IO;
            }
        }
        return STATUS_OK;
    }

    /**
     * Reads until buf is full or the stream ends and returns the count; 0 means the stream is
     * exhausted. Filling whole chunks keeps the two inputs' samples aligned when read returns
     * short.
     */
    private static int readFully(InputStream in, byte[] buf) throws IOException {
        int got = 0;
        while (got < buf.length) {
            int n = in.read(buf, got, buf.length - got);
            if (n < 0) {
                break;
            }
            got += n;
        }
        return got;
    }

    private static void writeWavHeader(String path, long dataBytes) throws IOException {
        try (RandomAccessFile f = new RandomAccessFile(path, "rw")) {
            java.nio.ByteBuffer h = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            // The RIFF size is 36 plus the data bytes: the 44-byte header minus the 8 bytes of
            // "RIFF" and of the size field itself.
            h.put("RIFF".getBytes("US-ASCII")).putInt((int) (36 + dataBytes)).put("WAVEfmt ".getBytes("US-ASCII"));
            // The format chunk is 16 bytes long and describes PCM (1), mono (1), 44100 Hz, and a
            // byte rate of 44100 × 2 = 88200, since each mono 16-bit frame is 2 bytes.
            h.putInt(16).putShort((short) 1).putShort((short) 1).putInt(WAV_SAMPLE_RATE).putInt(WAV_SAMPLE_RATE * 2);
            h.putShort((short) 2).putShort((short) 16).put("data".getBytes("US-ASCII")).putInt((int) dataBytes);
            // Seeking to the start overwrites only the 44 placeholder bytes and leaves the samples
            // as they are.
            f.seek(0);
            f.write(h.array());
        }
    }
}
