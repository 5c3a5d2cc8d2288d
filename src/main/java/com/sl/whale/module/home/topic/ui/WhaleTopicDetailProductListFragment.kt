/*
 * Shows the products of one topic as a paged, two-column staggered grid. A lazily made
 * TopicDetailProductViewModel loads the data and also serves as the prefetch data helper. When the
 * content view is ready, the fragment finds the state layout and list, sends the arguments to
 * request, and observes loading so that it scrolls back to the top. It then passes in the topic
 * id. Each state change may show a toast and binds a retry click on the state view. Tapping a
 * product collects every product in the adapter, saves them under the topic id and opens the video
 * detail page with the topic extras.
 */
package com.sl.whale.module.home.topic.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.base.paging2.ui.IPrefetchDataHelper
import com.sl.whale.common.base.paging2.ui.XiamiPrefetchPagingFragment
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.ToastUtils
import com.sl.whale.module.common.view.widget.CommonOnClickListener
import com.sl.whale.module.feed.list.product.ProductListHelper
import com.sl.whale.module.feed.list.product.WhaleProductActivity
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.home.topic.model.WhaleTopicDetailProductBean
import com.sl.whale.module.home.topic.repository.TopicConstants
import com.sl.whale.module.home.topic.repository.resp.WhaleTopicDetailProductResp
import com.sl.whale.module.home.topic.viewholder.WhaleTopicDetailProductListFooterViewHolder
import com.sl.whale.module.home.topic.viewholder.WhaleTopicDetailProductViewHolder
import com.sl.whale.module.home.topic.viewmodel.TopicDetailProductViewModel
import com.sl.whale.module.profile.view.ObserverableStateLayout
import com.selvanix.music.ktx.core.createLazy
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.statelayout.StateLayout
import com.selvanix.music.util.CollectionUtil
import com.selvanix.music.util.NetworkUtil2

class WhaleTopicDetailProductListFragment : XiamiPrefetchPagingFragment() {
    private var recycleView: RecyclerView? = null

    /**
     * The view model is built on first access and scoped to this fragment, so getDataHelper and
     * every handler below share one instance.
     */
    val mViewModel by createLazy { ViewModelProviders.of(this).get(TopicDetailProductViewModel::class.java) }

    /**
     * The host sets this to be told of product taps. It is called before the list is built, even
     * when no navigation follows.
     */
    var mOnTrackListener: OnTrackListener? = null

    override fun getDataHelper(): IPrefetchDataHelper<*> {
        // The cast throws if the view model does not implement IPrefetchDataHelper.
        return mViewModel as IPrefetchDataHelper<*>
    }

    private var mStateLayout: ObserverableStateLayout? = null
    /**
     * The order matters: the views must be found before the listeners and observers that use them.
     * request gets the raw arguments bundle before setTopicId gets the id read through params.
     */
    override fun onContentViewCreated(contentView: View?) {
        super.onContentViewCreated(contentView)
        initViews(contentView)
        initDatas()
        initObserver()

        mViewModel.setTopicId(mTopicId)
    }

    private fun initObserver() {
        // Only a true value scrolls to position 0. False and null do nothing, so a refresh or
        // reload shows the list from its first item.
        mViewModel.getLoading().observe(this, Observer { load ->
            if (load == true) {
                recycleView?.smoothScrollToPosition(0)
            }
        })
    }

    override fun initListener() {
        super.initListener()
        // On every state change the fragment may show a toast and then binds a new click handler
        // on that state's view, replacing the old one.
        mStateLayout?.setOnStateChangeListener(object : ObserverableStateLayout.OnStateChangeListener {
            override fun onStateChanged(state: StateLayout.State) {
                toastUnusual(state)
                doStateClick(state)
            }
        })
    }

    private fun toastUnusual(state: StateLayout.State) {
        // Toasts appear only while the fragment is visible to the user, so pages hidden in a pager
        // stay silent. Only NoNetwork and Error show a toast.
        if (userVisibleHint) {
            when (state) {
                StateLayout.State.NoNetwork -> {
                    ToastUtils.showIcon(
                        R.drawable.whale_icon_userbarrage_list_disappear,
                        ResourceUtils.getString2(R.string.whale_user_barrage_list_nonetwork_tip)
                    )
                }
                StateLayout.State.Error -> {
                    ToastUtils.showIcon(
                        R.drawable.whale_icon_userbarrage_list_disappear,
                        ResourceUtils.getString2(R.string.whale_user_barrage_list_load_error_tip)
                    )
                }

                else -> {

                }
            }
        }
    }

    override fun getStateViewId(): Int {
        return R.id.recycler_stateLayout
    }

    override fun getRecyclerViewId(): Int {
        return R.id.recyclerView
    }

    override fun onContentViewInit(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflaterView(inflater, R.layout.whale_fragment_topic_product_list_layout, container)
    }

    /**
     * Pull-to-refresh is off here, so retrying happens only by tapping a state view or the footer.
     */
    override fun onEnableSwipeRefresh(): Boolean {
        return false
    }

    override fun initUiModel(): Int {
        return 0
    }

    /**
     * Tapping the no-network view refreshes only if a network is now available, otherwise it does
     * nothing. Tapping the error view always refreshes. A null state layout or a missing root view
     * skips binding.
     */
    private fun doStateClick(state: StateLayout.State?) {
        when (state) {
            StateLayout.State.NoNetwork -> {
                mStateLayout?.noNetworkLayout?.findViewById<View>(R.id.root)?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (NetworkUtil2.isNetworkAvailable()) {
                            mViewModel.refresh()
                        }
                    }
                })
            }
            StateLayout.State.Error -> {
                mStateLayout?.errorLayout?.findViewById<View>(R.id.root)?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        mViewModel.refresh()
                    }
                })
            }
            else -> {}
        }
    }

    private fun initDatas() {
        mViewModel.request(arguments)
    }

    private fun initViews(contentView: View?) {
        // If contentView is null, both views stay null and the safe calls elsewhere do nothing.
        mStateLayout = contentView?.findViewById(getStateViewId())
        recycleView = contentView?.findViewById(getRecyclerViewId())
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        // Uses two vertical columns, and each item keeps its own height.
        return StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    }

    override fun onLegoViewHolderCreated(holder: ILegoViewHolder?) {
        super.onLegoViewHolderCreated(holder)
        if (holder is WhaleTopicDetailProductViewHolder) {
            // Only product holders get this listener. The footer holder instead gets a retry
            // lambda below.
            holder.mClickListener = (object : CommonOnClickListener {
                override fun onClick(view: View?, data: Any?) {
                    if (data is WhaleTopicDetailProductBean) {

                        mOnTrackListener?.onProductClick(data)

                        // Each adapter item that is a WhaleTopicDetailProductBean with a
                        // WhaleTopicDetailProductResp is turned into a UserWorkResp, in adapter
                        // order. Other items, such as a footer, are skipped. For example, five
                        // products and one footer give a list of five.
                        val list = arrayListOf<UserWorkResp>()
                        mAdapter.getDataList()?.also {
                            it.forEach {
                                if (it is WhaleTopicDetailProductBean && it.data is WhaleTopicDetailProductResp) {
                                    it.data?.also {
                                        list.add(it.toOldUserWorkResp(""))
                                    }
                                }
                            }
                        }

                        // With an empty list nothing is saved and no page opens, though the
                        // tracking listener has already run.
                        if (!CollectionUtil.isEmpty(list)) {
                            // The same mTopicId is used as the save key and sent as both listId
                            // and topicId. productId falls back to 0 when the tapped bean has no
                            // data.
                            ProductListHelper.saveWorks(mTopicId, list)
                            Navigator.from("expectopatronum://videoDetailPage")
                                    .withString(WhaleProductActivity.keys.listId(), mTopicId)
                                    .withNumber(WhaleProductActivity.keys.productId(), data.data?.id ?: 0)
                                    .withString(WhaleProductActivity.keys.feedRefer(), mFeedRefer)
                                    .withString(WhaleProductActivity.keys.navPageRefer(), mNavPageRefer)
                                    .withString(WhaleProductActivity.keys.topicId(), mTopicId)
                                    .withNumber(WhaleProductActivity.keys.topicType(), mTopicDetailProductListType)
                                    .withString(WhaleProductActivity.keys.topicName(), mTopicName)
                                .navigate()
                        }

                    }
                }

            })
        } else if (holder is WhaleTopicDetailProductListFooterViewHolder) {
            // A tap on the footer's retry asks the view model to retry the failed page.
            holder.retry = {
                mViewModel.retry()
            }
        }
    }

    /**
     * The topic name is a plain field, not read from params. It stays empty unless a caller sets
     * it before a product is tapped.
     */
    var mTopicName = ""

    /**
     * The getters below read params on every access and fall back to the given default: empty
     * text, or the first topic id for the type.
     */
    var mTopicId: String = ""
        get() = params.getString(KEY_TOPIC_ID, "")
    var mTopicDetailProductListType: Long = TopicConstants.Constants.instance.getFirstId()
        get() = params.getLong(KEY_TYPE, TopicConstants.Constants.instance.getFirstId())
    var mFeedRefer: String = ""
        get() = params.getString(KEY_FEEDREFER, "")
    var mNavPageRefer: String = ""
        get() = params.getString(KEY_NAVPAGEREFER, "")


    /**
     * Lets the host observe product taps without the fragment knowing what it does with them.
     */
    interface OnTrackListener {
        fun onProductClick(data: Any)
    }

    companion object {
        const val KEY_TOPIC_ID = "topicId"
        const val KEY_TYPE = "type"
        const val KEY_FEEDREFER = "feedRefer"
        const val KEY_NAVPAGEREFER = "navPageRefer"

        /**
         * The bundle becomes the fragment's arguments, which initDatas later sends to the view
         * model. It should carry the KEY_ constants above.
         */
        fun newInstance(bundle: Bundle): WhaleTopicDetailProductListFragment {
            return WhaleTopicDetailProductListFragment()
                .apply {
                    this.arguments = bundle
                }
        }

    }
}
