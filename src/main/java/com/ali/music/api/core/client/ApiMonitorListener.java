package com.ali.music.api.core.client;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Told before and after every request MtopApiClient sends; both calls get the same begin time.
 */
public interface ApiMonitorListener {
    void beforeApiCall(long requestBeginTime, MtopRequest request, MethodEnum method, boolean https);

    void afterApiCall(long requestBeginTime, long timeCost, MtopResponse response);
}
