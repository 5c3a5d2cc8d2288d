package com.sl.whale.component.uploader.resp

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * BeginUpload 的回应：OSS 的 STS 临时凭证与上传位置（bucket、ossPath）。
 */
class UploadInfoResp : Serializable {
    @SerializedName("Region")
    private var region: String? = null

    @SerializedName("Bucket")
    var bucket: String? = null

    @SerializedName("OssPath")
    var ossPath: String? = null

    @SerializedName("AccessKeyId")
    var accessKeyId: String? = null

    @SerializedName("AccessKeySecret")
    var accessKeySecret: String? = null

    @SerializedName("SecurityToken")
    var securityToken: String? = null

    /**
     * The OSS endpoint: the setting [ENDPOINT_PROPERTY] when it is given (a local endpoint for runs
     * and tests, e.g. "http://127.0.0.1:8090"), else the region the server named.
     */
    fun getRegion(): String = System.getProperty(ENDPOINT_PROPERTY)?.takeIf { it.isNotEmpty() } ?: region.orEmpty()

    fun setRegion(value: String?) {
        region = value
    }

    companion object {
        /** The setting (a system property) naming the OSS endpoint to upload to. */
        const val ENDPOINT_PROPERTY = "whale.oss.endpoint"
    }
}
