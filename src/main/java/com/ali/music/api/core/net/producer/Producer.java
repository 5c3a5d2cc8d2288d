package com.ali.music.api.core.net.producer;

import com.ali.music.api.core.net.ApiCallContext;
import com.ali.music.api.core.net.MtopBaseResponse;

/**
 * A source of API results (network, cache).
 */
public interface Producer<O> {
    MtopBaseResponse<O> produceResults(ApiCallContext context);
}
