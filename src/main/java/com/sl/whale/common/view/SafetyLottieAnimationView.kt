/*
 * Wraps a Lottie animation view so that every way of setting an animation catches throwables and
 * reports them as a tracking event instead of letting them propagate. It also records whether the
 * last load worked. The two cacheStrategy overloads first open and fully parse the source as a
 * probe, and call the parent loader only when that probe succeeds. playAnimation checks the
 * recorded flag, so after a failed load playback does nothing.
 */
package com.sl.whale.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.support.annotation.RawRes
import android.text.TextUtils
import android.util.AttributeSet
import android.util.JsonReader
import android.util.Log
import android.view.animation.Animation

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.parser.LottieCompositionParser
import com.sl.whale.common.util.extension.runAsyncThen
import com.sl.whale.component.usertrack.UtTrackHelper
import com.selvanix.music.uibase.manager.AppManager

import java.io.InputStream
import java.io.InputStreamReader

import org.json.JSONObject

/**
 * 安全的Lottie Animation 类 已经捕获了可能出现错误问题
 */
class SafetyLottieAnimationView : LottieAnimationView {

    /**
     * Reflects only the most recent setAnimation call; it stays false until one of them succeeds.
     */
    private var mInitSuccessful = false

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Each plain overload follows the same pattern: delegate to the parent, and turn any throwable
     * into a tracked error and a false flag.
     */
    override fun setAnimation(reader: JsonReader?) {
        mInitSuccessful = try {
            super.setAnimation(reader)
            true
        } catch (e: Throwable) {
            trackError(e)
            false
        }
    }

    override fun setAnimation(animation: Animation?) {
        mInitSuccessful = try {
            super.setAnimation(animation)
            true
        } catch (e: Throwable) {
            trackError(e)
            false
        }
    }

    override fun setAnimation(animationName: String?) {
        mInitSuccessful = try {
            super.setAnimation(animationName)
            true
        } catch (e: Throwable) {
            trackError(e)
            false
        }
    }

    override fun setAnimation(animationResId: Int) {
        mInitSuccessful = try {
            super.setAnimation(animationResId)
            true
        } catch (e: Throwable) {
            trackError(e)
            false
        }
    }

    override fun setAnimation(animationName: String?, cacheStrategy: CacheStrategy?) {
        // Null or empty names are rejected up front with a tracked message and never reach the
        // parent.
        if (TextUtils.isEmpty(animationName)) {
            mInitSuccessful = false
            trackError("文件名为空")
        } else {
            // runAsyncThen gets the probe and a block that receives the probe's Boolean result as
            // success.
            runAsyncThen({
                checkFileIsOK(animationName!!)
            }) { success ->
                mInitSuccessful = success && try {
                    super.setAnimation(animationName, cacheStrategy)
                    true
                } catch (e: Throwable) {
                    trackError(e)
                    false
                }
            }
        }
    }

    /**
     * Unlike the name overload, this one has no up-front check on the id; a bad id fails inside
     * checkRawFileIsOK and is tracked there.
     */
    override fun setAnimation(animationResId: Int, cacheStrategy: CacheStrategy?) {
        runAsyncThen({
            checkRawFileIsOK(animationResId)
        }) { success ->
            mInitSuccessful = success && try {
                super.setAnimation(animationResId, cacheStrategy)
                true
            } catch (e: Throwable) {
                trackError(e)
                false
            }
        }
    }

    override fun setAnimationFromJson(jsonString: String?) {
        mInitSuccessful = try {
            super.setAnimationFromJson(jsonString)
            true
        } catch (e: Throwable) {
            trackError(e)
            false
        }
    }

    override fun setAnimation(json: JSONObject?) {
        mInitSuccessful = try {
            super.setAnimation(json)
            true
        } catch (e: Throwable) {
            trackError(e)
            false
        }
    }

    /**
     * Playback is skipped when the last load failed, so an animation that never loaded is not
     * started.
     */
    override fun playAnimation() {
        if (mInitSuccessful) {
            super.playAnimation()
        }
    }

    private fun trackError(throwable: Throwable) {
        // Sends the full stack-trace text as the reason, and the elvis supplies fallback text
        // should it be null.
        trackError(Log.getStackTraceString(throwable) ?: "未知错误")
    }

    private fun trackError(error: String) {
        val map = hashMapOf(
            Pair("module", "lottie动画加载异常"),
            Pair("reason", error)
        )
        // Tags the event with the class name of the current activity, or a placeholder when there
        // is no current activity.
        val pageName = AppManager.getInstance().currentActivity?.localClassName ?: "未知页面"
        UtTrackHelper.sendEvent("19999", pageName, "", map, "")
    }

    @SuppressLint("RestrictedApi")
    private fun checkFileIsOK(fileName: String): Boolean {
        var tempStream: InputStream? = null
        try {
            tempStream = context.assets.open(fileName)
        } catch (e: Throwable) {
            trackError(e)
        }

        if (tempStream == null) {
            return false
        } else {
            try {
                LottieCompositionParser.parse(JsonReader(InputStreamReader(tempStream)))
                tempStream.close()
                return true
            } catch (e: Throwable) {
                trackError(e)
                tempStream.close()
                return false
            }
        }
    }

    @SuppressLint("RestrictedApi")
    private fun checkRawFileIsOK(@RawRes resId: Int): Boolean {
        var tempStream: InputStream? = null
        try {
            tempStream = context.resources.openRawResource(resId)
        } catch (e: Throwable) {
            trackError(e)
        }

        if (tempStream == null) {
            return false
        } else {
            try {
                LottieCompositionParser.parse(JsonReader(InputStreamReader(tempStream)))
                tempStream.close()
                return true
            } catch (e: Throwable) {
                trackError(e)
                tempStream.close()
                return false
            }
        }
    }
}
