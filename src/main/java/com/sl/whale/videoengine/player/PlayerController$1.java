/*
 * On a failed connection, starts one retry on a new thread through the controller's player, using
 * the stored url and fixed settings. Every other status is only logged.
 */
package com.sl.whale.videoengine.player;

import com.sl.whale.common.LogUtils;

class PlayerController$1 implements OnInitializedCallback {
    /**
     * Neither field is set in this class. Both must be assigned before a CONNECT_FAILED status
     * arrives, or the retry thread fails with a NullPointerException.
     */
    String url;
    PlayerController controller;

    public void onInitialized(final OnInitializedCallback.OnInitialStatus status, int reconnectCount, int sdkerrorcode, String strerrorcode) {
        LogUtils.debug("SLPlayerController", "init onInitialized called initCode " + status);
        switch (status) {
            case CONNECT_FAILED:
            {
                Thread retry = new Thread() {

                    public void run() {
                        controller.player.retry(url, 0, new int[] { 1250000, 1750000, 2000000 }, 50 * 1024, true, 2.0f, 4.0f, new OnInitializedCallback() {

                            // This inner callback only logs, so a failed retry is not retried
                            // again.
                            public void onInitialized(OnInitializedCallback.OnInitialStatus status, int retryCount, int exceptionType, String msg) {
                                LogUtils.debug("SLPlayerController", "retry onInitialized called initCode " + status);
                            }
                        });
                    }
                };
                retry.start();
            }
                break;
            default:
                break;
        }
    }
}
