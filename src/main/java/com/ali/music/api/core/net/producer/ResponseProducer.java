package com.ali.music.api.core.net.producer;

/**
 * Where a response came from (MtopBaseResponse.getFrom()).
 */
public final class ResponseProducer {
    public static final String FROM_NETWORK = "network";
    public static final String FROM_CACHE = "cache";

    private ResponseProducer() {
    }
}
