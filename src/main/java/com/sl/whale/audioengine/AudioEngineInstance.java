/*
 * Loads the native libraries the audio engine needs, at most once per process. The class lock
 * makes concurrent callers wait, and the flag makes every later call skip the loads.
 */
package com.sl.whale.audioengine;

public class AudioEngineInstance {

    private static volatile boolean mIsLibLoaded = false;

    public static void loadLibrariesOnce(){
        synchronized(AudioEngineInstance.class){
            if(mIsLibLoaded == false){
                // declare Song Studio dependent audio libs
                System.loadLibrary("autotune");
                System.loadLibrary("xlab-ai-android-sdk");
                System.loadLibrary("ffmpeg");

                // audio engine
                System.loadLibrary("audioengine");

                // The flag is set only after all four loads return. If one load throws, the next
                // call tries every library again.
                mIsLibLoaded = true;
            }
        }
    }

}
