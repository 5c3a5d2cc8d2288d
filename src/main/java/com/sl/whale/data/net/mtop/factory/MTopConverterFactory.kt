package com.sl.whale.data.net.mtop.factory

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sl.whale.data.net.mtop.option.IMTopApiOption
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Converts response bodies of services that go through mtop: the body is the API's JSON data, parsed
 * with Gson into the declared type. Request bodies are left to the other converters.
 */
class MTopConverterFactory(private val option: IMTopApiOption?) : Converter.Factory() {
    companion object {
        @JvmOverloads
        fun create(option: IMTopApiOption? = null): MTopConverterFactory {
            return MTopConverterFactory(option)
        }
    }

    private val gson = Gson()

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? {
        val adapter = gson.getAdapter(TypeToken.get(type))
        return Converter<ResponseBody, Any?> { body ->
            body.use { adapter.fromJson(it.charStream()) }
        }
    }
}
