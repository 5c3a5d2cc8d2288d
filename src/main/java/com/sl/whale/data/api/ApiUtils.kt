package com.sl.whale.data.api

/**
 * Shortcuts to the API layer: Retrofit services, the common request parameters and the user's gender
 * as sent with them.
 */
class ApiUtils private constructor() {
    companion object {
        private val INSTANCE = ApiUtils()

        @JvmStatic
        fun instance(): ApiUtils = INSTANCE
    }

    fun <T> create(serviceClass: Class<T>): T = ApiServiceFactory.getInstance().createApi(serviceClass)

    fun getCommonParams(): Map<String, String> = ApiServiceFactory.getInstance().commonParams

    fun getGender(): String = ApiServiceFactory.getInstance().genderString
}
