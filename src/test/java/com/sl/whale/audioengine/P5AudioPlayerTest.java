/*
 * Plays short generated WAV tones through the native audio and video players, the melody player
 * and the echo merger. It checks durations, completion callbacks and the merger's output format.
 * P5WavFiles.tone writes a tone for a given sample rate and length in milliseconds, and each test
 * compares what the player reports against those two numbers. Completion arrives asynchronously,
 * so tests wait on a latch or poll against a ten-second deadline. The polling loops also idle the
 * main looper so callbacks posted there can run. Callback gives empty bodies for every video
 * player event, so tests override only the events they check.
 */
package com.sl.whale.audioengine;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.sl.whale.audioengine.audioplayer.IAudioPlayer;
import com.sl.whale.audioengine.audioplayer.NativeAudioPlayer;
import com.sl.whale.audioengine.mediainfo.MediaInfoHelper;
import com.sl.whale.videoengine.player.IVideoPlayerCallback;
import com.sl.whale.videoengine.player.NativeVideoPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Players play a file to its end and report completion. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class P5AudioPlayerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void nativeAudioPlayerPlaysFileToItsEnd() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The tone is 44100 Hz and 1200 ms long; getDuration is expected to report the same 1200,
        // in milliseconds.
        File wav = P5WavFiles.tone(tmp.newFile("song.wav"), 44100, 1200);
        NativeAudioPlayer player = new NativeAudioPlayer(context);
        assertTrue(player.setDataSource(wav.getPath()));
        assertEquals(1200, player.getDuration());

        // The latch lets the test thread wait for the callback, and the counter catches a
        // duplicate completion.
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicInteger completions = new AtomicInteger();
        player.setOnCompletionListener(new IAudioPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IAudioPlayer p) {
                completions.incrementAndGet();
                done.countDown();
            }
        });
        player.prepare();
        player.start();
        assertTrue("completion reported", done.await(10, TimeUnit.SECONDS));
        // The count is read after stop, so a completion fired again by stopping would also fail
        // the test.
        player.stop();
        assertEquals(1, completions.get());
    }

    @Test
    public void missingFileIsRefused() {
        NativeAudioPlayer player = new NativeAudioPlayer(RuntimeEnvironment.getApplication());
        // setDataSource returns false for a path that does not exist.
        assertFalse(player.setDataSource(new File(tmp.getRoot(), "none.wav").getPath()));
    }

    @Test
    public void mediaInfoReadsTheDurationOfAWavFile() throws Exception {
        File wav = P5WavFiles.tone(tmp.newFile("info.wav"), 22050, 1500);
        MediaInfoHelper info = new MediaInfoHelper();
        // A result of 0 means the file was read; the missing file below gives -1.
        assertEquals(0, info.initWithMediaFile(wav.getPath()));
        // Duration is in seconds, so 1500 ms reads as 1.5.
        assertEquals(1.5f, info.getAudioDuration(), 0.001f);
        // 22050 samples per second times 16 bits gives 352,800, the bit rate of one 16-bit
        // channel.
        assertEquals(22050 * 16, info.getBitrate());
        info.destroy();
        MediaInfoHelper missing = new MediaInfoHelper();
        assertEquals(-1, missing.initWithMediaFile(new File(tmp.getRoot(), "none.mp4").getPath()));
        missing.destroy();
    }

    @Test
    public void nativeVideoPlayerReportsDurationAndCompletion() throws Exception {
        File media = P5WavFiles.tone(tmp.newFile("clip.wav"), 44100, 600);
        NativeVideoPlayer player = new NativeVideoPlayer();
        final CountDownLatch completed = new CountDownLatch(1);
        // These start values are ones the asserts reject, so a callback that never fires fails the
        // test.
        final float[] duration = {-1};
        final int[] initCode = {-99};
        player.setListener(new Callback() {
            @Override
            public void onInitializedFromNative(int errCode) {
                initCode[0] = errCode;
            }

            @Override
            public void viewStreamMetaCallback(int width, int height, float d) {
                // Only the third argument is kept: the 600 ms clip should report its length as 0.6
                // seconds.
                duration[0] = d;
            }

            @Override
            public void onCompletion() {
                completed.countDown();
            }
        });
        player.create(0);
        assertEquals(0, player.prepare(media.getPath(), 0, new int[]{0}, 0, 0, false, 0f, 0f));
        player.play();
        long start = System.nanoTime();
        assertTrue("completion reported", completed.await(10, TimeUnit.SECONDS));
        long playedMs = (System.nanoTime() - start) / 1000000L;
        assertEquals(0, initCode[0]);
        assertEquals(0.6f, duration[0], 0.001f);
        // 600 ms of audio must take at least 550 ms of wall time, which leaves 50 ms of slack.
        assertTrue("played " + playedMs + " ms", playedMs >= 550);
        // At the end, the play position equals the full length of 0.6 s.
        assertEquals(0.6f, player.getPlayProgress(), 0.001f);
        player.stop();
    }

    @Test
    public void nativeVideoPlayerAudioClipCompletes() throws Exception {
        File clip = P5WavFiles.tone(tmp.newFile("barrage.wav"), 44100, 300);
        NativeVideoPlayer player = new NativeVideoPlayer();
        // Each callback stores a code: 0 prepared, 1 progress, 3 error, 4 completion. The final
        // assert needs completion to be the last event seen.
        final AtomicInteger lastStatus = new AtomicInteger(-1);
        final CountDownLatch completed = new CountDownLatch(1);
        player.setAudioClipListener(new com.sl.whale.videoengine.player.IAudioClipCallback() {
            @Override
            public void onPrepared(int clipId) {
                lastStatus.set(0);
            }

            @Override
            public void onProgress(int clipId, int millisecond) {
                lastStatus.set(1);
            }

            @Override
            public void onError(int clipId, int error) {
                lastStatus.set(3);
            }

            @Override
            public void onCompletion(int clipId) {
                lastStatus.set(4);
                completed.countDown();
            }
        });
        player.create(0);
        int id = player.startPlayAudioClip(clip.getPath(), 100, 1, 0, 0, 1f, 0, false);
        // A positive id means the clip was accepted.
        assertTrue(id > 0);
        long deadline = System.currentTimeMillis() + 10000;
        while (completed.getCount() > 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(4, lastStatus.get());
    }

    @Test
    public void jingBandMelodyPlayerReportsCompletionOnTheLooper() throws Exception {
        File melody = P5WavFiles.tone(tmp.newFile("melody.wav"), 44100, 400);
        com.sl.whale.audioengine.recording.jingband.JingBandMelodyNativePlayer player =
                new com.sl.whale.audioengine.recording.jingband.JingBandMelodyNativePlayer(RuntimeEnvironment.getApplication());
        assertEquals(0, player.init(melody.getPath()));
        final AtomicInteger completions = new AtomicInteger();
        player.setListener(new com.sl.whale.audioengine.recording.jingband.JingBandMelodyNativePlayer.JingBandMelodyPlayerListener() {
            @Override
            public void onCompletion() {
                completions.incrementAndGet();
            }

            @Override
            public void onError(int errCode) {
                // An error adds 100, so a final count of exactly 1 rules out both errors and
                // repeated completions.
                completions.addAndGet(100);
            }
        });
        long start = System.nanoTime();
        player.start();
        long deadline = System.currentTimeMillis() + 10000;
        while (completions.get() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        long playedMs = (System.nanoTime() - start) / 1000000L;
        assertEquals(1, completions.get());
        // The melody is 400 ms long, checked with 20 ms of slack.
        assertTrue("played " + playedMs + " ms", playedMs >= 380);
        player.destroy();
        // A fresh player given a missing file returns -1 from init.
        assertEquals(-1, new com.sl.whale.audioengine.recording.jingband.JingBandMelodyNativePlayer(RuntimeEnvironment.getApplication())
                .init(new File(tmp.getRoot(), "none.wav").getPath()));
    }

    @Test
    public void echoMergerPassesTheVocalThroughAndWritesTheMix() throws Exception {
        File accompany = P5WavFiles.tone(tmp.newFile("acc.wav"), 44100, 2000);
        File vocal = P5WavFiles.tone(tmp.newFile("vocal.wav"), 44100, 1000);
        // The mix file is not created here; the merger writes it.
        File mix = new File(tmp.getRoot(), "mix.wav");
        com.sl.whale.audioengine.audioeffect.AudioInfo info =
                new com.sl.whale.audioengine.audioeffect.AudioInfo(1, 44100, 0, 0, 1f, 1f, 0f, "", 0);
        com.sl.whale.audioengine.audioeffect.AudioEffect effect = com.sl.whale.audioengine.audioeffect.AudioEffectParamController
                .getInstance().extractParam(com.sl.whale.audioengine.audioeffect.AudioEffectStyleEnum.POPULAR,
                        com.sl.whale.audioengine.audioeffect.AudioEffectEQEnum.STANDARD);
        // The inputs differ in length (2000 ms against 1000 ms), so the totals below show which
        // one sets the length of the mix.
        com.sl.whale.audioengine.preview.merger.MergeMusicInfo music = new com.sl.whale.audioengine.preview.merger.MergeMusicInfo(
                accompany.getPath(), vocal.getPath(), mix.getPath(), 44100, effect, info);
        com.sl.whale.audioengine.preview.merger.NativeRealTimeEchoMerger merger =
                new com.sl.whale.audioengine.preview.merger.NativeRealTimeEchoMerger();
        assertTrue(merger.init(music, 0, 0, false, new int[0]) > 0);
        // Total time follows the 2000 ms accompaniment, not the 1000 ms vocal.
        assertEquals(2000, merger.getTotalTimeMills());
        // 44100 frames × 2 channels × 2 bytes = 176,400 bytes per second, which is 16-bit stereo
        // output.
        assertEquals(44100 * 2 * 2, merger.getByteCountPerSecond());

        // stereo samples: the vocal's mono samples on both channels
        short[] samples = new short[400];
        // 400 shorts are 200 stereo frames.
        assertEquals(400, merger.readSamples(samples));
        int[] header = P5WavFiles.header(vocal);
        java.io.RandomAccessFile in = new java.io.RandomAccessFile(vocal, "r");
        // The seek skips the 44-byte WAV header and 10 16-bit samples. WAV data is little-endian
        // while RandomAccessFile reads big-endian, hence the byte swap.
        in.seek(44 + 2 * 10);
        short tenth = Short.reverseBytes(in.readShort());
        in.close();
        // Frame 10 sits at indices 20 and 21, and both left and right carry the vocal's tenth
        // sample.
        assertEquals(tenth, samples[20]);
        assertEquals(tenth, samples[21]);

        merger.mergeMusic();
        // Progress is checked right after the call, so merging is expected to finish before
        // mergeMusic returns.
        assertEquals(100, merger.getMergeProgress());
        int[] mixHeader = P5WavFiles.header(mix);
        assertEquals(2, mixHeader[1]);
        // Index 1 must be 2 channels. Index 3 equals 2 s × 176,400 bytes/s = 352,800, two seconds
        // of 16-bit stereo, the accompaniment's length.
        assertEquals(2 * 44100 * 2 * 2, mixHeader[3]);
        merger.destroy();
        // The vocal file's own header, read before merging, gives its 44100 Hz rate at index 0.
        assertEquals(header[0], 44100);
    }

    /** Ignores the events a test does not look at. */
    private abstract static class Callback implements IVideoPlayerCallback {
        @Override
        public void onInitializedFromNative(int errCode) {
        }

        @Override
        public void realStartPlay() {
        }

        @Override
        public void onSeek(long position, long duration) {
        }

        @Override
        public void onReadPosition(long position, long duration) {
        }

        @Override
        public void showLoadingDialog(int stringId) {
        }

        @Override
        public void hideLoadingDialog() {
        }

        @Override
        public void onCompletion() {
        }

        @Override
        public void videoDecodeException() {
        }

        @Override
        public void viewStreamMetaCallback(int bitrate, int fps, float duration) {
        }

        @Override
        public void statisticsCallbackFromNative(long sessionTime, float downloadSpeed, float tcpSpeed, float resolution,
                                                 int reconnectCount, float bufferPercent, List<Double> skip,
                                                 List<Double> freeze, List<Double> freezeTime) {
        }

        @Override
        public void firstFrameDisplayed() {
        }

        @Override
        public void onCacheAvailable(File cacheFile, String source, int percent) {
        }
    }
}
