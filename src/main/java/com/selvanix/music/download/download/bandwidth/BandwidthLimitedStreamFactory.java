package com.selvanix.music.download.download.bandwidth;

import com.selvanix.core.network.StreamFactory;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps download streams so that each reads at most {@link #BYTES_PER_SECOND} bytes a second
 * (used when a download asks for a limited speed).
 */
public final class BandwidthLimitedStreamFactory implements StreamFactory {
    public static final int BYTES_PER_SECOND = 200 * 1024;

    public static final BandwidthLimitedStreamFactory INSTANCE = new BandwidthLimitedStreamFactory();

    private BandwidthLimitedStreamFactory() {
    }

    @Override
    public InputStream createInputStream(InputStream source) {
        return new LimitedInputStream(source, BYTES_PER_SECOND);
    }

    private static final class LimitedInputStream extends FilterInputStream {
        private final int mBytesPerSecond;
        private final long mStart = System.nanoTime();
        private long mRead;

        LimitedInputStream(InputStream in, int bytesPerSecond) {
            super(in);
            mBytesPerSecond = bytesPerSecond;
        }

        @Override
        public int read() throws IOException {
            throttle();
            int b = super.read();
            if (b >= 0) {
                mRead++;
            }
            return b;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            throttle();
            int n = super.read(buffer, offset, Math.min(length, mBytesPerSecond));
            if (n > 0) {
                mRead += n;
            }
            return n;
        }

        /**
         * Sleeps until the bytes read so far fit the allowed rate.
         */
        private void throttle() throws IOException {
            long allowedNanos = mRead * 1000000000L / mBytesPerSecond;
            long elapsed = System.nanoTime() - mStart;
            if (allowedNanos > elapsed) {
                try {
                    Thread.sleep((allowedNanos - elapsed) / 1000000L);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new java.io.InterruptedIOException("download interrupted");
                }
            }
        }
    }
}
