/*
 * Holds the inputs for one publish in two maps: free values keyed by string, and BaseParams
 * payloads keyed by an int bundle type. Storing again under the same key replaces the earlier
 * entry.
 */
package com.sl.whale.component.publisher.params

import com.sl.whale.component.publisher.params.payload.BaseParams

class ParamsStore {

    private val stringValues = HashMap<String, Any>()

    private val paramValues = HashMap<Int, BaseParams>()

    fun <T> getValue(key: String): T? {
        return stringValues[key] as? T
    }

    /**
     * Returns null when no payload was stored for this type.
     */
    fun getParam(@PublisherBundleType type: Int): BaseParams? {
        return paramValues[type]
    }

    fun putParam(@PublisherBundleType type: Int, param: BaseParams) {
        paramValues[type] = param
    }

    fun putValue(key: String, value: Any) {
        stringValues[key] = value
    }

    fun <T> findValue(@PublishBundleKey key: String): T? {
        return stringValues[key] as? T
    }

}
