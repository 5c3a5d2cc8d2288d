/*
 * Shows keyword suggestions for the text being typed in search. It observes autoTipText on the
 * activity-scoped WhaleSearchViewModel. Each change clears the list and asks a fragment-scoped
 * WhaleAssociateViewModel to load suggestions. That view model's state and list LiveData then
 * drive a StateLayout and a LegoAdapter. Tapping a suggestion calls search on the shared view
 * model with its keyword. Tapping an error state reloads suggestions for the last text received.
 */
package com.sl.whale.module.search.view.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiFragment
import com.sl.whale.module.common.view.widget.CommonOnClickListener
import com.sl.whale.module.search.model.resp.WhaleAssociaiteItemResp
import com.sl.whale.module.search.view.viewholder.WhaleAssociateViewHolder
import com.sl.whale.module.search.viewmodel.WhaleAssociateViewModel
import com.sl.whale.module.search.viewmodel.WhaleSearchViewModel
import com.selvanix.music.ktx.core.lazyValue
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.LegoAdapter
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener
import com.selvanix.music.uikit.statelayout.StateLayout
import com.selvanix.music.util.CollectionUtil
import com.selvanix.music.util.NetworkUtil2

class WhaleSearchAssociateFragment : WhaleUiFragment() {
    /**
     * Scoped to the host activity, so the same instance is shared with that activity's other
     * fragments. It needs the fragment to be attached, or activity!! throws.
     */
    private val mSearchViewModel by lazyValue {
        ViewModelProviders.of(this.activity!!).get(WhaleSearchViewModel::class.java)
    }

    /**
     * Scoped to this fragment, so its state lives only as long as the fragment does.
     */
    private val mAssociateViewModel by lazyValue {
        ViewModelProviders.of(this).get(WhaleAssociateViewModel::class.java)
    }

    private var mAdapter = LegoAdapter()

    /**
     * Last text received from autoTipText, kept so that retry taps can query it again. A null text
     * is stored as an empty string.
     */
    private var mSearchStr: String = ""

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(inflater, R.layout.whale_fragment_accociate, container)
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        // Observers use this fragment as lifecycle owner, and they are registered once the content
        // view exists.
        initObserver()
    }

    override fun initView() {
        super.initView()
        val recyclerView = this.view!!.findViewById<RecyclerView>(AppIds.ViewIds.recycleView)
        recyclerView.adapter = mAdapter
        // The click listener is attached when a holder is created, not on each bind. Only
        // WhaleAssociateViewHolder gets one, and clicks whose data is not a
        // WhaleAssociaiteItemResp are ignored.
        mAdapter.setOnLegoViewHolderListener(object : OnLegoViewHolderListener {
            override fun onCreate(holder: ILegoViewHolder) {
                if (holder is WhaleAssociateViewHolder) {
                    holder.setCommonClickListener(object : CommonOnClickListener {
                        override fun onClick(view: View?, data: Any?) {
                            val associaiteItemResp = data as? WhaleAssociaiteItemResp
                            if (associaiteItemResp != null) {
                                mSearchViewModel.search(associaiteItemResp.keyword)
                            }
                        }
                    })
                }
            }
        })
    }

    private fun initObserver() {
        mSearchViewModel.autoTipText.observe(this, Observer {
            onSearchChanged(it)
        })

        mAssociateViewModel.stateLiveData.observe(this, Observer {
            onStateChanged(it)
        })

        mAssociateViewModel.associateLiveData.observe(this, Observer {
            onAssociateListChanged(it)
        })
    }

    override fun initUiModel(): Int {
        return 0
    }

    override fun initListener() {
        super.initListener()
        val stateLayout = this.view!!.findViewById<StateLayout>(AppIds.ViewIds.layout_state)
        stateLayout.setOnClickStateLayoutListener(object : StateLayout.OnClickStateLayoutListener {
            override fun onClick(state: StateLayout.State?) {
                // Only Error, NoNetwork and WifiOnly trigger a reload. Taps on any other state, or
                // a null state, do nothing.
                when (state) {
                    StateLayout.State.Error,
                    StateLayout.State.NoNetwork,
                    StateLayout.State.WifiOnly -> {
                        mAssociateViewModel.searchAssociate(mSearchStr)
                    }
                    else -> {
                    }
                }
            }
        })
    }

    private fun onSearchChanged(searchStr: String?) {
        mSearchStr = searchStr ?: ""
        // When offline, no request is made and the current list stays. postValue delivers the
        // state later on the main thread, and onStateChanged shows it.
        if (NetworkUtil2.isNetworkUnavailable()) {
            mAssociateViewModel.stateLiveData.postValue(StateLayout.State.NoNetwork)
        } else {
            // Old suggestions are cleared before the new request, so entries for the previous text
            // do not stay visible while loading.
            mAdapter.getDataList().clear()
            mAdapter.notifyDataSetChanged()
            mAssociateViewModel.searchAssociate(mSearchStr)
        }
    }

    private fun onStateChanged(state: StateLayout.State?) {
        // A null state is ignored, leaving the layout as it was.
        if (state != null) {
            this.view!!.findViewById<StateLayout>(AppIds.ViewIds.layout_state).changeState(state)
        }
    }

    private fun onAssociateListChanged(list: ArrayList<WhaleAssociaiteItemResp>?) {
        // A null or empty result leaves the adapter untouched. After onSearchChanged has cleared
        // it, this means the list simply stays empty.
        if (!CollectionUtil.isEmpty(list)) {
            mAdapter.setDataList(list as MutableList<Any>)
        }
    }

}
