// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2), which no registry here serves.
// Only the sink interface that receives the PCM data passing through the processor.
package com.google.android.exoplayer2.audio;

import java.nio.ByteBuffer;

public final class TeeAudioProcessor {
    private TeeAudioProcessor() {
    }

    public interface AudioBufferSink {
        void flush(int sampleRateHz, int channelCount, int encoding);

        void handleBuffer(ByteBuffer buffer);
    }
}
