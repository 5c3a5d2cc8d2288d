/*
 * Hosts a tag picker fragment for a group, seeded with earlier chosen tags, and hands the final
 * choice back to the caller as an activity result. The finish button and the back key both submit.
 * Without a group id, or with nothing selected, the selection is returned at once. Otherwise the
 * chosen tag ids update the group, and the observed update result decides between returning the
 * selection and closing without one. A state view model flag holds whether finishing is enabled,
 * and the fragment's empty callback keeps it current.
 */
package com.sl.whale.module.whalegroup.edit.ui

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.sl.whale.R
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.addComponentFragment
import com.sl.whale.common.util.extension.click
import com.sl.whale.module.whalegroup.edit.model.req.WhaleUpdateGroupReq
import com.sl.whale.module.whalegroup.edit.model.resp.WhaleGroupTagVO
import com.sl.whale.module.whalegroup.edit.viewmodel.WhaleGroupEditViewModel
import com.sl.whale.module.whalegroup.edit.viewmodel.WhaleGroupStateViewModel
import com.selvanix.music.common.service.uiframework.XiamiUiBaseActivity
import com.selvanix.music.ktx.core.lazyViewModel
import com.selvanix.music.util.CollectionUtil

class WhaleGroupTagChooseActivity: XiamiUiBaseActivity() {
    companion object {
        const val KEY_DATA = "KEY_DATA"
        const val KEY_SELECT_DATA = "KEY_SELECT_DATA"
    }

    private var backButton: View? = null
    private var finishButton: TextView? = null

    /**
     * Built with the activity, so its listener is set before the fragment is added. Whenever the
     * fragment reports its selection as empty or not, the finish button is disabled or enabled.
     */
    private val tagChooseFragment = WhaleGroupTagChooseFragment().apply {
        setOnDataChangeListener(object : WhaleGroupTagChooseFragment.OnDataChangeListener {
            override fun onDataEmpty(empty: Boolean) {
                updateFinishButton(!empty)
            }
        })
    }
    val mViewModel by lazyViewModel { ViewModelProviders.of(this).get(WhaleGroupEditViewModel::class.java) }
    private val mWhaleGroupStateViewModel by lazyViewModel { ViewModelProviders.of(this).get(WhaleGroupStateViewModel::class.java) }

    private val selectedTags = ArrayList<WhaleGroupTagVO>()
    private var groupId = "";

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflaterView(inflater, R.layout.whale_activity_tag_choose, container)
        return rootView
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)

        initViews(view)
        observeSubmitResult()
        initListeners()
    }

    override fun initUiModel(): Int {
        return 0
    }

    /**
     * Copies the tags passed under KEY_SELECT_DATA into selectedTags only when that extra is a
     * list; otherwise the list stays empty.
     */
    override fun initBundle(bundle: Bundle) {
        super.initBundle(bundle)
        val getData = bundle.getSerializable(KEY_SELECT_DATA)
        if (getData != null && getData is ArrayList<*>) {
            selectedTags.addAll(getData as ArrayList<WhaleGroupTagVO>)
        }
    }

    private fun observeSubmitResult() {
        // Only a true result returns the selection. False, or a null value, closes the activity
        // without setting a result.
        mViewModel.updateResult.observe(this, Observer {
            when (it) {
                true -> setResultAndFinish()
                else -> finishSelfActivity()
            }
        })
    }

    /**
     * selectedTags is handed to the fragment before the fragment is added to R.id.container, and
     * the finish button starts enabled only when that list is not empty.
     */
    private fun initViews(root: View?) {
        tagChooseFragment.updateSelectData(selectedTags)
        addComponentFragment(R.id.container, tagChooseFragment, "choose tag")

        backButton = root?.findViewById(R.id.back)
        finishButton = root?.findViewById(R.id.finish)
        updateFinishButton(!selectedTags.isEmpty())
    }

    private fun updateFinishButton(enabled: Boolean) {
        // The flag is what the finish click checks; the text colour only reflects it.
        mWhaleGroupStateViewModel.flag.value = enabled
        if (enabled) {
            finishButton?.setTextColor(ResourceUtils.getColor2(R.color.whale_brand_color))
        } else {
            finishButton?.setTextColor(ResourceUtils.getColor2(R.color.whale_text_c4))
        }
    }

    private fun initListeners() {
        backButton?.click { onBackPressed() }
        // A null flag counts as enabled, so only an explicit false blocks the submit.
        finishButton?.click { if (mWhaleGroupStateViewModel.flag.value != false) submitSelection() }
    }

    private fun hasGroupId(): Boolean {
        return !TextUtils.isEmpty(getGroupId())
    }

    private fun getGroupId(): String {
        return params.getString("groupId", "");
    }

    /**
     * Returns the fragment's current selection, not selectedTags, under KEY_DATA with RESULT_OK.
     */
    private fun setResultAndFinish() {
        val intent = Intent()
        val bundle = Bundle()
        bundle.putSerializable(KEY_DATA, tagChooseFragment.selectData)
        intent.putExtras(bundle)
        setResult(Activity.RESULT_OK, intent)
        finishSelfActivity()
    }

    private fun submitSelection() {
        if (!hasGroupId()) {
            setResultAndFinish()
            return
        }

        val selectData = tagChooseFragment.selectData
        if (CollectionUtil.isEmpty(selectData)) {
            setResultAndFinish()
        } else {
            mViewModel.updateGroup(WhaleUpdateGroupReq().apply {
                groupId = this@WhaleGroupTagChooseActivity.getGroupId()
                // Only items whose realData is a WhaleGroupTagVO contribute, and a null tagId
                // becomes an empty string. The ids go out as one JSON array string: tags with ids
                // a and b give ["a","b"].
                var tagIds = ArrayList<String>()
                for (data in selectData) {
                    if (data.realData is WhaleGroupTagVO) {
                        val tagVO = data.realData as WhaleGroupTagVO
                        val tagId = tagVO.tagId ?: ""
                        tagIds.add(tagId);
                    }
                }
                groupTagIds = JSON.toJSONString(tagIds)
            })
        }
    }

    /**
     * Back goes through the same submit path as the finish button, so a group with a selection is
     * updated before the activity finishes, and even an empty selection is returned as a result.
     */
    override fun onBackPressed() {
        submitSelection()
    }
}
