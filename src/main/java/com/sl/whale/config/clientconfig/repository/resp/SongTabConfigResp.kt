/*
 * Describes one song tab; tabId and isDefault start at -1, so -1 marks a key the server did not
 * send.
 */
package com.sl.whale.config.clientconfig.repository.resp

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SongTabConfigResp : Serializable {

    @SerializedName("tabName")
    var tabName: String? = null

    @SerializedName("tabId")
    var tabId: Int = -1

    @SerializedName("defaultValue")
    var isDefault: Int = -1
}
