/*
 * Wraps a stream so that reading pauses whenever more bytes have arrived than the fixed rate
 * allows since the wrapper was made. The factory is a stateless singleton; each Limited stream
 * keeps its own start time and byte count.
 */
package com.selvanix.music.download.download.bandwidth;

import android.os.SystemClock;

import com.selvanix.core.network.StreamFactory;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a response body at no more than {@link #BYTES_PER_SECOND}, so a background fetch leaves
 * bandwidth to what the user is waiting for.
 */
public final class BandwidthLimitedStreamFactory implements StreamFactory {

    public static final BandwidthLimitedStreamFactory INSTANCE = new BandwidthLimitedStreamFactory();
    public static final int BYTES_PER_SECOND = 256 * 1024;

    private BandwidthLimitedStreamFactory() {
    }

    @Override
    public InputStream createInputStream(InputStream source) {
        return new Limited(source, BYTES_PER_SECOND);
    }

    static final class Limited extends FilterInputStream {
        private final int bytesPerSecond;
        private final long start = SystemClock.elapsedRealtime();
        private long read;

        Limited(InputStream in, int bytesPerSecond) {
            super(in);
            this.bytesPerSecond = bytesPerSecond;
        }

        private void throttle() throws IOException {
            // Sleeps until elapsed time catches up with the bytes read. At 262144 B/s, 524288
            // bytes read allow 2000 ms, so if 1500 ms have passed it sleeps 500 ms. An interrupt
            // stays set and is turned into an IOException.
            long expectedMs = read * 1000L / bytesPerSecond;
            long elapsed = SystemClock.elapsedRealtime() - start;
            if (expectedMs > elapsed) {
                try {
                    Thread.sleep(expectedMs - elapsed);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new IOException("interrupted");
                }
            }
        }

        @Override
        public int read() throws IOException {
            int b = super.read();
            if (b >= 0) {
                read++;
                throttle();
            }
            return b;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            // Each read is cut to a tenth of the rate (26214 bytes here, never below 1), so pauses
            // come in steps of about 100 ms.
            int n = super.read(b, off, Math.min(len, Math.max(1, bytesPerSecond / 10)));
            if (n > 0) {
                read += n;
                throttle();
            }
            return n;
        }
    }
}
