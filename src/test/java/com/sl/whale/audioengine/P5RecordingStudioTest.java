/*
 * Drives CommonRecordingStudio through one short take for each of three recorder implementations
 * and checks the vocal files it leaves. recordAndCheck records for about 800 ms over a tone
 * accompaniment, stops, and reads the WAV header back through P5WavFiles. The reported take length
 * must agree with wall time, with the WAV data size and with the raw PCM file, and the audio must
 * be silent. One more test checks that start and stop do nothing before the studio is prepared.
 */
package com.sl.whale.audioengine;

import android.app.Application;
import android.content.Context;

import com.sl.whale.audioengine.recording.CommonRecordingStudio;
import com.sl.whale.audioengine.recording.RecordingImplType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A recording studio started and stopped through the native stand-in (OpenSL ES recorder that
 * hears silence, recording consumer that writes it) leaves a vocal file as long as the take.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class P5RecordingStudioTest {

    /**
     * A fresh folder per test holds the accompaniment and both vocal outputs, so runs don't see
     * each other's files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void startStopGivesVocalFileOfTheRecordedLength() throws Exception {
        recordAndCheck(RecordingImplType.NATIVE_OPENSLES);
    }

    @Test
    public void platformRecorderGivesVocalFileOfTheRecordedLength() throws Exception {
        recordAndCheck(RecordingImplType.ANDROID_PLATFORM);
    }

    @Test
    public void oboeRecorderGivesVocalFileOfTheRecordedLength() throws Exception {
        recordAndCheck(RecordingImplType.OBOE_OPENSLES);
    }

    private void recordAndCheck(RecordingImplType type) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Five seconds of tone at 44100 Hz outlasts the 800 ms take, so the accompaniment is still
        // playing when the studio stops.
        File accompany = P5WavFiles.tone(tmp.newFile("accompany.wav"), 44100, 5000);
        File accompanyPcm = new File(tmp.getRoot(), "accompany.pcm");
        File vocalPcm = new File(tmp.getRoot(), "vocal.pcm");
        File vocalWav = new File(tmp.getRoot(), "vocal.wav");

        CommonRecordingStudio studio = new CommonRecordingStudio(context, type, false);
        studio.initRecordingResource(context, accompany.getPath(), "", accompanyPcm.getPath(),
                vocalPcm.getPath(), vocalWav.getPath(), null, 0, -1);
        assertEquals("prepared", 3, studio.getState());

        long started = System.nanoTime();
        studio.startRecording();
        assertEquals("recording", 4, studio.getState());
        Thread.sleep(800);
        // After 800 ms of sleep the accompaniment clock must be past 500 ms, which shows playback
        // advances while recording.
        assertTrue("the accompaniment plays: " + studio.getCurrentTimeMills(), studio.getCurrentTimeMills() >= 500);
        int durationMs = studio.stopRecording(false);
        long elapsedMs = (System.nanoTime() - started) / 1000000L;
        assertEquals("stopped", 7, studio.getState());

        // the take lasts as long as the studio recorded, within one buffer and thread start-up
        assertTrue("duration " + durationMs + " ms for " + elapsedMs + " ms", durationMs >= 600 && durationMs <= elapsedMs + 50);

        int sampleRate = studio.getRecorderSampleRate();
        int[] header = P5WavFiles.header(vocalWav);
        assertEquals(sampleRate, header[0]);
        assertEquals(1, header[1]);
        assertEquals(16, header[2]);
        // Mono 16-bit is two bytes per frame, so an 800 ms take at 44100 Hz gives 800 * 44100 /
        // 1000 * 2 = 70560 bytes. The long cast keeps durationMs * sampleRate from overflowing
        // int.
        long expectedBytes = (long) durationMs * sampleRate / 1000 * 2;
        // The tolerance, sampleRate * 2 / 100 bytes, is 10 ms of audio: 882 bytes at 44100 Hz.
        assertTrue("data " + header[3] + " bytes, expected about " + expectedBytes,
                Math.abs(header[3] - expectedBytes) <= sampleRate * 2 / 100);
        // The WAV must be the 44-byte header plus exactly its data, and the PCM file must hold the
        // same bytes with no header.
        assertEquals(44 + header[3], vocalWav.length());
        assertEquals(header[3], vocalPcm.length());
        // the stand-in microphone hears silence
        assertTrue(P5WavFiles.silent(vocalWav));
        assertTrue(studio.getVocalStatsDB() <= -60);
    }

    @Test
    public void startBeforePrepareIsIgnored() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CommonRecordingStudio studio = new CommonRecordingStudio(context, RecordingImplType.NATIVE_OPENSLES, false);
        // Without initRecordingResource the start is dropped: the state stays 0 and stop reports a
        // duration of 0.
        studio.startRecording();
        assertEquals(0, studio.getState());
        assertEquals(0, studio.stopRecording(false));
    }
}
