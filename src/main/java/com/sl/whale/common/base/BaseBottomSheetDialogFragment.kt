/*
 * Base for bottom-sheet dialog fragments that turns each lifecycle callback into a
 * DialogFragmentLifecycle event and sends it to two subjects, so subclasses can end Rx streams or
 * run work at a chosen stage. Both subjects get the same events. bindUntilEvent and bindDefault
 * read apiSubject through LifecycleProviderDelegate, and executeWhen reads lifecycleSubject.
 * Creation-side callbacks emit after the super call, and teardown-side callbacks emit before it,
 * so bound streams end before the framework leaves that stage. It also has a sheet height helper,
 * a guarded child fragment manager getter and a dismiss tracking hook.
 */
package com.sl.whale.common.base

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.support.design.widget.CoordinatorLayout
import android.support.v4.app.FragmentManager
import android.view.View
import com.sl.whale.common.util.ScreenUtil2
import com.sl.whale.common.view.CustomBottomSheetBehavior
import com.sl.whale.component.usertrack.DialogPageTrackHelper
import com.selvanix.music.common.service.uiframework.rxlifecycle.DialogFragmentLifecycle
import com.selvanix.music.common.service.uiframework.rxlifecycle.IContextLifecycle
import com.selvanix.music.common.service.uiframework.rxlifecycle.ILifecycleProvider
import com.selvanix.music.common.service.uiframework.rxlifecycle.LifecycleProviderDelegate
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.subjects.PublishSubject

/**
 * 将dialog转化为bottomsheet 只需要继承即可，继承这个会rxlifecycle所有功能
 */
abstract class BaseBottomSheetDialogFragment : BottomSheetDialogFragment(), ILifecycleProvider {
    /**
     * Source for executeWhen. A PublishSubject keeps no history, so an observer only sees events
     * emitted after it subscribes.
     */
    private val lifecycleSubject = PublishSubject.create<IContextLifecycle>()
    /**
     * Source for bindUntilEvent and bindDefault. Each callback emits to it just before
     * lifecycleSubject.
     */
    private val apiSubject = PublishSubject.create<IContextLifecycle>()
    private val lifecycleProviderDelegate = LifecycleProviderDelegate()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        apiSubject.onNext(DialogFragmentLifecycle.VIEW_CREATED)
        lifecycleSubject.onNext(DialogFragmentLifecycle.VIEW_CREATED)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        apiSubject.onNext(DialogFragmentLifecycle.ATTACH)
        lifecycleSubject.onNext(DialogFragmentLifecycle.ATTACH)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        apiSubject.onNext(DialogFragmentLifecycle.CREATE)
        lifecycleSubject.onNext(DialogFragmentLifecycle.CREATE)
    }

    override fun onResume() {
        super.onResume()
        apiSubject.onNext(DialogFragmentLifecycle.RESUME)
        lifecycleSubject.onNext(DialogFragmentLifecycle.RESUME)
    }

    /**
     * Emits before super.onPause, so a stream bound to PAUSE ends before the framework pauses the
     * fragment.
     */
    override fun onPause() {
        apiSubject.onNext(DialogFragmentLifecycle.PAUSE)
        lifecycleSubject.onNext(DialogFragmentLifecycle.PAUSE)
        super.onPause()
    }


    override fun onStop() {
        apiSubject.onNext(DialogFragmentLifecycle.STOP)
        lifecycleSubject.onNext(DialogFragmentLifecycle.STOP)
        super.onStop()
    }

    override fun onDestroyView() {
        apiSubject.onNext(DialogFragmentLifecycle.DESTROY_VIEW)
        lifecycleSubject.onNext(DialogFragmentLifecycle.DESTROY_VIEW)
        super.onDestroyView()
    }

    override fun onDetach() {
        apiSubject.onNext(DialogFragmentLifecycle.DETACH)
        lifecycleSubject.onNext(DialogFragmentLifecycle.DETACH)
        super.onDetach()
    }

    override fun onDestroy() {
        apiSubject.onNext(DialogFragmentLifecycle.DESTROY)
        lifecycleSubject.onNext(DialogFragmentLifecycle.DESTROY)
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        apiSubject.onNext(DialogFragmentLifecycle.START)
        lifecycleSubject.onNext(DialogFragmentLifecycle.START)
    }

    override fun <T : Any?> bindUntilEvent(event: IContextLifecycle): ObservableTransformer<T, T> {
        return lifecycleProviderDelegate.bindUntilEvent(apiSubject, event)
    }

    /**
     * Binds to DESTROY_VIEW, so a stream started after the view exists stops when the view is torn
     * down rather than waiting for onDestroy.
     */
    override fun <T : Any?> bindDefault(): ObservableTransformer<T, T> {
        return bindUntilEvent(DialogFragmentLifecycle.DESTROY_VIEW)
    }

    override fun executeWhen(observable: Observable<*>, event: IContextLifecycle) {
        lifecycleProviderDelegate.executeWhen(lifecycleSubject, observable, event)
    }

    /**
     * 默认高度是屏幕的3/4
     */
    fun setHeight(view: View, newHeight: Int) {
        val sheetDialog = this;
        val parent = view.parent
        // Both casts assume the view's parent is a direct child of a CoordinatorLayout whose
        // behavior is a CustomBottomSheetBehavior. Otherwise a ClassCastException is thrown before
        // the checks below run.
        val coordinatorLayoutParams = (parent as View).layoutParams as CoordinatorLayout.LayoutParams
        val behavior = coordinatorLayoutParams.behavior as CustomBottomSheetBehavior<View>

        val context = sheetDialog.context

        val activity = sheetDialog.activity
        // Skips resizing when there is no context or activity, or when the activity is finishing.
        if (context != null && activity != null && !activity.isFinishing) {
            // Three quarters of the screen height in integer math. For example, a 1920 px screen
            // gives 1920 * 3 / 4 = 1440.
            val height = ScreenUtil2.getScreenHeight(context) * 3 / 4

            behavior.peekHeight = height

            val layoutParams = view.layoutParams
            // The peek height and the view height share one value, so the collapsed sheet shows
            // the whole view.
            layoutParams?.height = height
        }
    }

    /**
     * Returns null instead of propagating an error when reading childFragmentManager throws, so
     * callers must handle null.
     */
    fun getOptimizedFragmentManager(): FragmentManager? {
        try {
            return childFragmentManager
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return null
    }

    /**
     * After the base dismiss handling, reports the hide to DialogPageTrackHelper with this
     * fragment and true.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        DialogPageTrackHelper.onDialogHide(this, true)
    }
}
