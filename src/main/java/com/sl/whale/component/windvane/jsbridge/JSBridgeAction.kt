/*
 * Holds the action names a page sends to the bridge plugins, which compare the incoming action
 * string against these constants.
 */
package com.sl.whale.component.windvane.jsbridge

object JSBridgeAction {
    const val GET_CLIENT_VERSION = "getClientVersion"
    const val CHANGE_SKIN = "changeSkin"
    const val SAVE_IMAGE = "saveImage"
    const val SHARE = "share"
    const val PAGE_OPEN = "open"
    const val MODAL_OPEN = "openModal"
    const val MODAL_CLOSE = "closeModal"
    const val START_RECORDER = "startRecorder"
    const val STOP_RECORDER = "stopRecorder"
    const val START_PLAY = "startPlay"
    const val STOP_PLAY = "stopPlay"
    const val REFRESH_USER_INFO = "refreshUserInfo"
    /**
     * The page sends "pitch" for a barrage bottle, and BottleJSBridge matches on this constant.
     */
    const val SEND_BARRAGE_BOTTLE = "pitch"
    const val SNAPSHOT = "snapshot"
    const val GET_USER_INFO = "getUserInfo"
    const val GET_CLIPBOARD_DATA = "getClipboardData"
    const val SET_CLIPBOARD_DATA = "setClipboardData"
    const val SELECT_DRIFT_BOTTLE = "selectDriftBottle"
}
