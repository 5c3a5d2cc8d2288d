/*
 * Process-wide singleton that holds shared recording state. It keeps a lazily created native
 * recorder and music decoder, the current merge info, and packet buffer time levels for solo and
 * duet. The holder class creates the instance on the first getInstance call. The static block
 * loads the native libraries and sets the sample rate to 44100 and the frames per buffer to 256
 * before any of this is used.
 */
package com.sl.whale.audioengine;

import com.sl.whale.audioengine.preview.merger.MergeMusicInfo;
import com.sl.whale.audioengine.recording.service.impl.player.common.MusicDecoder;
import com.sl.whale.audioengine.recording.service.impl.recorder.common.NativeRecordProcessor;

public class SongStudio {
    /**
     * These are public and mutable; the static block overwrites the initial value, so the rate
     * reads 44100 once the class is initialized.
     */
    public static int RECORD_SAMPLE_RATE_IN_HZ=0;
    public static int OUTPUT_FRAMES_PER_BUFFER=256;
    private NativeRecordProcessor audioRecorder;
    private PacketBufferTimeEnum packetBufferTime=PacketBufferTimeEnum.FIVE_PERCENT;
    private PacketBufferTimeEnum duetPacketBufferTime=PacketBufferTimeEnum.FIVE_PERCENT;
    private MusicDecoder currentDecoder;
    private MergeMusicInfo mMergeMusicInfo;

    static {
        AudioEngineInstance.loadLibrariesOnce();

        RECORD_SAMPLE_RATE_IN_HZ = 44100;
        OUTPUT_FRAMES_PER_BUFFER = 256;
    }
    private static class SongStudioHolder {
        static final SongStudio instance = new SongStudio();
    }
    private SongStudio() {
    }
    public static SongStudio getInstance() {
        return SongStudioHolder.instance;
    }

    public void setMergeMusicInfo(MergeMusicInfo MergeMusicInfo){
        this.mMergeMusicInfo = MergeMusicInfo;
    }

    public MergeMusicInfo getMergeMusicInfo(){
        return this.mMergeMusicInfo;
    }

    /**
     * A decoder is created on the first call and then reused by every later caller.
     */
    public MusicDecoder getMp3Decoder(){
        if(currentDecoder==null||!(currentDecoder instanceof MusicDecoder)){
            currentDecoder=new MusicDecoder();
        }
        return currentDecoder;
    }

    /**
     * The recorder is created on first use and shared the same way as the decoder.
     */
    public NativeRecordProcessor getAudioRecorder(){
        if(audioRecorder==null){
            audioRecorder=new NativeRecordProcessor();
        }
        return audioRecorder;
    }

    public PacketBufferTimeEnum getPacketBufferTime() {
        return packetBufferTime;
    }

    public PacketBufferTimeEnum getDuetPacketBufferTime() {
        return duetPacketBufferTime;
    }

    /**
     * Only the solo level is reset here. Nothing shown changes duetPacketBufferTime, so it stays
     * FIVE_PERCENT.
     */
    public void resetPacketBufferTime(){
        packetBufferTime=PacketBufferTimeEnum.FIVE_PERCENT;
    }

    public void upPacketBufferTimeLevel(){
        // Replaces the level with whatever Upgrade returns, so repeated calls step it further;
        // resetPacketBufferTime returns it to FIVE_PERCENT.
        packetBufferTime=packetBufferTime.Upgrade();
    }
}
