/*
 * Maps backend status codes to enum constants and attaches the server message to the resolved
 * constant. resolve picks the constant whose code matches, or UNKNOWN for any other code.
 */
package com.sl.whale.data.api

/**
 * 后台接口返回的错误返回码
 */
enum class ResponseCode(val code: String) {
    SUCCESS("0"), LOGIN_EXPIRED("2000"), UNKNOWN("-1"),
    COMMENT_IS_NOT_EXIST("400004"), PUBLISH_DUPLICATE("400006"),
    WORKS_NOT_EXIST("600003"),PHONE_HAS_BIND("51001")
    ;

    /**
     * The description and unKnownCode live on the shared enum constant, so each resolve call
     * overwrites what every earlier holder of that constant sees.
     */
    private var description: String? = ""
    private var unKnownCode = code

    fun getDescription(): String?{
        return description
    }

    fun setDescription(description: String?) {
        this.description = description
    }

    fun getUnKnownCode(): String{
        return unKnownCode
    }

    fun setUnKnownCode(unKnownCode: String) {
        this.unKnownCode = unKnownCode
    }

    companion object {
        fun resolve(code: String, description: String): ResponseCode {
            // Example: resolve("2000", msg) gives LOGIN_EXPIRED, and resolve("123", msg) gives
            // UNKNOWN with unKnownCode "123".
            val response = values().filter { it.code == code }.let {
                if (it.isNotEmpty()) it.first().apply {
                    this.description = description
                }
                else UNKNOWN.apply {
                    this.unKnownCode = code
                    this.description = description
                }
            }
            return response
        }
    }
}
