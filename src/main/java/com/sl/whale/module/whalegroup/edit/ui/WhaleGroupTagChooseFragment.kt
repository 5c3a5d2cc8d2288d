/*
 * Shows a list of tag groups loaded by WhaleGroupTagChooseViewModel and lets the user pick tags
 * inside each row. It reports whether the selection is empty through OnDataChangeListener.
 * Preselected tags must be handed in with updateSelectData before the content view is created,
 * because initData passes them to the view model once and then starts loading. LiveData from the
 * view model drives the adapter rows and the StateLayout. Selected tags are read back on demand
 * from the row holders currently bound, not from a stored list, and tapping the error state asks
 * the view model to load again.
 */
package com.sl.whale.module.whalegroup.edit.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiBaseFragment
import com.sl.whale.common.view.tag.model.WhaleGlobalTagModel
import com.sl.whale.module.whalegroup.edit.model.resp.WhaleGroupTagVO
import com.sl.whale.module.whalegroup.edit.ui.flexboxtaglayout.WhaleFlexBoxTagLayout
import com.sl.whale.module.whalegroup.edit.ui.viewholder.WhaleGroupTagSelectViewHolder
import com.sl.whale.module.whalegroup.edit.viewmodel.WhaleGroupTagChooseViewModel
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.LegoAdapter
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener
import com.selvanix.music.uikit.lego.viewholder.LegoRecyclerViewHolder
import com.selvanix.music.uikit.statelayout.StateLayout
import com.selvanix.music.util.CollectionUtil
import com.selvanix.music.util.ToastUtil

class WhaleGroupTagChooseFragment : WhaleUiBaseFragment() {


    /**
     * Told whether the selection is empty each time a row reports a selection change; while null,
     * nobody is told.
     */
    var onDataChangeListener: OnDataChangeListener? = null

    private var stateLayout: StateLayout? = null
    private var recycleView: RecyclerView? = null
    /**
     * Tags chosen before this screen opens; they are read only once, in initData.
     */
    private var selectTags: ArrayList<WhaleGroupTagVO>? = null
    private var adapter = LegoAdapter()


    /**
     * Scoped to this fragment through ViewModelProviders.of(this), so the same instance is
     * returned for as long as the fragment's store lives.
     */
    private val viewModel: WhaleGroupTagChooseViewModel by lazy {
        ViewModelProviders.of(this).get(WhaleGroupTagChooseViewModel::class.java)
    }

    override fun onContentViewInit(
        inflater: LayoutInflater?,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView =
            inflaterView(inflater, R.layout.whale_fragment_tag_choose_layout, parent)
        return rootView
    }

    override fun onContentViewCreated(contentView: View?) {
        // Order matters: views are looked up before the observers write into them, and the
        // selected tags reach the view model before loadTags starts.
        initView(contentView)
        initObserver()
        initData()
        initListener()
    }

    /**
     * Has effect only if called before onContentViewCreated; a later call changes the field, but
     * nothing passes it to the view model again.
     */
    public fun updateSelectData(data: ArrayList<WhaleGroupTagVO>?) {

        selectTags = data
    }



    private fun initListener() {

        adapter.setOnLegoViewHolderListener(object : OnLegoViewHolderListener {
            override fun onCreate(viewHolder: ILegoViewHolder) {
                if (viewHolder is WhaleGroupTagSelectViewHolder) {
                    viewHolder.setOnSelectStateListener(object : WhaleFlexBoxTagLayout.OnSelectStateListener {
                        // The count argument is not used; emptiness is recomputed over all
                        // reachable rows, so deselecting in one row while another still holds tags
                        // reports not empty.
                        override fun getSelectCount(count: Int) {
                            onDataChangeListener?.onDataEmpty(getSelectData().isEmpty())
                        }

                        override fun overThanSelectCount(maxSelctCount: Int) {
                            // Shows a toast naming the row's limit when a row refuses one more
                            // pick.
                            ToastUtil.showToast("最多选${maxSelctCount}个")
                        }

                    })
                }
            }
        })

        stateLayout?.setOnClickStateLayoutListener(object : StateLayout.OnClickStateLayoutListener {
            override fun onClick(state: StateLayout.State?) {
                // Only the error state reacts to a tap, by loading the tags again; taps in other
                // states do nothing.
                when(state)  {
                    StateLayout.State.Error -> {
                        viewModel.loadTags()
                    }
                }
            }
        })


    }

    private fun initView(rootView: View?) {
        stateLayout = rootView?.findViewById(R.id.stateLayout)
        recycleView = rootView?.findViewById(R.id.list)
        recycleView?.layoutManager = LinearLayoutManager(context)
        recycleView?.adapter = adapter
    }

    private fun initData() {

        viewModel.setSelectedTags(selectTags)
        viewModel.loadTags()

    }


    private fun initObserver()  {
        // Null or empty results are ignored, so the adapter keeps the list it showed before.
        viewModel.categories.observe(this, Observer { tags ->
            if (!CollectionUtil.isEmpty(tags)) {
                adapter.setDataList(tags)
            }
        })
        viewModel.loadState.observe(this, Observer { state ->
            state?.let {
                stateLayout?.changeState(state)
            }
        })

    }


    /**
     * Returns null when the RecyclerView has no holder for that position right now, or when the
     * row's Lego holder is some other type.
     */
    private fun getRealItem(position: Int): WhaleGroupTagSelectViewHolder? {
        val holder = recycleView?.findViewHolderForAdapterPosition(position)
        if (holder is LegoRecyclerViewHolder) {
            val baseViewHolder = holder.getLegoViewHolder()
            if (baseViewHolder is WhaleGroupTagSelectViewHolder) {
                return baseViewHolder
            }
        }
        return null
    }

    /**
     * Walks every adapter position and appends the picks of each holder getRealItem returns, in
     * position order; positions without a holder add nothing, and an empty or missing list gives
     * an empty result.
     */
    public fun getSelectData(): ArrayList<WhaleGlobalTagModel>{
        var data = arrayListOf<WhaleGlobalTagModel>()
        var datas  = adapter?.getDataList()

        if (datas != null) {
            for (it in datas.indices) {
                val holder = getRealItem(it)
                if (holder != null) {
                    data.addAll(holder.getSelectData())
                }
            }
        }
        return data
    }

    /**
     * Implemented by the host to learn, after each selection change in a row, whether any tag is
     * still selected.
     */
    interface OnDataChangeListener{
        fun onDataEmpty(isEmpty: Boolean)
    }
}
