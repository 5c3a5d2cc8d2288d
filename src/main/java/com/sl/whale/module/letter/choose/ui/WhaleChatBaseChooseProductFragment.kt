/*
 * A base paging grid that lets the user pick works to send, keeping the selection in a view model
 * and mirroring it onto the host activity. The view model comes from the subclass and also serves
 * as the paging data helper. In onCreate it is observed for the selected count and the
 * send-enabled flag. The count updates this fragment's tab title, and the flag drives the
 * activity's send button. Clicks on item views go through the view model's selectProduct or
 * deselectProduct, which feed those same LiveData streams.
 */
package com.sl.whale.module.letter.choose.ui

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.base.paging2.PrefetchItemProvider
import com.sl.whale.common.base.paging2.ui.IPrefetchDataHelper
import com.sl.whale.common.base.paging2.ui.XiamiPrefetchPagingFragment
import com.sl.whale.common.base.paging2.ui.layoutmanager.SafeGridLayoutManager
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.common.view.ItemSpaceDecoration
import com.sl.whale.module.common.view.widget.CommonOnClickListener
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.letter.choose.WhaleChatChooseMediaActivity
import com.sl.whale.module.letter.choose.viewholder.WhaleUserProductViewHolder
import com.sl.whale.module.letter.choose.viewmodel.WhaleChatBaseChooseProductViewModel
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.util.ToastUtil

abstract class WhaleChatBaseChooseProductFragment : XiamiPrefetchPagingFragment() {
    companion object {
        const val KEY_POSITION = "position"
    }

    /**
     * Created lazily on first use. This first happens in onCreate through initObserver, so
     * getProductViewModel must work once the fragment is attached.
     */
    protected val mViewModel by lazy {
        getProductViewModel()
    }
    private var mRecycleView: RecyclerView? = null

    /**
     * This is the tab index passed to updateTabText. It is 0 unless the arguments set
     * KEY_POSITION.
     */
    private var mPosition = 0

    abstract fun getProductViewModel(): WhaleChatBaseChooseProductViewModel

    override fun onContentViewInit(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflaterView(
            inflater,
            R.layout.whale_product_choose_layout,
            container
        )
    }

    override fun getRecyclerViewId(): Int = R.id.refresh_recycler

    override fun getStateViewId(): Int = R.id.layout_state

    override fun initBundle(bundle: Bundle) {
        super.initBundle(bundle)
        mPosition = params.getInt(KEY_POSITION, 0)
    }

    override fun onEnableSwipeRefresh(): Boolean {
        return false
    }

    override fun getDataHelper(): IPrefetchDataHelper<String> {
        // An unchecked cast, so the view model returned by the subclass must also implement
        // IPrefetchDataHelper<String>.
        return mViewModel as IPrefetchDataHelper<String>
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initObserver()
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        // Runs after the content view exists, because it looks up the list in view. It adds 2dp
        // item spacing and returns a 3-column grid.
        mRecycleView = view?.findViewById(recyclerViewId)
        mRecycleView?.addItemDecoration(ItemSpaceDecoration(2.dpToPx()))
        return SafeGridLayoutManager(context, 3)
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        // The first load starts only once the view is created, through request2 on the view model.
        request()
    }

    private fun request() {
        mViewModel.request2()
    }

    private fun initObserver() {
        mViewModel.selectedCountLiveData().observe(this, Observer {
            (activity as? WhaleChatChooseMediaActivity)?.updateTabText(it ?: 0, mPosition)
        })
        mViewModel.sendEnabledLiveData().observe(this, Observer {
            updateSendBtnStatus(it)
        })
    }

    private fun updateSendBtnStatus(it: Boolean?) {
        (activity as? WhaleChatChooseMediaActivity)?.setSendEnabled(it == true)
    }

    override fun onNewResume() {
        super.onNewResume()
        // On resume, this fragment applies its own view model's send state to the activity's
        // single send button. This matters because a different tab may have set the button last.
        updateSendBtnStatus(mViewModel.isSendEnabled())
    }

    override fun onLegoViewHolderCreated(viewHolder: ILegoViewHolder?) {
        if (viewHolder is WhaleUserProductViewHolder) {
            viewHolder.setMClickListener(object : CommonOnClickListener {
                override fun onClick(view: View?, o: Any?) {
                    if (o is UserWorkResp) {
                        // The checks run in order. A private work, or a deleted one, only shows a
                        // toast and is never toggled, even if it is already selected. Only items
                        // that pass both checks flip between selected and deselected.
                        when {
                            o.isPrivate() == 1 -> ToastUtil.showToast("私密作品无法分享给鲸友哦")
                            o.getDeleted() == 1L -> ToastUtil.showToast("作品不见了")
                            o.isSelected() -> {
                                mViewModel.deselectProduct(o)
                            }
                            else -> {
                                mViewModel.selectProduct(o)
                            }
                        }
                    }
                }
            })
        }
    }

    override fun initUiModel(): Int = 4

    override fun getPagingAdapter(): PrefetchItemProvider {
        // Binds the shared adapter to this fragment's lifecycle before handing it to the paging
        // base.
        mAdapter.setLifecycle(lifecycle)
        return mAdapter
    }
}
