package com.sl.whale.common.util;

import android.content.Context;

import com.facebook.common.memory.MemoryTrimType;
import com.facebook.drawee.backends.pipeline.Fresco;

/** Makes sure the image pipeline (Fresco) is up, and frees its memory caches on demand. */
public final class ImageLoaderInitiator {

    private ImageLoaderInitiator() {
    }

    /** Starts Fresco unless the image loader already did. */
    public static void init(Context context) {
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(context.getApplicationContext());
        }
    }

    /**
     * Frees the decoded-image memory caches when the trim type asks for half or more (e.g.
     * OnSystemLowMemoryWhileAppInBackground); lighter trims keep them.
     */
    public static void trimMemory(MemoryTrimType type) {
        if (!Fresco.hasBeenInitialized() || type == null) {
            return;
        }
        if (type.getSuggestedTrimRatio() >= 0.5) {
            Fresco.getImagePipeline().clearMemoryCaches();
        }
    }
}
