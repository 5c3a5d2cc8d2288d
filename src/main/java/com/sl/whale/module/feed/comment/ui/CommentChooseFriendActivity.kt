/*
 * Lets the user pick a person to mention in a comment and returns that person to the calling
 * screen. Two fragments are placed in separate containers at start-up, and only their visibility
 * changes afterwards. The edit box posts a state and text pair to an activity-scoped view model:
 * an empty query shows the attention container, and any other text shows the search container.
 * When the view model's user LiveData emits a model, the keyboard is hidden and, 150 ms later, the
 * activity sets RESULT_OK with the user's id and name, then finishes. Cancel uses the same delay
 * but sets no result.
 */
package com.sl.whale.module.feed.comment.ui

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.common.util.extension.getMainHandler
import com.sl.whale.common.util.extension.hideKeyboard
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.PageNameRegistry2
import com.sl.whale.module.feed.comment.model.WhaleAtUserModel
import com.sl.whale.module.feed.comment.viewholder.WhaleAtUserViewModel
import com.selvanix.music.ktx.core.createLazy
import kotlin.Pair

/**
 * 选择关注的人
 *
 */
class CommentChooseFriendActivity : WhaleUiActivity(), View.OnClickListener,
    IWhalePageNameHolder {

    private val mTextCancel by lazy { findViewById<TextView>(AppIds.ViewIds.cancel) }

    /**
     * ViewModelProviders.of(this) ties the instance to this activity, so each lazy access and both
     * observers use one object.
     */
    private val mCommentChooseViewModel by lazy {
        ViewModelProviders.of(this).get(WhaleAtUserViewModel::class.java!!)
    }

    private val myAttentionFragment by createLazy {
        WhaleAtMyAttentionFragment()
    }

    private val mSearchUserFragment by createLazy {
        WhaleAtSearchUserFragment()
    }

    override fun onContentViewInit(
        inflater: LayoutInflater?,
        viewGroup: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflaterView(
            inflater,
            R.layout.whale_comment_selectfirend_activity,
            viewGroup
        )
    }

    override fun initUiModel(): Int {
        return 0
    }

    override fun isApplySkinBg(): Boolean = false

    override fun initView() {
        super.initView()
        // Both fragments stay attached in their own containers. Switching between them is done by
        // toggling container visibility, not by further transactions.
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.attentionContainer, myAttentionFragment)
            replace(R.id.searchContainer, mSearchUserFragment)
        }.commit()
    }

    override fun onContentViewCreated(rootView: View?) {
        super.onContentViewCreated(rootView)
        // The observers are registered before the first NORMAL state is posted. postValue delivers
        // that state later on the main thread, so it reaches the visibility observer and sets the
        // starting layout.
        getCommonViewModel()
        mCommentChooseViewModel.friendChooseLiveData.postValue(Pair(WhaleCommentChooseFriendState.NORMAL, ""))
    }

    override fun initListener() {
        super.initListener()
        findViewById<EditText>(AppIds.ViewIds.edit_search_view).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // A null Editable is treated as an empty query.
                val content = s?.toString() ?: ""
                // Deleting the last character gives "" and posts NORMAL, which shows the attention
                // list again. Typing "ab" posts SEARCH with "ab".
                if (TextUtils.isEmpty(content)) {
                    mCommentChooseViewModel.friendChooseLiveData
                        .postValue(Pair(WhaleCommentChooseFriendState.NORMAL, ""))
                } else {
                    mCommentChooseViewModel.friendChooseLiveData
                        .postValue(Pair(WhaleCommentChooseFriendState.SEARCH, content))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        findViewById<TextView>(AppIds.ViewIds.cancel).setOnClickListener(this)
    }

    fun getCommonViewModel() {
        mCommentChooseViewModel.friendChooseLiveData.observe(this@CommentChooseFriendActivity,
            Observer<Pair<WhaleCommentChooseFriendState, String>> {
                // Null values are ignored, so the visibility stays as it was.
                it?.let {
                    val viewArray = arrayOf(
                        findViewById<FrameLayout>(AppIds.ViewIds.attentionContainer),
                        findViewById<FrameLayout>(AppIds.ViewIds.searchContainer)
                    )
                    // Any state other than SEARCH, including NORMAL, shows the attention container
                    // and hides the search one.
                    if (it.first == WhaleCommentChooseFriendState.SEARCH) {
                        setVisibilities(viewArray, arrayOf(View.GONE, View.VISIBLE))
                    } else {
                        setVisibilities(viewArray, arrayOf(View.VISIBLE, View.GONE))
                    }
                }
            })
        // The observer holds this activity so that it can set the result and finish it.
        mCommentChooseViewModel.atUserLiveData.observe(this@CommentChooseFriendActivity, SelectFriendObserver(this@CommentChooseFriendActivity))
    }

    private class SelectFriendObserver constructor(private val activity: CommentChooseFriendActivity) :
        Observer<WhaleAtUserModel> {
        /**
         * A null model does nothing. A non-null one ends the activity with that user as the
         * result.
         */
        override fun onChanged(whaleAtUserModel: WhaleAtUserModel?) {
            whaleAtUserModel?.let {
                activity.mTextCancel.hideKeyboard()
                getMainHandler().postDelayed({
                    Intent().apply {
                        putExtra(CommentBottomSheetDialogFragment.choosedUserId, it.followed_user_id)
                        putExtra(CommentBottomSheetDialogFragment.choosedUserName, it.name)
                        // setResult must run before finishSelfActivity in the same block, or the
                        // extras would not reach the caller.
                        activity.setResult(Activity.RESULT_OK, this)
                    }
                    activity.finishSelfActivity()
                }, 150L)
            }
        }
    }

    /**
     * Pairs each container with the visibility at the same index. If the array lengths differ,
     * nothing changes.
     */
    private fun setVisibilities(
        containers: Array<FrameLayout>,
        visibilities: Array<Int>
    ) {
        if (containers.size == visibilities.size) {
            containers.forEachIndexed { index, t ->
                t.visibility = visibilities[index]
            }
        }
    }

    override fun onClick(v: View?) {
        val id = v?.id
        // Only the cancel id acts, and it is the only view registered with this listener.
        if (v != null && id != null && id == R.id.cancel) {
            v.hideKeyboard()
            // No result is set here, so the caller gets the Android default of RESULT_CANCELED.
            getMainHandler().postDelayed({ finishSelfActivity() }, 150L)
        }
    }

    override fun getPageName(): android.util.Pair<String, String> = PageNameRegistry2.PageIds.followingListPage
}
