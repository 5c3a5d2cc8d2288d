/*
 * Produces stereo 16-bit packets at the output rate, tracking position in output frames. init
 * reads the file's format through readMeta, sizes the packets and the total length, and opens the
 * file only for WAV. readSamples then advances outFrames until it reaches totalOutFrames. seek and
 * getPositionMills change or read the same counter. destroy closes the file and zeroes the
 * counters, so readSamples returns END_OF_DATA until init runs again. getMusicMetaByPath reads the
 * format without touching this state.
 */
package com.sl.whale.audioengine.audiodecoder;

import com.sl.whale.audioengine.mediainfo.MediaInfoHelper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads a file as 16-bit stereo PCM at {@link #getOutputSampleRate()} in packets of a given
 * length. A WAV file's PCM is read and converted (channels duplicated or dropped, rate by
 * nearest sample); for a compressed file, whose codec is not available here, the packets are
 * silence as long as the file's duration that the media-info engine reads from it.
 */
public class AudioDecoder {

    /** readSamples: no more data. */
    public static final int END_OF_DATA = -1;

    /**
     * init reads this value to size packets and the total length, so it should be set before init.
     */
    private int outputSampleRate = 48000;

    /**
     * Null for non-WAV sources and after destroy; readSamples then fills packets with zeros
     * instead of reading.
     */
    private RandomAccessFile file;
    /**
     * Byte position and length of the WAV data chunk, filled by readWav.
     */
    private long dataOffset;
    private long dataBytes;
    private int sampleRate;
    private int channels;
    private int bitsPerSample;
    private int durationMills;
    /**
     * Output frames per packet, at least 1.
     */
    private int packetFrames;
    /** Output frames already delivered. */
    private long outFrames;
    /**
     * Length of the whole track in output frames; reading stops when outFrames reaches it.
     */
    private long totalOutFrames;

    public AudioDecoder() {
    }

    public int getOutputSampleRate() {
        return outputSampleRate;
    }

    public void setOutputSampleRate(int outputSampleRate) {
        // Zero or negative rates are ignored, so the divisions by the output rate never divide by
        // zero.
        if (outputSampleRate > 0) {
            this.outputSampleRate = outputSampleRate;
        }
    }

    /**
     * Fills metaData with sample rate, channels and duration in ms. Returns 0, or -1 when the
     * file is missing or its format can't be read.
     */
    public int getMusicMetaByPath(String path, int[] metaData) {
        Meta meta = readMeta(path);
        if (meta == null) {
            return -1;
        }
        // A null array or one shorter than 3 is left unfilled, yet the method still returns 0 when
        // the format was read.
        if (metaData != null && metaData.length >= 3) {
            metaData[0] = meta.sampleRate;
            metaData[1] = meta.channels;
            // For a compressed file these are the fixed values readMeta records: 44100, 2 and the
            // duration.
            metaData[2] = meta.durationMills;
        }
        return 0;
    }

    /** Opens the file; packetSeconds is the length of the packets readSamples returns. */
    public boolean init(String path, float packetSeconds) {
        // Closes any previously opened file and resets the position, so init can be called again
        // on a new path.
        destroy();
        Meta meta = readMeta(path);
        if (meta == null) {
            return false;
        }
        sampleRate = meta.sampleRate;
        channels = meta.channels;
        bitsPerSample = meta.bits;
        durationMills = meta.durationMills;
        dataOffset = meta.dataOffset;
        dataBytes = meta.dataBytes;
        // At 48000 Hz, 0.2 s gives 9600 frames per packet; a zero or negative packetSeconds falls
        // back to 0.2.
        packetFrames = Math.max(1, (int) (outputSampleRate * (packetSeconds > 0 ? packetSeconds : 0.2f)));
        // The long cast avoids int overflow: one hour is 3600000 ms, and times 48000 that exceeds
        // the int range. For 3500 ms at 48000 Hz the total is 168000 frames.
        totalOutFrames = (long) durationMills * outputSampleRate / 1000;
        outFrames = 0;
        // Only WAV files are opened; other files play as silence of the right length.
        if (meta.wav) {
            try {
                file = new RandomAccessFile(path, "r");
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    public int getDurationMills() {
        return durationMills;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    /** Moves to a position in ms. */
    public void seek(long positionMills) {
        // 1500 ms at 48000 Hz is frame 72000; the result is clamped to between 0 and the end of
        // the track.
        long frame = positionMills * outputSampleRate / 1000;
        outFrames = Math.max(0, Math.min(frame, totalOutFrames));
    }

    public long getPositionMills() {
        // The inverse of seek: frame 72000 at 48000 Hz gives 1500 ms.
        return outputSampleRate > 0 ? outFrames * 1000 / outputSampleRate : 0;
    }

    /**
     * Reads the next packet into samples (interleaved stereo) and returns the number of shorts
     * written, or {@link #END_OF_DATA}. offset[0] is set to 0: no leading padding.
     */
    public int readSamples(short[] samples, int[] offset) {
        if (offset != null && offset.length > 0) {
            offset[0] = 0;
        }
        // totalOutFrames is 0 before init and after destroy, so reads then end at once.
        if (samples == null || outFrames >= totalOutFrames || totalOutFrames == 0) {
            return END_OF_DATA;
        }
        // A frame takes two shorts, so the packet is also limited by half the array: a 4096-short
        // array with 9600-frame packets gives 2048 frames. The last packet is shorter, limited by
        // the frames left.
        int frames = (int) Math.min(Math.min(packetFrames, samples.length / 2), totalOutFrames - outFrames);
        if (frames <= 0) {
            return END_OF_DATA;
        }
        if (file == null) {
            java.util.Arrays.fill(samples, 0, frames * 2, (short) 0);
        } else {
            readPcm(samples, frames);
        }
        outFrames += frames;
        // Counts shorts, not frames: 2048 frames return 4096.
        return frames * 2;
    }

    private void readPcm(short[] out, int frames) {
        int bytesPerSample = bitsPerSample / 8;
        int frameBytes = bytesPerSample * channels;
        // Input frames map to output frames by scaling and flooring. At 44100 in and 48000 out,
        // output frame 48000 maps to input frame 44100.
        long firstIn = outFrames * sampleRate / outputSampleRate;
        // The extra frame covers the input frame under the packet's last output frame, after
        // integer rounding.
        long lastIn = (outFrames + frames) * sampleRate / outputSampleRate + 1;
        long maxIn = dataBytes / frameBytes;
        // Stops at the end of the data chunk, so a packet near the end reads fewer bytes.
        lastIn = Math.min(lastIn, maxIn);
        int inFrames = (int) Math.max(0, lastIn - firstIn);
        byte[] buf = new byte[inFrames * frameBytes];
        int got = 0;
        try {
            file.seek(dataOffset + firstIn * frameBytes);
            // read may return fewer bytes than asked, so the loop continues until the buffer is
            // full or the file ends.
            while (got < buf.length) {
                int n = file.read(buf, got, buf.length - got);
                if (n < 0) {
                    break;
                }
                got += n;
            }
        } catch (IOException e) {
            // After a read error nothing counts as read, so the whole packet comes out as zeros.
            got = 0;
        }
        for (int i = 0; i < frames; i++) {
            long inFrame = (outFrames + i) * sampleRate / outputSampleRate - firstIn;
            short left = 0;
            short right = 0;
            // Output frames whose input frame lies outside the bytes actually read stay silent.
            if (inFrame >= 0 && (inFrame + 1) * frameBytes <= got) {
                int base = (int) inFrame * frameBytes;
                left = sample(buf, base, bytesPerSample);
                // Mono is copied to both sides; with more than two channels only the first two are
                // used.
                right = channels > 1 ? sample(buf, base + bytesPerSample, bytesPerSample) : left;
            }
            out[2 * i] = left;
            out[2 * i + 1] = right;
        }
    }

    private static short sample(byte[] b, int at, int bytesPerSample) {
        if (bytesPerSample == 1) {
            // 8-bit WAV samples are unsigned around 128: byte 0xff gives 32512, 0x80 gives 0, 0x00
            // gives -32768.
            return (short) (((b[at] & 0xff) - 128) << 8);
        }
        // little endian; for 24/32-bit the two most significant bytes
        int hi = at + bytesPerSample - 1;
        // The shifted high byte keeps its sign and the low byte is masked: bytes 0x00 0x80 give
        // -32768. For 24-bit the bytes at +2 and +1 are used and the lowest byte is dropped.
        return (short) ((b[hi] << 8) | (b[hi - 1] & 0xff));
    }

    public void destroy() {
        if (file != null) {
            try {
                file.close();
            } catch (IOException ignored) {
            }
            file = null;
        }
        // Resetting both counters makes readSamples return END_OF_DATA until the next init.
        outFrames = 0;
        totalOutFrames = 0;
    }

    // ---- reading the format ----

    private static class Meta {
        boolean wav;
        int sampleRate;
        int channels;
        int bits;
        int durationMills;
        long dataOffset;
        long dataBytes;
    }

    /**
     * Tries the file as WAV first; only when that fails is the media-info engine asked for a
     * duration.
     */
    private static Meta readMeta(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        Meta wav = readWav(path);
        if (wav != null) {
            return wav;
        }
        MediaInfoHelper info = new MediaInfoHelper();
        try {
            if (info.initWithMediaFile(path) != 0) {
                return null;
            }
            float seconds = info.getAudioDuration();
            if (seconds <= 0) {
                return null;
            }
            Meta meta = new Meta();
            // These values are fixed, not read from the file; only the duration comes from it.
            meta.sampleRate = 44100;
            meta.channels = 2;
            meta.bits = 16;
            meta.durationMills = Math.round(seconds * 1000);
            return meta;
        } finally {
            // Runs on every path, including the early returns, so the helper is always released.
            info.destroy();
        }
    }

    private static Meta readWav(String path) {
        try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
            byte[] h = new byte[12];
            // A WAV file starts with "RIFF", a 4-byte size and "WAVE"; anything else is handed to
            // the media-info path.
            if (f.read(h) != 12 || h[0] != 'R' || h[1] != 'I' || h[2] != 'F' || h[3] != 'F'
                    || h[8] != 'W' || h[9] != 'A' || h[10] != 'V' || h[11] != 'E') {
                return null;
            }
            Meta meta = new Meta();
            meta.wav = true;
            int byteRate = 0;
            byte[] ch = new byte[8];
            // Each chunk starts with a 4-byte ASCII id and a little-endian 4-byte length.
            while (f.read(ch) == 8) {
                long len = le32(ch, 4);
                String id = new String(ch, 0, 4, "US-ASCII");
                if (id.equals("fmt ")) {
                    byte[] fmt = new byte[16];
                    f.readFully(fmt);
                    // Only the first 16 fmt bytes are read: channels at 2, rate at 4, byte rate at
                    // 8 and bits at 14, all little-endian.
                    meta.channels = fmt[2] & 0xff | (fmt[3] & 0xff) << 8;
                    meta.sampleRate = (int) le32(fmt, 4);
                    byteRate = (int) le32(fmt, 8);
                    meta.bits = fmt[14] & 0xff | (fmt[15] & 0xff) << 8;
                    // Skips fmt bytes beyond the first 16 plus the pad byte that follows an
                    // odd-length chunk: a length of 18 skips 2, a length of 17 skips 1 + 1.
                    f.seek(f.getFilePointer() + len - 16 + (len & 1));
                } else if (id.equals("data")) {
                    meta.dataOffset = f.getFilePointer();
                    long rest = f.length() - meta.dataOffset;
                    // A zero length, or one longer than the file, is taken as "up to the end of
                    // the file".
                    meta.dataBytes = (len == 0 || len > rest) ? rest : len;
                    // The fmt chunk must come before data; otherwise byteRate is still 0 and the
                    // file is not treated as WAV.
                    if (byteRate <= 0 || meta.channels <= 0 || meta.bits < 8) {
                        return null;
                    }
                    // For example, 1764000 bytes at a byte rate of 176400 give 10000 ms.
                    meta.durationMills = (int) (meta.dataBytes * 1000 / byteRate);
                    return meta;
                } else {
                    // Other chunks are skipped whole, including their pad byte.
                    f.seek(f.getFilePointer() + len + (len & 1));
                }
            }
        } catch (IOException e) {
            return null;
        }
        // Reached when the file ends without a data chunk.
        return null;
    }

    private static long le32(byte[] b, int at) {
        // Masking with 0xffL stops bytes above 0x7f from sign-extending; bytes 0x44 0xAC 0x00 0x00
        // give 0xAC44, which is 44100.
        return (b[at] & 0xffL) | (b[at + 1] & 0xffL) << 8 | (b[at + 2] & 0xffL) << 16 | (b[at + 3] & 0xffL) << 24;
    }
}
