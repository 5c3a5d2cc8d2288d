/*
 * Shows a group's product wall as a paged three-column grid, with pages supplied by
 * WhaleGroupProductSetViewModel through the prefetch paging base class. Three view models are
 * scoped to the host activity, so they are shared with the other screens of the group chat. When
 * group details arrive, the fragment requests the products for mGroupId and shows or hides the
 * publish buttons depending on whether the user has joined. Products shared from the chat toggle
 * entries in the list. Tapping a work saves every loaded work and opens the video detail page.
 */
package com.sl.whale.module.whalegroup.chat.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.base.paging2.ui.IPrefetchDataHelper
import com.sl.whale.common.base.paging2.ui.XiamiPrefetchPagingFragment
import com.sl.whale.common.base.paging2.ui.layoutmanager.SafeGridLayoutManager
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.common.view.ItemSpaceDecoration
import com.sl.whale.common.view.tag.model.WhaleTagModel2
import com.sl.whale.common.view.tag.view.WhaleTagView
import com.sl.whale.component.orange.config.WhaleCommonConfig
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.PageNameRegistry2
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.feed.list.product.ProductListHelper
import com.sl.whale.module.feed.list.product.WhaleProductActivity
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.sl.whale.module.whalegroup.chat.ui.productset.WhaleGroupProductViewHolder
import com.sl.whale.module.whalegroup.chat.viewmodel.WhaleGroupChatViewModel
import com.sl.whale.module.whalegroup.chat.viewmodel.WhaleGroupProductSetViewModel
import com.sl.whale.module.whalegroup.chat.viewmodel.WhaleGroupViewModel
import com.sl.whale.module.whalegroup.edit.model.WhaleGroupLevel
import com.selvanix.music.analytics.IPagePropertyHolder
import com.selvanix.music.component.viewbinder.OnItemTrackListener
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.LegoItem
import com.selvanix.music.uikit.statelayout.StateLayout

class WhaleGroupProductFragment : XiamiPrefetchPagingFragment() ,
    IWhalePageNameHolder, IPagePropertyHolder{
    /**
     * Reports the group id as a page property; it is an empty string until initBundle has run.
     */
    override fun getPageProperties(): Map<String, String> {
        return hashMapOf("group_id" to mGroupId)
    }

    override fun getPageName(): Pair<String, String> {
        return PageNameRegistry2.NodeB.WHALE_GROUP_PRODUCT_SET
    }

    /**
     * Obtained from the host activity rather than the fragment, so the instance is shared across
     * that activity; the first access needs the fragment to be attached.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(activity).get(WhaleGroupProductSetViewModel::class.java)
    }

    private val groupViewModel by lazy {
        ViewModelProviders.of(activity).get(WhaleGroupViewModel::class.java)
    }

    private val chatViewModel by lazy {
        ViewModelProviders.of(activity).get(WhaleGroupChatViewModel::class.java)
    }

    /**
     * Set from the "groupId" argument in initBundle; it stays empty when the argument is missing.
     */
    private var mGroupId = ""
    private var mStateLayout: StateLayout? = null
    private var mRecycleView: RecyclerView? = null
    private var emptyGoBtn:View? = null
    private var mExplainLayout: WhaleTagView? = null
    private var mPublishBtn:View? = null
    companion object {
        fun newInstance(groupId:String):WhaleGroupProductFragment{
            val fragment = WhaleGroupProductFragment()
            val bundle = Bundle()
            // Uses the same "groupId" key that initBundle reads back.
            bundle.putString("groupId",groupId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getDataHelper(): IPrefetchDataHelper<*> {
        // The paging base class loads and prefetches its pages through this view model.
        return viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Observers are registered here, before the views exist, so their callbacks reach views
        // only through safe calls.
        initObserver()
    }

    override fun onContentViewInit(inflater: LayoutInflater?, viewGroup: ViewGroup?, bundle: Bundle?): View {
        return inflaterView(inflater, R.layout.fragment_whale_group_product, viewGroup)
    }

    override fun initBundle(bundle: Bundle) {
        super.initBundle(bundle)
        // Reads from the base class's params instead of the passed bundle; a missing key yields an
        // empty string.
        mGroupId = params.getString("groupId","")
    }
    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        mStateLayout = view?.findViewById(stateViewId)
        mExplainLayout = view?.findViewById(R.id.product_wall_explain_text)
        mPublishBtn = view?.findViewById(R.id.publish_product_icon)

        //设置提示文案
        context?.let {
            val explainText = it.getString(R.string.whale_group_product_wall_explain)
            explainText?.let {
                mExplainLayout?.let {
                    val explainModel = WhaleTagModel2()
                    explainModel.setTitle(explainText)
                    it.bindData(explainModel)
                }
            }
        }

        // The hint is shown by default until the user dismisses it, because hideExplainLayout
        // stores false under this key. INVISIBLE keeps the hint's space in the layout.
        if (WhaleSharePreference.Companion.get().getBooleanForWhale("key_show_explain_product_wall_hint", true)) {
            mExplainLayout?.visibility = View.VISIBLE
        }else {
            mExplainLayout?.visibility = View.INVISIBLE
        }

        mStateLayout?.let {
            // Replaces the state layout's empty view, so emptyGoBtn must be looked up afterwards
            // from the new view.
            it.emptyLayout = LayoutInflater.from(context).inflate(R.layout.layout_group_empty_error_for_product, null)
        }

        emptyGoBtn = mStateLayout?.emptyLayout?.findViewById(R.id.go_to_publish_product)
        emptyGoBtn?.let {
            it.clickWithTrigger{
                Navigator.from("expectopatronum://chat_choose_media").navigate()
            }
        }

        initClick()
    }

    private fun initClick(){
        mExplainLayout?.setMOnViewClickListener(object: WhaleTagView.OnViewClickListener {
            override fun onClick(data: WhaleTagModel2) {
                // Tapping the hint and closing it both dismiss it permanently.
                hideExplainLayout()
            }

            override fun onCloseClick(data: WhaleTagModel2) {
                hideExplainLayout()
            }

        })

        mPublishBtn?.let{
            it.clickWithTrigger{
                // Sends the group context from getTrackMap with the event before opening the media
                // picker.
                UtTrackHelper.commitTrack("群作品集页","点击发布作品",getTrackMap())
                Navigator.from("expectopatronum://chat_choose_media").navigate()
            }
        }
    }

    private fun hideExplainLayout(){
        mExplainLayout?.visibility = View.INVISIBLE
        // Saving false keeps the hint hidden on later visits, through the check in
        // onContentViewCreated.
        WhaleSharePreference.Companion.get().putBooleanForWhale("key_show_explain_product_wall_hint", false)
    }
    private fun initObserver(){
        groupViewModel.groupDetailState.observe(this, Observer {
            it?.let {
                // Each non-null group-detail emission requests the product list again, so loading
                // starts from this observer and not from view creation.
                viewModel.request(mGroupId)

                val groupInfo = it.groupInfoVO
                //已加入群时显示发布按钮
                var show = false
                if (groupInfo != null){
                    show = groupInfo.isJoin
                }

                if (show){
                    emptyGoBtn?.visibility = View.VISIBLE
                    mPublishBtn?.let {
                        it.visibility = View.VISIBLE
                    }
                }else{
                    emptyGoBtn?.visibility = View.INVISIBLE
                    mPublishBtn?.let {
                        it.visibility = View.INVISIBLE
                    }
                }
            }
        })

        chatViewModel.sharedProduct.observe(this, Observer {
            it?.let {
                // Each shared product emitted by the chat view model is passed to toggleProduct,
                // which updates this list.
                viewModel.toggleProduct(it)
            }
        })
    }

    override fun onLegoViewHolderCreated(legoViewHolder: ILegoViewHolder?) {
        super.onLegoViewHolderCreated(legoViewHolder)
        if (legoViewHolder is WhaleGroupProductViewHolder) {
            legoViewHolder.setItemTrackListener(object : OnItemTrackListener<UserWorkResp> {
                override fun onItemImpress(view: View?, index: Int, data: UserWorkResp?) {}

                override fun onItemClick(index: Int, product: UserWorkResp?) {
                    // A missing product or id becomes an empty string, both in tracking and in
                    // navigation.
                    var productId = product?.id?.toString() ?: ""
                    val trackMap = getTrackMap()
                    trackMap["video_id"] = productId
                    UtTrackHelper.commitTrack("群作品集页","点击作品",trackMap)
                    // Keeps only LegoItem entries whose data is a UserWorkResp, so any other
                    // adapter rows are left out of the saved list.
                    val list: List<Any?> = mAdapter.dataList
                    val productList = ArrayList<Any?>()
                    for (item in list) {
                        if (item is LegoItem && item.data is UserWorkResp) {
                            productList.add(item.data)
                        }
                    }
                    // The collected works are stored under the "-3" key before the detail page
                    // opens.
                    ProductListHelper.saveWorks("-3", productList)

                    var groupId = product?.groupId?:""
                    // Falls back to 0L when the product or its sender id is missing.
                    var groupSenderId: Number = product?.groupSenderId?:0L
                    // keyId and keyRootId both receive the id of the tapped product.
                    Navigator.from("expectopatronum://videoDetailPage")
                            .withString(WhaleProductActivity.keyId, productId)
                            .withString(WhaleProductActivity.keyRootId, productId)
                            .withString("groupId",groupId)
                            .withNumber("groupSenderId",groupSenderId)
                        .withString(WhaleProductActivity.keyTypeId, WhaleProductActivity.groupProductTypeId)
                        .navigate()
                }
            })
        }
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        mRecycleView = view?.findViewById(recyclerViewId)
        mRecycleView?.addItemDecoration(ItemSpaceDecoration(15))
        // The grid has three spans; ordinary items take one span each.
        val layoutManager = SafeGridLayoutManager(context, 3)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Only the last adapter position spans the full width. For example, with itemCount
                // 7, positions 0–5 fill two rows of three, and position 6 takes a whole row.
                return if (position == pagingAdapter.itemCount - 1) {
                    3
                } else 1
            }
        }
        return layoutManager
    }

    /**
     * Whether the first load is lazy is decided by WhaleCommonConfig.
     */
    override fun initLazyLoad(): Boolean = WhaleCommonConfig.isLazyLoadProductWall()

    override fun getRecyclerViewId(): Int = R.id.refresh_recycler

    override fun getStateViewId(): Int = R.id.layout_state

    override fun initUiModel(): Int {
        return 0
    }

    private fun getTrackMap():HashMap<String,String>{
        // is_join is built with string templates, so it becomes "true", "false" or "null".
        // is_admin is "1" only when the user's level equals the MANAGER code; otherwise, including
        // when groupUser is null, it is "0". group_id and group_owner fall back to empty strings.
        val map = mapOf("is_join" to "${groupViewModel.groupInfo?.isJoin}",
                "is_admin" to "${if (groupViewModel.groupUser?.level==WhaleGroupLevel.MANAGER.code){
                    "1"
                }else {
                    "0"
                }}",
                "group_id" to "${groupViewModel.groupInfo?.groupId?:""}",
                "group_owner" to "${groupViewModel.groupInfo?.groupOwnerId?:""}")
        // Copied into a mutable HashMap so callers can add keys such as video_id.
        return HashMap(map)
    }
}
