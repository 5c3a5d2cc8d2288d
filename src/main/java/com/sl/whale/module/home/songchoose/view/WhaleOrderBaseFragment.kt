/*
 * Base layer for the song-picking list pages, built on BasePagedListFragment. It supplies the
 * shared layout and the ids of its RecyclerView and state layout. After the base setup runs, it
 * exposes the found state layout as mStateLayout so subclasses can attach state listeners.
 */
package com.sl.whale.module.home.songchoose.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.base.BasePagedListFragment
import com.sl.whale.module.profile.view.ObserverableStateLayout

/**
 * @ClassName: WhaleOrderBaseFragment
 * @Description: 点歌台最底层一层
 */
abstract class WhaleOrderBaseFragment<Request, Response, Any> : BasePagedListFragment<Request, Response, Any>() {
    /**
     * Null until onContentViewCreated runs, and it stays null if the layout has no view with
     * getStateViewId().
     */
    var mStateLayout: ObserverableStateLayout? = null

    override fun isApplySkinBg(): Boolean {
        return false
    }

    override fun initUiModel(): Int {
        return 0
    }

    override fun onContentViewInit(layoutInflater: LayoutInflater?, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View {
        var view = inflaterView(layoutInflater,R.layout.whale_order_base_layout,viewGroup)

        return view
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        // This is assigned only after super returns, so subclasses must call
        // super.onContentViewCreated before they read mStateLayout.
        mStateLayout = view?.findViewById(getStateViewId())
    }

    override fun getRecyclerViewId(): Int {
        return R.id.recycleView
    }

    override fun getStateViewId(): Int {
        return R.id.stateLayout
    }
}
