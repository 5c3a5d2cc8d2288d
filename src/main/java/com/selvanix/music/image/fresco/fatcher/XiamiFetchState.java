package com.selvanix.music.image.fresco.fatcher;

import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.selvanix.music.download.download.ExtendConfig;

/**
 * Fetch state of one image download: Fresco's state plus the request's priority and the
 * download settings (none unless set).
 */
public class XiamiFetchState extends FetchState {
    private ExtendConfig mExtendConfig;

    public XiamiFetchState(Consumer<EncodedImage> consumer, ProducerContext context) {
        super(consumer, context);
    }

    public Priority getPriority() {
        return getContext().getPriority();
    }

    public ExtendConfig getExtendConfig() {
        return mExtendConfig;
    }

    public void setExtendConfig(ExtendConfig extendConfig) {
        mExtendConfig = extendConfig;
    }
}
