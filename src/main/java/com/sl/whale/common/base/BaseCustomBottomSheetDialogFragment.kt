/*
 * Gives fragments built on CustomBottomSheetDialogFragment the same lifecycle bridging as
 * BaseBottomSheetDialogFragment. Each callback emits a DialogFragmentLifecycle event to apiSubject
 * and then to lifecycleSubject. Events come after super on the way up and before super on the way
 * down. bindUntilEvent and bindDefault draw on apiSubject, and executeWhen draws on
 * lifecycleSubject, both through one LifecycleProviderDelegate. Subclasses also get a
 * three-quarter-screen height helper, a child fragment manager getter that returns null on
 * failure, and dismiss tracking.
 */
package com.sl.whale.common.base

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.v4.app.FragmentManager
import android.view.View
import com.sl.whale.common.util.ScreenUtil2
import com.sl.whale.common.view.CustomBottomSheetBehavior
import com.sl.whale.common.view.dialog.CustomBottomSheetDialogFragment
import com.sl.whale.component.usertrack.DialogPageTrackHelper
import com.selvanix.music.common.service.uiframework.rxlifecycle.DialogFragmentLifecycle
import com.selvanix.music.common.service.uiframework.rxlifecycle.IContextLifecycle
import com.selvanix.music.common.service.uiframework.rxlifecycle.ILifecycleProvider
import com.selvanix.music.common.service.uiframework.rxlifecycle.LifecycleProviderDelegate
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.subjects.PublishSubject

abstract class BaseCustomBottomSheetDialogFragment : CustomBottomSheetDialogFragment(), ILifecycleProvider {
    /**
     * Feeds executeWhen. Being a PublishSubject, it gives late subscribers no earlier events.
     */
    private val lifecycleSubject = PublishSubject.create<IContextLifecycle>()
    /**
     * Feeds the binding transformers, and gets every event just before lifecycleSubject does.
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

    override fun onPause() {
        apiSubject.onNext(DialogFragmentLifecycle.PAUSE)
        lifecycleSubject.onNext(DialogFragmentLifecycle.PAUSE)
        super.onPause()
    }


    /**
     * Emits before super.onStop, so streams bound to STOP finish while the fragment is still
     * started.
     */
    override fun onStop() {
        apiSubject.onNext(DialogFragmentLifecycle.STOP)
        lifecycleSubject.onNext(DialogFragmentLifecycle.STOP)
        super.onStop()
    }

    /**
     * Emits before super.onDestroyView, which is what lets bindDefault end streams while the view
     * still exists.
     */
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
     * Stops at DESTROY_VIEW rather than DESTROY, which suits streams that touch the view.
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
        // Requires the parent view to sit in a CoordinatorLayout with a CustomBottomSheetBehavior,
        // or the casts throw.
        val coordinatorLayoutParams = (parent as View).layoutParams as CoordinatorLayout.LayoutParams
        val behavior = coordinatorLayoutParams.behavior as CustomBottomSheetBehavior<View>

        val context = sheetDialog.context

        val activity = sheetDialog.activity
        // Sizing happens only while attached and while the activity is not finishing.
        if (context != null && activity != null && !activity.isFinishing) {
            // For example, a screen height of 2400 px gives 2400 * 3 / 4 = 1800 px.
            val height = ScreenUtil2.getScreenHeight(context) * 3 / 4

            // The peek height equals the view height, so the collapsed state already shows the
            // full sheet.
            behavior.peekHeight = height

            val layoutParams = view.layoutParams
            layoutParams?.height = height
        }
    }

    /**
     * Any throwable from childFragmentManager is printed and turned into a null result.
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
     * Calls DialogPageTrackHelper.onDialogHide with this fragment and true once the base dismiss
     * has run.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        DialogPageTrackHelper.onDialogHide(this, true)
    }
}
