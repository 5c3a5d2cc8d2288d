/*
 * Streams decoded PCM to an AudioTrack on one worker thread. A setAudioDataSource call opens the
 * decoders and clears the stopped flag. start() then creates the track lazily and launches the
 * PlayLoop thread, pause() only halts writing, and stop() joins the thread and frees the track and
 * decoders. After stop() a new data source is needed before start() does anything. The lock guards
 * the decoders, track and thread between callers and the loop, while playing, stopped and
 * positionMills are volatile fields the loop polls or updates without it.
 */
package com.sl.whale.audioengine.recording.service.impl.player.common;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.sl.whale.audioengine.recording.service.MusicSourceFlag;
import com.sl.whale.audioengine.recording.service.PlayerService;
import com.sl.whale.common.LogUtils;

/**
 * Plays the accompaniment (or, by MusicSourceFlag, the original song) through a streaming
 * AudioTrack on a worker thread. The position counts the frames handed to the track, and the
 * thread never runs ahead of real time by more than one packet. The completion listener hears
 * once when the section ends.
 */
public class AudioTrackPlayerServiceImpl implements PlayerService {

    private static final String TAG = "AudioTrackPlayerService";
    /**
     * Length of one decoded packet in seconds; it sizes the loop buffers and the pacing margin.
     */
    private static final float PACKET_SECONDS = 0.05f;

    /**
     * Guards the decoders, the track, the thread and the stopped/playing transitions shared by
     * caller threads and the loop.
     */
    private final Object lock = new Object();
    private MusicDecoder accompanyDecoder;
    private MusicDecoder songDecoder;
    private MusicSourceFlag flag = MusicSourceFlag.accompany;
    private AudioTrack audioTrack;
    private Thread thread;
    private OnCompletionListener completionListener;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private int sampleRate = 44100;

    private volatile boolean playing;
    /**
     * Starts true, so start() does nothing until a data source has been set; stop() sets it back.
     */
    private volatile boolean stopped = true;
    private volatile long positionMills;
    private long startMills;

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public boolean setAudioDataSourceFromPosition(String accompanyPath, long startPos, long endPos) {
        return setAudioDataSourceFromPosition(accompanyPath, null, startPos, endPos);
    }

    @Override
    public boolean setAudioDataSourceFromPosition(String accompanyPath, String songPath, long startPos, long endPos) {
        // Tears down any previous playback first, so the old thread and decoders are gone before
        // the new ones are stored.
        stop();
        synchronized (lock) {
            MusicDecoder accompany = new MusicDecoder();
            if (!accompany.open(accompanyPath, startPos, endPos, PACKET_SECONDS)) {
                LogUtils.error(TAG, "can not open " + accompanyPath);
                // On failure the old state is already torn down and stopped stays true, so a later
                // start() is a no-op.
                return false;
            }
            accompanyDecoder = accompany;
            songDecoder = null;
            // The song source is optional: a blank path or a failed open leaves songDecoder null
            // and only the accompaniment plays, without failing the call.
            if (songPath != null && songPath.trim().length() > 0) {
                MusicDecoder song = new MusicDecoder();
                if (song.open(songPath, startPos, endPos, PACKET_SECONDS)) {
                    songDecoder = song;
                }
            }
            // The accompaniment's output rate sizes the track and converts frame counts to ms in
            // the loop.
            sampleRate = accompany.getOutputSampleRate();
            startMills = Math.max(0, startPos);
            positionMills = startMills;
            stopped = false;
        }
        return true;
    }

    @Override
    public boolean setDuetAudioDataSourceFromPosition(String vocalPath, String accompanyPath, long startPos, long endPos,
                                                      int fadeInVolume, int fadeOutVolume) {
        // A duet maps onto the two-source player: the vocal becomes the second source that
        // singByOther switches to.
        return setAudioDataSourceFromPosition(accompanyPath, vocalPath, startPos, endPos);
    }

    @Override
    public int getAccompanySampleRate() {
        return sampleRate;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public long seekToPosition(long position, long startPosition) {
        synchronized (lock) {
            if (accompanyDecoder == null) {
                return 0;
            }
            // Negative positions clamp to zero; both decoders move together so the song source
            // stays aligned with the accompaniment.
            long target = Math.max(0, position);
            accompanyDecoder.seek(target);
            if (songDecoder != null) {
                songDecoder.seek(target);
            }
            // The position is read back from the decoder rather than taken from target, so the
            // counter follows where decoding resumes.
            positionMills = accompanyDecoder.getPositionMills();
        }
        // Seeking resumes playback, even from pause, unless the player is stopped.
        start();
        return positionMills;
    }

    @Override
    public void setMusicSourceFlag(MusicSourceFlag flag) {
        if (flag != null) {
            this.flag = flag;
        }
    }

    @Override
    public int getPlayerCurrentTimeMills() {
        // The cast to int holds up to Integer.MAX_VALUE ms, about 24.8 days.
        return (int) positionMills;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
        // Copied to a local because this method does not hold the lock; the stored values also
        // apply to a track created later in start().
        AudioTrack track = audioTrack;
        if (track != null) {
            track.setStereoVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public void setAccompanyPitch(int pitch) {
        LogUtils.debug(TAG, "setAccompanyPitch " + pitch + ": not supported by the platform player");
    }

    @Override
    public void singByMe() {
        flag = MusicSourceFlag.accompany;
    }

    @Override
    public void singByOther() {
        flag = MusicSourceFlag.original;
    }

    @Override
    public void singByTogether() {
        // Singing together plays the accompaniment, the same as singing alone; only singByOther
        // switches to the second source.
        flag = MusicSourceFlag.accompany;
    }

    @Override
    public void start() {
        synchronized (lock) {
            // Before a data source is set, or after stop(), there is nothing to play.
            if (stopped || accompanyDecoder == null) {
                return;
            }
            if (audioTrack == null) {
                int channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
                int format = AudioFormat.ENCODING_PCM_16BIT;
                // The buffer is at least 4096 bytes, even when the platform minimum is smaller or
                // getMinBufferSize returns a negative error code.
                int minSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, format);
                audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, format,
                        Math.max(minSize, 4096), AudioTrack.MODE_STREAM);
                audioTrack.setStereoVolume(leftVolume, rightVolume);
            }
            try {
                // A failed play() is only logged; playing is still set, so the loop goes on
                // writing to the track.
                audioTrack.play();
            } catch (IllegalStateException e) {
                LogUtils.error(TAG, "play: " + e);
            }
            playing = true;
            // One thread per playback: resuming after pause reuses the running loop, which has
            // been idling on the playing flag.
            if (thread == null) {
                thread = new Thread(new PlayLoop(), "AudioTrackPlayerService");
                thread.start();
            }
        }
    }

    @Override
    public void pause() {
        synchronized (lock) {
            playing = false;
            if (audioTrack != null) {
                try {
                    audioTrack.pause();
                } catch (IllegalStateException ignored) {
                }
            }
        }
    }

    @Override
    public void stop() {
        Thread t;
        synchronized (lock) {
            // The flags are set and the thread is taken out under the lock, so the loop exits at
            // its next check and a racing start() cannot reuse the old thread.
            stopped = true;
            playing = false;
            t = thread;
            thread = null;
        }
        // The join is skipped when stop() runs on the loop thread itself, for example from the
        // completion listener. It is capped at 2000 ms so a stuck write cannot hang the caller.
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(2000);
            } catch (InterruptedException ignored) {
            }
        }
        // The track and decoders are freed only after the loop has left or the wait ran out, under
        // the same lock the loop takes before each read.
        synchronized (lock) {
            if (audioTrack != null) {
                try {
                    audioTrack.stop();
                } catch (IllegalStateException ignored) {
                }
                audioTrack.release();
                audioTrack = null;
            }
            if (accompanyDecoder != null) {
                accompanyDecoder.destroy();
                accompanyDecoder = null;
            }
            if (songDecoder != null) {
                songDecoder.destroy();
                songDecoder = null;
            }
        }
    }

    /** Real time in ms: the pacing follows the wall clock, not the main looper's clock. */
    private static long now() {
        return System.nanoTime() / 1000000L;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
        }
    }

    private class PlayLoop implements Runnable {
        @Override
        public void run() {
            // The buffer is sized once from the current rate. Interleaved stereo needs two shorts
            // per frame, so at 44100 Hz one packet is 2205 frames, or 4410 shorts.
            short[] samples = new short[(int) (sampleRate * PACKET_SECONDS) * 2];
            short[] other = new short[samples.length];
            int[] offset = new int[1];
            long playedFrames = 0;
            long clockStart = -1;
            while (!stopped) {
                if (!playing) {
                    // Forgetting the clock origin on pause makes pacing restart from the moment of
                    // resume instead of catching up the paused time.
                    clockStart = -1;
                    sleep(10);
                    continue;
                }
                int n;
                AudioTrack track;
                synchronized (lock) {
                    if (stopped || accompanyDecoder == null) {
                        break;
                    }
                    n = accompanyDecoder.readSamples(samples, offset);
                    if (songDecoder != null) {
                        // Whenever a song decoder exists it is read each pass, even when not
                        // heard, so it stays in step with the accompaniment and a flag switch
                        // takes effect at once.
                        int m = songDecoder.readSamples(other, offset);
                        if (flag == MusicSourceFlag.original && m > 0) {
                            // Only the song's m samples replace the start of the buffer; n from
                            // the accompaniment still decides how much is written.
                            System.arraycopy(other, 0, samples, 0, Math.min(m, samples.length));
                        }
                    }
                    track = audioTrack;
                }
                // A negative count means the decoder reached the end of its section. The listener
                // is called on this thread and the loop exits, leaving the track and decoders for
                // stop() to free.
                if (n < 0) {
                    playing = false;
                    OnCompletionListener listener = completionListener;
                    if (listener != null) {
                        listener.onCompletion();
                    }
                    break;
                }
                if (track != null && n > 0) {
                    track.write(samples, 0, n);
                }
                // Frames are n / 2; at 44100 Hz a full packet of 4410 shorts adds 2205 * 1000 /
                // 44100 = 50 ms.
                positionMills += (long) (n / 2) * 1000 / sampleRate;
                // a real track blocks in write(); never run ahead of the clock by over a packet
                if (clockStart < 0) {
                    clockStart = now();
                    playedFrames = 0;
                }
                playedFrames += n / 2;
                // This measures how far the written audio runs ahead of wall-clock time. For
                // example, 10 packets (500 ms of audio) written in 300 ms give ahead = 200, so the
                // loop sleeps 150 ms and stays one packet ahead.
                long ahead = playedFrames * 1000 / sampleRate - (now() - clockStart);
                if (ahead > PACKET_SECONDS * 1000) {
                    sleep(ahead - (long) (PACKET_SECONDS * 1000));
                }
            }
        }
    }
}
