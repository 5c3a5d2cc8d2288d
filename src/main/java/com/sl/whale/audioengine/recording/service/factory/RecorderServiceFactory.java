/*
 * Resolves a recording implementation type to a RecorderService. Every branch returns a singleton,
 * so repeated calls hand back the same object. The Oboe cases also initialise the shared
 * OboeService and switch its audio API, which changes it for every holder of that instance.
 */
package com.sl.whale.audioengine.recording.service.factory;

import android.content.Context;

import com.sl.whale.audioengine.audiorecorder.OboeService;
import com.sl.whale.audioengine.recording.RecordingImplType;
import com.sl.whale.audioengine.recording.service.RecorderService;
import com.sl.whale.audioengine.recording.service.impl.recorder.common.AudioRecordRecorderServiceImpl;
import com.sl.whale.audioengine.recording.service.impl.recorder.opensles.OpenSLEchoRecorderServiceImpl;

/**
 * Picks the recorder for an implementation type: Oboe (AAudio or OpenSL ES), the native OpenSL ES
 * recorder with in-ear monitoring, or the platform AudioRecord.
 */
public class RecorderServiceFactory {

    private static final RecorderServiceFactory INSTANCE = new RecorderServiceFactory();

    public static RecorderServiceFactory getInstance() {
        return INSTANCE;
    }

    private RecorderServiceFactory() {
    }

    public RecorderService getRecorderService(Context context, RecordingImplType type) {
        // A null type falls back to AUTO, which gets the platform AudioRecord recorder below.
        if (type == null) {
            type = RecordingImplType.AUTO;
        }
        switch (type) {
            case OBOE_AAUDIO: {
                OboeService oboe = OboeService.getInstance();
                oboe.init(context);
                // The API is set after init on every call, so the last type requested decides
                // which API the shared instance uses.
                oboe.setAudioApi(OboeService.AUDIO_API_AAUDIO);
                return oboe;
            }
            case OBOE_OPENSLES: {
                OboeService oboe = OboeService.getInstance();
                oboe.init(context);
                oboe.setAudioApi(OboeService.AUDIO_API_OPENSLES);
                return oboe;
            }
            case NATIVE_OPENSLES:
            case MFR_OPENSLES:
                return OpenSLEchoRecorderServiceImpl.getInstance();
            case ANDROID_PLATFORM:
            case AUTO:
            default:
                // AUTO does no probing here; it and any unlisted type use the platform recorder.
                return AudioRecordRecorderServiceImpl.getInstance();
        }
    }
}
