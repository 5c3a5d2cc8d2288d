/*
 * Shows two horizontal rows, one of recommended users and one of recommended works, filled from
 * group detail data held in a view model scoped to the host activity. When the content view is
 * created, the fragment finds its views, sets up both RecyclerViews and starts observing that view
 * model. Each new value rebuilds both rows and installs click listeners again. A row's title is
 * shown only when the row has at least one item. Clicking a user opens that user's page; clicking
 * a work passes every work in the row to ProductListHelper and then opens the video detail page.
 */
package com.sl.whale.module.whalegroup.creator.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.sl.whale.common.view.ItemSpaceDecoration
import com.sl.whale.module.feed.list.product.ProductListHelper
import com.sl.whale.module.feed.list.product.WhaleProductActivity
import com.sl.whale.module.feed.list.work.model.resp.NewUserWorkResp
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.whalegroup.creator.model.WhaleGroupDetailViewModel
import com.sl.whale.module.whalegroup.creator.model.WhaleGroupTagMatchResp
import com.sl.whale.module.whalegroup.creator.viewholder.WhaleGroupRecommendProductViewHolder
import com.sl.whale.module.whalegroup.creator.viewholder.WhaleGroupRecommendUserViewHolder
import com.sl.whale.module.whalegroup.edit.model.resp.WhaleGroupUserVO
import com.selvanix.music.component.viewbinder.OnItemTrackListener
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.LegoAdapter
import com.selvanix.music.uikit.lego.LegoItem
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener

/**
 * Must be hosted by an activity that owns the WhaleGroupDetailViewModel, because the view model is
 * taken from the activity's scope.
 */
class WhaleGroupRecommendFragment : WhaleUiBaseFragment() {

    private var mWhaleGroupDetailViewModel: WhaleGroupDetailViewModel? = null

    private var mUserList: RecyclerView? = null
    private var mUserTitle: TextView? = null
    /**
     * Created with the fragment rather than with the view, so it is the same adapter that each
     * LiveData update refills.
     */
    private val mUserAdapter = LegoAdapter()

    private var mProductList: RecyclerView? = null
    private var mProductTitle: TextView? = null
    private val mProductAdapter = LegoAdapter()

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?,
                                   savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.fragment_whale_group_recommend, container, false)
    }

    override fun onContentViewCreated(root: View?) {
        // Without an activity there is no scope to get the shared view model from, so setup stops
        // before any list is configured.
        if (activity == null) {
            return
        }
        mProductList = root?.findViewById(R.id.recommend_product_list)
        mUserList = root?.findViewById(R.id.recommend_user_list)

        mUserTitle = root?.findViewById(R.id.title_recommend_user)
        mProductTitle = root?.findViewById(R.id.title_recommend_product)

        val productLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mProductList?.layoutManager = productLayoutManager
        mProductList?.adapter = mProductAdapter
        mProductList?.addItemDecoration(ItemSpaceDecoration(15))

        val userLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mUserList?.layoutManager = userLayoutManager
        mUserList?.adapter = mUserAdapter
        mUserList?.addItemDecoration(ItemSpaceDecoration(15))

        mWhaleGroupDetailViewModel = ViewModelProviders.of(activity!!).get(WhaleGroupDetailViewModel::class.java)
        // Both rows are rebuilt from the same response. A null response, or null lists in it,
        // leaves both rows empty and hides both titles.
        mWhaleGroupDetailViewModel?.groupDetailLiveData?.observe(this, object : Observer<WhaleGroupTagMatchResp> {
            override fun onChanged(detail: WhaleGroupTagMatchResp?) {
                // A missing traceId is passed as an empty string.
                initUserList(detail?.groupUserList, detail?.traceId ?: "")
                initProductList(detail?.productList, detail?.traceId ?: "")
            }
        })
    }

    private fun initUserList(userList: List<WhaleGroupUserVO>?, traceId: String) {
        val userLegoList: MutableList<Any> = mutableListOf()
        // The adapter gets the empty list before it is filled. When no items are added, the else
        // branch does not call setDataList, so this call is the only one that replaces the rows
        // from an earlier update.
        mUserAdapter.setDataList(userLegoList)
        userList?.forEach {
            val item = LegoItem.create("WhaleGroupRecommendUserViewHolder", it)
            userLegoList.add(item)
        }
        if (userLegoList.isNotEmpty()) {
            mUserTitle?.visibility = View.VISIBLE
            mUserAdapter.setDataList(userLegoList)
        } else {
            mUserTitle?.visibility = View.GONE
        }

        // The listener is set again on every update. Impressions are ignored here, and only clicks
        // are acted on.
        mUserAdapter.setOnLegoViewHolderListener(object : OnLegoViewHolderListener {
            override fun onCreate(holder: ILegoViewHolder) {
                when (holder) {
                    is WhaleGroupRecommendUserViewHolder -> {
                        holder.setItemTrackListener(object :
                                OnItemTrackListener<WhaleGroupUserVO?> {
                            override fun onItemImpress(view: View?, pos: Int,
                                                       data: WhaleGroupUserVO?) {
                            }

                            override fun onItemClick(pos: Int, data: WhaleGroupUserVO?) {
                                openUserDetail(pos, data)
                            }
                        })
                    }
                }
            }
        })
    }

    private fun initProductList(productList: List<NewUserWorkResp>?, traceId: String) {
        val productLegoList: MutableList<Any> = mutableListOf()
        mProductAdapter.setDataList(productLegoList)
        // For example, a work with deleted = 1 or isPrivate = 1 is skipped. A work with deleted =
        // 0 and isPrivate = 0 is converted with the traceId and added.
        productList?.forEach {
            // deleted and private works are not shown
            if (it.deleted != 1L && it.isPrivate != 1) {
                val item = LegoItem.create("WhaleGroupRecommendProductViewHolder", transform(it, traceId))
                productLegoList.add(item)
            }
        }

        if (productLegoList.isNotEmpty()) {
            mProductTitle?.visibility = View.VISIBLE
            mProductAdapter.setDataList(productLegoList)
        } else {
            mProductTitle?.visibility = View.GONE
        }

        mProductAdapter.setOnLegoViewHolderListener(object : OnLegoViewHolderListener {
            override fun onCreate(holder: ILegoViewHolder) {
                when (holder) {
                    is WhaleGroupRecommendProductViewHolder -> {
                        holder.setItemTrackListener(object :
                                OnItemTrackListener<UserWorkResp?> {
                            override fun onItemImpress(view: View?, pos: Int,
                                                       data: UserWorkResp?) {
                            }

                            override fun onItemClick(pos: Int, data: UserWorkResp?) {
                                openProductDetail(pos, data)
                            }
                        })
                    }
                }
            }
        })
    }

    /**
     * Converts the new response type into the UserWorkResp type that the product view holder and
     * ProductListHelper use, and attaches the traceId.
     */
    private fun transform(data: NewUserWorkResp, traceId: String): UserWorkResp {
        return data.toOldUserWorkResp(traceId)
    }

    private fun openProductDetail(pos: Int, data: UserWorkResp?) {
        // A null item or null id becomes an empty string, and navigation still happens with it.
        val id = data?.id?.toString() ?: ""

        val productList: MutableList<UserWorkResp?> = ArrayList()
        // Reads the works back from the adapter's current rows, in display order, so the detail
        // page gets exactly the filtered list shown. Entries that are not LegoItems, or whose data
        // is not a UserWorkResp, are skipped.
        for (item in mProductAdapter.dataList) {
            val itemData = (item as? LegoItem)?.data
            if (itemData is UserWorkResp) {
                productList.add(itemData)
            }
        }

        // The list is registered with ProductListHelper before navigating, so it is already set
        // when the detail page opens.
        ProductListHelper.setDisplayGroupRecommend("-3", productList)
        Navigator
                .from("expectopatronum://videoDetailPage")
                .putString(WhaleProductActivity.ProductIntentKeys.idKey(), id)
                .putString(WhaleProductActivity.ProductIntentKeys.userIdKey(), id)
                .putString("groupId", data?.groupId ?: "")
                .putNumber("groupSenderId", data?.groupSenderId ?: 0L)
                .putString(WhaleProductActivity.ProductIntentKeys.sourceKey(), WhaleProductActivity.ProductIntentKeys.sourceValue())
                .navigate()
    }

    private fun openUserDetail(pos: Int, data: WhaleGroupUserVO?) {
        // Nothing happens when data is null or when userId is null or empty.
        if (data == null) {
            return
        }
        data.userId?.takeIf { it.isNotEmpty() }?.let {
            Navigator.from("expectopatronum://userDetailPage")
                    .putString("targetId", it)
                    .navigate()
        }
    }
}
