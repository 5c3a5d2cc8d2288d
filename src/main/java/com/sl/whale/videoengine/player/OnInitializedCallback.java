/*
 * Reports how initialization ended as one of three statuses, with a retry count, an exception type
 * and a message.
 */
package com.sl.whale.videoengine.player;

public interface OnInitializedCallback {

    public enum OnInitialStatus {
        CONNECT_SUCESS, CONNECT_FAILED, CLINET_CANCEL
    }
    /**
     * @param status：初始化状态枚举
     * */
    public void onInitialized(OnInitialStatus status, int retryCount, int exceptionType, String msg);
}
