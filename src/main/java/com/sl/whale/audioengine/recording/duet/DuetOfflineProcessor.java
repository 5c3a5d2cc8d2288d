/*
 * Holds the parameters for a native duet processing job. init only stores the two file paths and
 * the two durations in seconds, and process passes those stored values to the native processFile.
 * If init has not run first, process passes null paths and zero durations.
 */
package com.sl.whale.audioengine.recording.duet;

import com.sl.whale.audioengine.AudioEngineInstance;

public class DuetOfflineProcessor {

	static {
		AudioEngineInstance.loadLibrariesOnce();
	}
	
	private String mp3FilePath;
	private String wavFilePath;
	private float patchEmptyDurationInSecs;
	private float alignDiffInSecs;
	
	public void init(String mp3FilePath, String wavFilePath, float patchEmptyDurationInSecs, float alignDiffInSecs) {
		this.mp3FilePath = mp3FilePath;
		this.wavFilePath = wavFilePath;
		this.patchEmptyDurationInSecs = patchEmptyDurationInSecs;
		this.alignDiffInSecs = alignDiffInSecs;		
	}
	
	public boolean process() {
		return processFile(mp3FilePath, wavFilePath, patchEmptyDurationInSecs, alignDiffInSecs);
	}
	
	private native boolean processFile(String mp3FilePath, String wavFilePath, float patchEmptyDurationInSecs, float alignDiffInSecs);
	
	public native void destroy();
	
	public native int getProgress();
}
