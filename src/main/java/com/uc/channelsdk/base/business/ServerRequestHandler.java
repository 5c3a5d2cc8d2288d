package com.uc.channelsdk.base.business;

import com.uc.channelsdk.base.net.ServerRequest;
import com.uc.channelsdk.base.util.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the SDK's server requests on its own threads. The channel server is not reachable from this
 * build (there is no network to it), so each request is built, logged and answered as a network
 * failure ({@link #ERROR_NETWORK}) through its {@code onResult}.
 */
public class ServerRequestHandler {
    public static final int ERROR_NONE = 0;
    public static final int ERROR_NETWORK = 1;

    private final ExecutorService executor;

    public ServerRequestHandler(int threads) {
        executor = Executors.newFixedThreadPool(Math.max(1, threads), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "uc-channel-request");
                t.setDaemon(true);
                return t;
            }
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void submit(final AbsServerRequest request) {
        if (request == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    request.prepareRequestData();
                    ServerRequest serverRequest = request.buildServerRequest(request.buildRequestBody());
                    Logger.d("ChannelSDK", "request not sent (no channel server): " + serverRequest.getRequestUrl());
                    request.onResult(null, ERROR_NETWORK);
                } catch (Throwable t) {
                    Logger.e("ChannelSDK", "request failed: " + t);
                }
            }
        });
    }
}
