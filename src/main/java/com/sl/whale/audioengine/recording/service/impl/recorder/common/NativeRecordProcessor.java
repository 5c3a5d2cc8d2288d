/*
 * Wraps a native audio processor that is known only by the int handle stored in the `handle`
 * field. One of the two init methods must run first: each stores the handle that native code
 * returns. Every later call (queueing buffers, vocal detection, duet singer modes, destroy) passes
 * that handle back. The vocal-detect methods skip the native call only when the handle is
 * negative.
 */
package com.sl.whale.audioengine.recording.service.impl.recorder.common;

public class NativeRecordProcessor {

    private int handle=0;



    public void initAudioBufferSize(int bufferSizeInShorts) {

        // Overwrites whatever handle was stored before with the one returned for this buffer size.
        handle=init(bufferSizeInShorts);
    }

    //for duet record
    public void initDuetAudioBufferSize(int bufferSizeInShorts) {

        handle=initWithDuet(bufferSizeInShorts);
    }

    public void pushAudioBufferToQueue(short[] buffer,int len) {

         // The int returned by the native push is dropped, so callers get no count or status back.
         pushAudioBufferToQueue(handle,buffer,len);
    }

    public void destroy() {
         destroy(handle);

    }

    public void flushAudioBufferToQueue(){
         flushAudioBufferToQueue(handle);
    }

    public void initVocalDetect(int sampleRateInHz,int bufferSizeInShorts,double vadThreshold){
        // The field starts at 0, so this guard lets the call through before any init as well; only
        // a negative handle skips it.
        if (handle>=0) {
            initVocalDetect(handle, sampleRateInHz, bufferSizeInShorts, vadThreshold);
        }
    }

    //清理人声探测实例
    public void destroyVocalDetect(){
        if (handle>=0) {
            destroyVocalDetect(handle);
        }
    }

    public double getCurrentVocalDecibel(){
        // Stays 0 when the handle is negative, so callers cannot tell a skipped read from a silent
        // one.
        double res = 0;
        if (handle>=0) {
            res =  getCurrentVocalDecibel(handle);
        }
        return res;
    }

    public void singByMe() {
        singByMe(handle);
    }

    public void singByOther(){
        singByOther(handle);
    }

    public void singByTogether(){
        singByTogether(handle);

    }

    private native int init(int bufferSizeInShorts);

    //for duet record
    private native int initWithDuet(int bufferSizeInShorts);

    private native void initVocalDetect(int instance,int sampleRateInHz,int bufferSizeInShorts,double vadThreshold);

    private native int pushAudioBufferToQueue(int instance,short[] buffer,int len);

    private native void flushAudioBufferToQueue(int instance);

    private native void destroy(int instance);

    private native void destroyVocalDetect(int instance);

    private native double getCurrentVocalDecibel(int instance);


    //for duet record
    private native void singByMe(int instance);

    private native void singByOther(int instance);

    private native void singByTogether(int instance);
}
