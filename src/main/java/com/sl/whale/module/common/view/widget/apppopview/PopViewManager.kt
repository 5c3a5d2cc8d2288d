/*
 * Maps each pop-up to the PopItem holding its inflated View and attaches it through
 * InjectViewStrategy. addView inflates once and later reuses that View. removeView releases and
 * unregisters the pop-up. resumeViews re-adds registered pop-ups on return to foreground or when
 * another activity resumes.
 */
package com.sl.whale.module.common.view.widget.apppopview

import android.util.Log
import android.view.View
import com.sl.whale.common.util.extension.removeViewFromParent
import com.sl.whale.module.common.view.widget.apppopview.item.PopItem
import com.sl.whale.module.common.view.widget.apppopview.strategy.InjectViewStrategy
import com.selvanix.music.uibase.manager.AppManager
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.logtrack.LogTrack

/**
 *  展示管理的类
 */
internal object PopViewManager {
    /**
     * Keyed by the IAppPopView itself, so the implementor's equals and hashCode decide which
     * pop-ups share an entry.
     */
    private val viewHolders = HashMap<IAppPopView, PopItem>()
    private val strategy =
        InjectViewStrategy()

    init {
        AppManager.getInstance().addAppStateChangedListener(object : AppManager.AppStateChangedListener {
            override fun onAppInBackground() {
                // do nothing
            }

            override fun onAppInForeground() {
                PopViewManager.resumeViews()
            }
        })
    }

    /**
     *  添加View
     */
    fun addView(view: IAppPopView, function: ((IAppPopView?) -> Unit)? = null): Boolean {
        try {
            LogTrack.log("WhaleAppPop", "=======================")
            LogTrack.log("WhaleAppPop", "PopViewManager-addView")
            // With no content view, nothing is inflated or registered and addView returns false.
            val findContentView = strategy.findContentView()
            findContentView?.let {
                var popItem: PopItem? = getHolder(view)

                var popView: View? = popItem?.view

                if (popView != null) {
                    // 复用已创建的View前先将其从父布局移除
                    popView.removeViewFromParent()
                } else {
                    // The item is registered before validation, so the rejection branch below must
                    // remove it, directly or through the callback.
                    popView = view.inflateView(ContextUtil.getContext(), it)
                    popItem = PopItem(popView, view).apply {
                        putHolder(view, this)
                    }
                }

                // popItem为空、无效或popView已经有父布局时不展示
                if (popItem?.isValid() != true || hasParent(popView)) {
                    LogTrack.log("WhaleAppPop", "PopViewManager-noValid")
                    // resumeViews passes a callback so it can drop the entry through its own
                    // iterator; removeView would change the map mid-iteration.
                    if (function != null) {
                        function.invoke(popItem?.popView)
                    } else {
                        removeView(popItem?.popView)
                    }
                    return false
                }

                val currentActivity = AppManager.getInstance().currentActivityIfExist
                // An unsupported page leaves the item registered and returns false, so a later
                // resume can retry.
                if (view.isPageSupportShow(currentActivity)) {
                    strategy.addPopView(popItem)
                    return true
                }
            }
        } catch (e: Exception) {
            LogTrack.log("WhaleAppPop", e.toString())
            return false
        }
        return false

    }


    private fun hasParent(view: View?): Boolean {
        view ?: return false
        return if (view.parent != null) {
            Log.e("WhaleAppPop", "Can't inject the view which already has parent!\n无法注入已经有父布局的View！，请检测使用LayoutInflater.inflate的方法的第三个参数是否为true，如果为true，默认会加入父布局，并且返回父布局！请设置为false")
            true
        } else {
            false
        }
    }

    private fun putHolder(view: IAppPopView, item: PopItem) {
        viewHolders[view] = item
    }

    private fun getHolder(view: IAppPopView): PopItem? {
        return viewHolders[view]
    }

    fun removeView(view: IAppPopView?) {
        if (view == null) {
            return
        }
        LogTrack.log("WhaleAppPop", "removeItem")
        viewHolders[view]?.release()
        viewHolders.remove(view)
    }

    fun removeViewAfter(
        popView: IAppPopView,
        millis: Long = 0
    ) {
        LogTrack.log("WhaleAppPop", "removeItem")
        // Unregistered pop-ups are ignored, and this method leaves the map entry in place.
        val item = viewHolders[popView] ?: return
        if (millis > 0) {
            strategy.removePopViewDelayed(item, millis)
        } else {
            strategy.removePopView(item)
        }
    }

    fun resumeViews() {
        try {
            LogTrack.log("WhaleAppPop", "resume---" + viewHolders.values.size)
            // Only items whose needResume() is true are re-added. An exception is logged and ends
            // the pass, skipping remaining items.
            val iterator = viewHolders.values.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (item.popView.needResume()) {
                    item.resume()
                    addView(item.popView) {
                        iterator.remove()
                    }
                }
            }
        } catch (e: Exception) {
            LogTrack.log("WhaleAppPop", e.toString())
        }
    }
}
