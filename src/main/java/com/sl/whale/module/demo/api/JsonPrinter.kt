/*
 * Reformats a JSON string into indented form inside an Observable and writes the result into a
 * TextView. PrettyJsonSource does the parsing and formatting, RxSchedulers.networkThenMain is
 * applied between the source and the observer, and TextViewObserver sets each emitted string as
 * the view's text.
 */
package com.sl.whale.module.demo.api

import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.serializer.SerializerFeature
import com.selvanix.music.common.service.business.rxapi.RxSchedulers
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class JsonPrinter {
    companion object {
        fun showPrettyJson(it: String, tv: TextView) {
            Observable.create(PrettyJsonSource(it))
                    .compose(RxSchedulers.networkThenMain())
                    .subscribe(TextViewObserver(tv))
        }

        class PrettyJsonSource(private val text: String) : ObservableOnSubscribe<String> {

            /**
             * Emits exactly one value and then completes. The value is the pretty-printed JSON, or
             * the original text unchanged if parsing or serializing throws, so text that is not a
             * JSON object is still shown and the source itself signals no error.
             */
            override fun subscribe(emitter: ObservableEmitter<String>) {
                try {
                    val jsonObject = JSON.parseObject(text)
                    val json = JSON.toJSONString(jsonObject, SerializerFeature.PrettyFormat)
                    emitter.onNext(json)
                } catch (e: Exception) {
                    e.printStackTrace()
                    emitter.onNext(text)
                }

                emitter.onComplete()
            }
        }

        class TextViewObserver(private val textView: TextView) : Observer<Any> {

            override fun onSubscribe(d: Disposable) {

            }

            /**
             * The cast holds in showPrettyJson, where this observer only receives the strings that
             * PrettyJsonSource emits.
             */
            override fun onNext(o: Any) {
                showText(o as String)
            }

            fun showText(s: String) {
                textView.text = s
            }

            override fun onError(e: Throwable) {

            }

            override fun onComplete() {

            }
        }
    }
}
