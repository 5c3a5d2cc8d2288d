/*
 * Replaces "[img]" placeholders in a SpannableString with images that load asynchronously.
 * renderImageSpans returns the string at once and starts a fetch through ImageLoaderFacade. When
 * the bitmap arrives, ImageSpanSubscriber crops avatars to a circle on an io thread and sets a
 * CenteredImageSpan over the placeholder in that same SpannableString. On the main thread it then
 * hands the string back to the TextView, if that view still exists.
 */
package com.selvanix.music.component.ugc.core.text.a

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.text.Spannable
import android.text.SpannableString
import android.widget.TextView
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.selvanix.music.component.ugc.CenteredImageSpan
import com.selvanix.music.component.ugc.core.text.entity.TextEntityRange
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.logtrack.LogTrack
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

class ImageSpanRenderer {

    companion object {





        fun renderImageSpans(text: String, spannableString: SpannableString, textEntityRange: TextEntityRange, textView: TextView, textBlockRender: TextBlockRender): SpannableString {

            // The range is [offset, endPoint), and only a range covering exactly "[img]" starts a
            // load. The returned string has no image yet; the span is added to this same object
            // later.
            val spanText = text.subSequence(textEntityRange.offset, textEntityRange.endPoint)
            if ("[img]" == spanText) {
                val imageUrl = textEntityRange.url
                loadImageSpan(textEntityRange, spannableString, textView)
            }

            return spannableString
        }

        fun loadImageSpan(textEntityRange: TextEntityRange, spanString : SpannableString, textView: TextView) {

            // Requests the image at the entity's width and height in dp, with circle crop set in
            // the options.
            val imageOptions = ImageOptions.Builder.forDpSize(textEntityRange.width, textEntityRange.height)
                    .setCircleCrop(true)
                    .build()

            // A weak reference lets the TextView be collected while the load is pending; later
            // steps skip the view if that has happened.
            val textViewRef = WeakReference(textView)

            ImageLoaderFacade.fetchDataSource(textEntityRange.imageUrl, imageOptions, ImageSpanSubscriber(textEntityRange, textViewRef, spanString))

        }

        class ImageSpanSubscriber(private val textEntityRange: TextEntityRange, private val reference: WeakReference<TextView>, private val spanString: SpannableString) : BaseBitmapDataSubscriber() {
            override fun onNewResultImpl(sourceBitmap: Bitmap?) {

                // A null bitmap ends the work without setting a span.
                if (sourceBitmap != null) {
                    Observable.create(object : ObservableOnSubscribe<Any> {
                        override fun subscribe(emitter: ObservableEmitter<Any>) {
                            var bitmap = sourceBitmap

                            // Only the "avatar" image type is cropped here.
                            if ("avatar" == textEntityRange.imageType) {
                                bitmap = toCircleBitmap(sourceBitmap)
                            }


                            val view = reference.get()

                            val bitmapDrawable = BitmapDrawable(ContextUtil.getContext().resources, bitmap)

                            // The drawable is sized to a square of the view's line height so the
                            // image fits one text line; if the view is gone, the bounds stay at
                            // the drawable's default.
                            view?.let {
                                bitmapDrawable.setBounds(0, 0, it.lineHeight, it.lineHeight)
                            }

                            // Runs on the io thread and changes the SpannableString the caller
                            // received, covering the whole placeholder range.
                            spanString.setSpan(CenteredImageSpan(bitmapDrawable, -100), textEntityRange.offset, textEntityRange.endPoint, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                            emitter.onNext(spanString)
                            emitter.onComplete()
                        }
                    })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : Observer<Any> {

                                override fun onComplete() {
                                }

                                override fun onSubscribe(d: Disposable) {

                                }

                                override fun onNext(t: Any) {
                                    updateText(t as SpannableString)
                                }

                                override fun onError(e: Throwable) {
                                }

                                // Setting the text again makes the TextView show the new span;
                                // nothing happens if the view was collected.
                                private fun updateText(t: SpannableString) {
                                    val view = reference.get()
                                    view?.let {
                                        it.text = t
                                    }
                                }

                            })
                }
            }

            /**
             * A failure is only logged with the URL, and the placeholder text stays as it is.
             */
            override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                LogTrack.log("ugc_log", "image load  fail with url " + textEntityRange.imageUrl)
            }

        }

        /**
         * Clears a same-size ARGB_8888 canvas to transparent and draws a filled circle on it. It
         * then draws the source with SRC_IN, so only pixels under the circle survive. The radius
         * is half the width: for 80x80 the centre is (40,40) with radius 40, a full circle. For
         * 100x60 the centre is (50,30) with radius 50, so the circle overruns the height and only
         * the left and right edges are rounded.
         */
        fun toCircleBitmap(sourceBitmap: Bitmap): Bitmap {
            val newBitmap = Bitmap.createBitmap(sourceBitmap.width,
                    sourceBitmap.height, Bitmap.Config.ARGB_8888)

            val canvas = Canvas(newBitmap)
            //将原始图像按照画布的大小绘制上去
            val paint = Paint()
            val rect = Rect(0, 0, sourceBitmap.width,
                    sourceBitmap.height)
            paint.isAntiAlias = true
            canvas.drawARGB(0, 0, 0, 0)
            canvas.drawCircle(sourceBitmap.width / 2.0f, sourceBitmap.height / 2.0f,
                    sourceBitmap.width / 2.0f, paint)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvas.drawBitmap(sourceBitmap, rect, rect, paint)
            return newBitmap
        }
    }

}
