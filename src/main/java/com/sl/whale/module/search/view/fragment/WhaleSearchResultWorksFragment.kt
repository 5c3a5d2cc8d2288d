/*
 * Shows work search results in a paged list backed by a lazily created view model that loadData
 * and onCreateViewModel share. When the adapter creates a works view holder, a click listener is
 * attached to it. A click on a UserWorkResp first collects the rows of every works cell currently
 * in the adapter. It then records a click event and saves the collected list for the detail page.
 * Finally it opens the video detail page for the clicked work. Impressions are received but do
 * nothing, and titleShown is set once the content view exists.
 */
package com.sl.whale.module.search.view.fragment

import android.arch.lifecycle.ViewModelProviders
import android.util.Pair
import android.view.View
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.PageNameRegistry2
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.feed.list.product.ProductListHelper
import com.sl.whale.module.feed.list.product.WhaleProductActivity
import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp
import com.sl.whale.module.search.base.PagedListIndexFinder
import com.sl.whale.module.search.model.WhaleSearchWorksCellModel
import com.sl.whale.module.search.model.resp.WhaleSearchSoloResp
import com.sl.whale.module.search.view.WhaleSearchShowAllBaseActivity
import com.sl.whale.module.search.view.viewholder.WhaleSearchWorksViewHolder
import com.sl.whale.module.search.viewmodel.WhaleSearchWorksViewModel
import com.selvanix.music.common.service.paging.PagedListAdapter
import com.selvanix.music.common.service.paging.PagedListViewModel
import com.selvanix.music.component.viewbinder.OnCellItemTrackListener
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener
import java.util.ArrayList
import java.util.HashMap

/**
 * 作品搜索结果界面
 */
class WhaleSearchResultWorksFragment : WhaleSearchResultBaseFragment<String, BaseResp<ArrayList<WhaleSearchSoloResp>>, Any>(), IWhalePageNameHolder {

    /**
     * Scoped to this fragment through ViewModelProviders, so the query used in tracking is the one
     * last passed to search.
     */
    private val mViewModel: WhaleSearchWorksViewModel by lazy {
        ViewModelProviders.of(this).get(WhaleSearchWorksViewModel::class.java)
    }

    override fun getPageName(): Pair<String, String> = PageNameRegistry2.PageIds.worksSearchResultPage

    override fun loadData(query: String) {
        mViewModel.search(query)
    }

    override fun onCreateViewModel(): PagedListViewModel<String, BaseResp<ArrayList<WhaleSearchSoloResp>>, Any> {
        return mViewModel
    }

    override fun onPagedListAdapterCreated(adapter: PagedListAdapter) {
        // The listener runs once per created holder; only WhaleSearchWorksViewHolder instances get
        // a click listener.
        adapter.setOnLegoViewHolderListener(object : OnLegoViewHolderListener {
            override fun onCreate(holder: ILegoViewHolder) {
                if (holder is WhaleSearchWorksViewHolder) {
                    holder.setCellItemClickListener(object : OnCellItemTrackListener {

                        override fun onItemImpress(view: View?, data: Any?, position: Int, row: Int, column: Int) {

                        }

                        override fun onItemClick(data: Any?, row: Int, column: Int, position: Int) {
                            // Clicks whose data is not a UserWorkResp are ignored, so no track is
                            // sent and no page is opened.
                            if (data is UserWorkResp) {
                                var list = ArrayList<UserWorkResp>()
                                // If currentList is null the list stays empty. Otherwise, rows are
                                // appended in adapter order, so two cells of three rows each give
                                // six works in display order.
                                adapter.currentList?.forEach {
                                    if (it is WhaleSearchWorksCellModel) {
                                        list.addAll(it.getRowList() as List<UserWorkResp>)
                                    }
                                }
                                //上报埋点
                                clickItemTrack(adapter,data)
                                // 跳转至作品详情
                                val source = if (activity is WhaleSearchShowAllBaseActivity) WhaleProductActivity.ProductIntentKeys.getTypeC() else WhaleProductActivity.ProductIntentKeys.sourceSearch()
                                // The list is saved under "-1", the same value passed as the
                                // position extra below. The source extra is the type C value when
                                // this fragment sits in a WhaleSearchShowAllBaseActivity, and the
                                // search source otherwise.
                                ProductListHelper.saveList("-1",list)
                                // Opens the detail page with the position "-1", the clicked work's
                                // id and the chosen source.
                                Navigator.open("expectopatronum://videoDetailPage").putExtra(WhaleProductActivity.ProductIntentKeys.positionKey(), "-1").putExtra(WhaleProductActivity.ProductIntentKeys.getVideoIdKey(), data.id).putExtra(WhaleProductActivity.ProductIntentKeys.sourceKey(), source).start()
                            }
                        }
                    })

                }
            }
        })
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        // Applied after super.onContentViewCreated has run, as in the user results fragment.
        mViewModel.titleShown = isClickFromSearchAll()
    }

    /**
     * Builds the click event from the clicked work's trace_id, bucket and id, the current keyword,
     * and its adapter position, then commits it for the works result page.
     */
    private fun clickItemTrack(adapter: PagedListAdapter,data: UserWorkResp){
        var properties = HashMap<Any, Any?>()
        properties["trace_id"] = data.trace_id
        properties["bucket"] = data.bucket
        properties["video_id"] = data.id.toString()
        properties["type"] = "作品结果"
        properties["keyword"] = mViewModel.query

        // The index from PagedListIndexFinder is stored as a string, for example position 4
        // becomes "4".
        properties["click_pos"] = PagedListIndexFinder.indexOf(adapter, data).toString()

        UtTrackHelper.commitTrack("作品搜索结果页", "点击作品", properties)
    }
}
