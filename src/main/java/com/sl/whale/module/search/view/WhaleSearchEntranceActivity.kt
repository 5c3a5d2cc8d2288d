/*
 * Runs a search screen that switches among three containers: history and hot terms, suggestions,
 * and tabbed results. The switching is driven by LiveData in WhaleSearchViewModel. initView
 * attaches the two fragments, wires the pager to its indicator and starts in the history view with
 * the empty state set to true. observeViewModel turns each emission into a set of container
 * visibilities or a keyboard toggle. Typing, Enter, Delete and button clicks call back into the
 * view model, and its emissions then move the screen between containers.
 */
package com.sl.whale.module.search.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.sl.whale.AppIds.ViewIds
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.common.util.NotchUtils
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.search.pager.SearchResultPagerAdapter
import com.sl.whale.module.search.view.fragment.WhaleSearchAssociateFragment
import com.sl.whale.module.search.view.fragment.WhaleSearchHotAndHistoryFragment
import com.sl.whale.module.search.viewmodel.WhaleSearchViewModel
import com.selvanix.music.ktx.core.lazyInit
import com.selvanix.music.uikit.iconfont.IconTextView
import com.selvanix.music.uikit.pageindicator.HomeTabIndicator
import com.selvanix.music.util.KeyboardUtils

class WhaleSearchEntranceActivity : WhaleUiActivity(), View.OnClickListener {

    private lateinit var mTopSearchBar: View

    /**
     * Tab chosen at launch from params; clearSearchInput returns the pager to it.
     */
    private var currentTabIndex = 0

    private lateinit var mFragmentPagerAdapter: SearchResultPagerAdapter

    /**
     * Created on first use, after the activity exists, and scoped to this activity.
     */
    private val mSearchViewModel: WhaleSearchViewModel by lazyInit {
        ViewModelProviders.of(this).get(WhaleSearchViewModel::class.java)
    }

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(inflater, R.layout.whale_activity_search_entrance, container)
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        // Observers are registered here because every one of them looks up views by id.
        observeViewModel()
    }

    override fun initUiModel(): Int {
        return 0
    }

    override fun initView() {
        super.initView()
        // The fragments stay attached; later code only toggles the visibility of their containers.
        supportFragmentManager.beginTransaction()
                .add(R.id.search_history_layout, mSearchHotAndHistoryFragment)
                .add(R.id.search_associate_layout, mAssossiaoteFragment).commit()

        // Five titles give five pager tabs, whose positions are the values KEY_SEARCH_TAB_INDEX
        // can select.
        val titles = arrayOf("综合", "歌曲", "用户", "作品", "话题")
        mFragmentPagerAdapter = SearchResultPagerAdapter(optimizedFragmentManager, titles)
        // Keeps two pages on each side alive, e.g. on tab 0, tabs 1 and 2 stay created.
        findViewById<ViewPager>(ViewIds.search_result_pager).offscreenPageLimit = 2
        findViewById<ViewPager>(ViewIds.search_result_pager).adapter = mFragmentPagerAdapter
        findViewById<HomeTabIndicator>(ViewIds.search_result_indicator).setTextColor(0xffffffff.toInt())
        findViewById<HomeTabIndicator>(ViewIds.search_result_indicator)?.let {
            it.setViewPager(findViewById<ViewPager>(ViewIds.search_result_pager))
        }

        setViewVisibility(View.VISIBLE, findViewById<FrameLayout>(ViewIds.search_history_layout))
        setViewVisibility(View.GONE, findViewById<FrameLayout>(ViewIds.search_result))

        currentTabIndex = params.getInt(KEY_SEARCH_TAB_INDEX, 0)
        findViewById<ViewPager>(ViewIds.search_result_pager).currentItem = currentTabIndex

        // The emptyState observer reacts to true by showing the keyboard.
        mSearchViewModel.setEmptyState(true)
        mTopSearchBar = findViewById<View>(R.id.top_bar)
        // Only on a notched device of that brand, the bar gets top padding equal to the two dimens
        // summed and truncated, e.g. 20.5 + 30.0 gives 50.
        if (NotchUtils.isXiaomi() && NotchUtils.hasNotch()) {
            val topMargin = resources.getDimension(R.dimen.whale_top_margin)
            val notchTopMargin = resources.getDimension(R.dimen.whale_xiaomi_notch_top_margin)
            val padding = (topMargin + notchTopMargin).toInt()
            mTopSearchBar.setPadding(0, padding, 0, 0)
        }

    }

    private fun observeViewModel() {
        // A submitted query hides the keyboard, writes the query back into the field and shows
        // only the results.
        mSearchViewModel.searchQuery.observe(this, Observer<String> {
            mSearchViewModel.setEmptyState(false)
            setKeyword(it ?: "")
            setViewVisibility(View.GONE, findViewById<FrameLayout>(ViewIds.search_history_layout))
            setViewVisibility(View.GONE, findViewById<FrameLayout>(ViewIds.search_associate_layout))
            setViewVisibility(View.VISIBLE, findViewById<FrameLayout>(ViewIds.search_result))
        })
        // The suggestion text itself is ignored; any emission just reveals the suggestion
        // container.
        mSearchViewModel.autoTipText.observe(this, Observer<String> {
            //展示联想词Fragment
            setViewVisibility(View.GONE, findViewById<FrameLayout>(ViewIds.search_history_layout))
            setViewVisibility(View.GONE, findViewById<FrameLayout>(ViewIds.search_result))
            setViewVisibility(View.VISIBLE, findViewById<FrameLayout>(ViewIds.search_associate_layout))
        })

        // Both true and false show history, since the value is never read.
        mSearchViewModel.loadingState.observe(this, Observer<Boolean> {
            //展示搜索历史和当前热点
            setViewVisibility(View.VISIBLE, findViewById<FrameLayout>(ViewIds.search_history_layout))
            setViewVisibility(View.GONE, findViewById<FrameLayout>(ViewIds.search_result))
            setViewVisibility(View.GONE, findViewById<FrameLayout>(ViewIds.search_associate_layout))
        })


        mSearchViewModel.emptyState.observe(this, Observer<Boolean> {
            // Null counts as false and hides the keyboard.
            if (it ?: false) {
                KeyboardUtils.showKeyboard(this@WhaleSearchEntranceActivity, findViewById<EditText>(ViewIds.edit_search_view))
            } else {
                KeyboardUtils.hideKeyboard(this@WhaleSearchEntranceActivity, findViewById<EditText>(ViewIds.edit_search_view))
            }
        })

        mSearchViewModel.resultCount.observe(this, Observer<Int> {
            // resultCount stores a View visibility constant directly, and null falls back to GONE.
            setViewVisibility(it ?: View.GONE, findViewById<IconTextView>(ViewIds.btn_clear))
        })
    }

    private fun setViewVisibility(visibility: Int, v: View) {
        v.visibility = visibility
    }

    override fun initListener() {
        super.initListener()
        findViewById<TextView>(ViewIds.btn_search_btn).setOnClickListener(this)
        findViewById<ImageView>(ViewIds.search_back).setOnClickListener(this)
        findViewById<EditText>(ViewIds.edit_search_view).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The clear button follows the text: it is hidden when the field is empty and
                // shown otherwise.
                if (s.isNullOrEmpty()) {
                    mSearchViewModel.resultCount.value = View.GONE
                } else {
                    mSearchViewModel.resultCount.value = View.VISIBLE
                }

                // The view-model state picks the reaction. SHOW_AUTOTIP asks for suggestions,
                // SHOW_HISTORY_AND_HOT triggers the history view, and any other state only updates
                // the button.
                if (mSearchViewModel.state == WhaleSearchState.SHOW_AUTOTIP) {
                    mSearchViewModel.showAutoTip(s?.toString() ?: "")
                } else if (mSearchViewModel.state == WhaleSearchState.SHOW_HISTORY_AND_HOT) {
                    mSearchViewModel.loadingState.value = true
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        findViewById<IconTextView>(ViewIds.btn_clear).setOnClickListener(this)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val ediText = findViewById<EditText>(ViewIds.edit_search_view)
        val query = ediText.text.toString()
        // Only key-up triggers a search, so one press searches once; Enter key-down goes to the
        // default handling.
        if (event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
            trackSearchQuery()
            mSearchViewModel.search(query.trim())
            return true
        } else if (event.keyCode == KeyEvent.KEYCODE_DEL) {

            // query was read before this dispatch, so it holds the text as it was before deletion.
            // Deleting from "a" calls showAutoTip("a"), and only a Delete on an already empty
            // field shows history. Down and up events both land here.
            super.dispatchKeyEvent(event)
            if (query.isEmpty()) {
                mSearchViewModel.loadingState.value = true
            } else {
                mSearchViewModel.showAutoTip(query)
            }
            return true
        } else {
            return super.dispatchKeyEvent(event)
        }

    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_search_btn -> {
                trackSearchQuery()
                mSearchViewModel.search(findViewById<EditText>(ViewIds.edit_search_view).text.toString().trim())
            }
            R.id.btn_clear -> clearSearchInput()
            // Goes straight to the inherited back handling.
            R.id.search_back -> super.onBackPressed()
        }
    }

    private fun clearSearchInput() {
        // The state is swapped around setText so that the TextWatcher, seeing empty text, shows
        // history instead of requesting suggestions. Restoring SHOW_AUTOTIP afterward lets later
        // typing bring up suggestions again.
        mSearchViewModel.state = WhaleSearchState.SHOW_HISTORY_AND_HOT
        findViewById<EditText>(ViewIds.edit_search_view).setText("")
        mSearchViewModel.state = WhaleSearchState.SHOW_AUTOTIP
        setViewVisibility(View.VISIBLE, findViewById<FrameLayout>(ViewIds.search_history_layout))
        setViewVisibility(View.GONE, findViewById<FrameLayout>(ViewIds.search_associate_layout))

        // Resets the pager to the tab it was opened with.
        findViewById<ViewPager>(ViewIds.search_result_pager).currentItem = currentTabIndex
        setViewVisibility(View.GONE, findViewById<FrameLayout>(ViewIds.search_result))
        // Brings the keyboard back for a new query.
        mSearchViewModel.setEmptyState(true)
    }

    override fun isApplySkinBg(): Boolean {
        return false
    }

    /**
     * Both fragments are built on first access, which happens in initView.
     */
    private val mSearchHotAndHistoryFragment: WhaleSearchHotAndHistoryFragment by lazyInit { WhaleSearchHotAndHistoryFragment() }
    private val mAssossiaoteFragment: WhaleSearchAssociateFragment by lazyInit { WhaleSearchAssociateFragment() }

    private fun setKeyword(keyword: String) {
        // setText fires the TextWatcher, so this also runs the state-based reaction in
        // afterTextChanged.
        findViewById<EditText>(ViewIds.edit_search_view).setText(keyword)
        // Moves the cursor to the end of the inserted keyword.
        findViewById<EditText>(ViewIds.edit_search_view).setSelection(keyword.length)

        if (TextUtils.isEmpty(keyword)) {
            mSearchViewModel.resultCount.value = View.GONE
        } else {
            mSearchViewModel.resultCount.value = View.VISIBLE
        }
    }

    /**
     * Extra params are copied first, so the field text always overrides any "keyword" entry. The
     * text is logged untrimmed, while search receives it trimmed.
     */
    private fun trackSearchQuery(trackParams: Map<String, Any>? = null) {
        val params = HashMap<String, Any>()
        if (trackParams != null) {
            params.putAll(trackParams)
        }
        params["keyword"] = findViewById<EditText>(ViewIds.edit_search_view).text.toString()
        UtTrackHelper.commitTrack("搜索页", "点击提交query", params)
    }

    companion object {
        /**
         * Key read from params to choose the starting result tab; it defaults to 0.
         */
        const val KEY_SEARCH_TAB_INDEX = "key_search_tab_index"
    }
}
