/*
 * Runs a topic-picking screen in which an edit box feeds TopicSelectViewModel, and the view
 * model's LiveData decides which of two fragment containers shows, whether the clear icon appears,
 * and which of the cancel or ok buttons is visible. Text passed in under key_content is stored and
 * sent to the view model in initBundle, then written into the edit box in onContentViewCreated. A
 * click on ok and every inputText emission both end in finishWithResult, which hides the keyboard
 * and, 150 ms later, returns the text under key_content with result code 1.
 */
package com.sl.whale.module.produce.topic.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.getMainHandler
import com.sl.whale.common.util.extension.hideKeyboard
import com.sl.whale.common.view.filter.MaxLengthFilter
import com.sl.whale.component.usertrack.IWhalePageNameHolder
import com.sl.whale.component.usertrack.PageNameRegistry2.NodeB
import com.sl.whale.module.produce.topic.select.TopicSelectViewModel
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.analytics.IPagePropertyHolder
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.ktx.core.lazyFast
import com.selvanix.music.uikit.iconfont.IconTextView
import com.selvanix.music.util.DensityUtil

class WhaleTopicSelectActivity : WhaleUiActivity(), View.OnClickListener, IWhalePageNameHolder, IPagePropertyHolder {

    companion object {}

    override fun isApplySkinBg(): Boolean {
        return false
    }

    override fun initUiModel(): Int {
        return 0
    }

    override fun onContentViewInit(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflaterView(inflater, R.layout.whale_topic_select_activity, container)
    }

    /**
     * Each fragment is built once, and initView puts it in its own container; switching state only
     * toggles container visibility and never replaces fragments.
     */
    private val recommendFragment by lazyFast { WhaleTopicSelectRecommendFragment() }
    private val associateFragment by lazyFast { WhaleTopicSelectAssociaiteFragment() }
    /**
     * ViewModelProviders.of(this) scopes the view model to this activity, so every observer and
     * input call here shares one instance.
     */
    private val viewModel by lazy { ViewModelProviders.of(this).get(TopicSelectViewModel::class.java) }

    override fun initView() {
        super.initView()
        supportFragmentManager.beginTransaction()
            .replace(R.id.recommendTopicContainer, recommendFragment)
            .replace(R.id.associateTopicContainer, associateFragment)
            .commit()
        observeViewModel()
        loadCover()
    }

    private fun loadCover() {
        // A non-empty key_cover URL wins; if it is null or empty, the key_cover_uri parcelable is
        // shown instead, so key_cover="" with a Uri takes the setImageURI branch.
        val coverUrl = params.getString("key_cover", "")
        val coverUri = params.getParcelable<Uri>("key_cover_uri")
        if (coverUrl.isNullOrEmpty()) {
            findViewById<RemoteImageView>(R.id.cover).setImageURI(coverUri, this)
        } else {
            ImageLoaderFacade.display(
                findViewById<RemoteImageView>(R.id.cover), coverUrl, ImageOptions.Builder.forSize(
                    DensityUtil.getScreenWidth(), DensityUtil.getScreenHeight()
                ).build()
            )
        }

    }

    /**
     * Views and visibilities pair up by index, and arrays of different length change nothing.
     */
    private fun applyVisibilities(views: Array<View>, visibilities: Array<Int>) {
        if (views.size == visibilities.size) {
            views.forEachIndexed { index, view ->
                view.visibility = visibilities[index]
            }
        }
    }

    private fun observeViewModel() {
        viewModel.selectState.observe(this, Observer<Pair<WhaleTopicSelectState, String>> {
            it?.let {
                val views =
                    arrayOf<View>(findViewById(R.id.associateTopicContainer), findViewById(R.id.recommendTopicContainer))
                // A null pair is skipped, and any state other than RECOMMEND shows the associate
                // container.
                if (it.first == WhaleTopicSelectState.RECOMMEND) {
                    applyVisibilities(views, arrayOf(View.GONE, View.VISIBLE))
                } else {
                    applyVisibilities(views, arrayOf(View.VISIBLE, View.GONE))
                }
            }
        })

        viewModel.confirmEnabled.observe(this, Observer {
            // A null value counts as false, so the clear icon is hidden.
            if (it ?: false) {
                findViewById<IconTextView>(R.id.btn_clear).visibility = View.VISIBLE
            } else {
                findViewById<IconTextView>(R.id.btn_clear).visibility = View.GONE
            }
        })

        viewModel.buttonState.observe(this, Observer {
            // A null value falls back to CANCEL, which shows cancel and hides ok.
            val buttonState = it ?: WhaleTopicSelectButtonState.CANCEL
            val views = arrayOf<View>(findViewById<TextView>(R.id.cancel), findViewById<TextView>(R.id.ok))
            if (buttonState == WhaleTopicSelectButtonState.CANCEL) {
                applyVisibilities(views, arrayOf(View.VISIBLE, View.GONE))
            } else {
                applyVisibilities(views, arrayOf(View.GONE, View.VISIBLE))
            }
        })

        viewModel.inputText.observe(this, Observer {
            // Each emission closes the screen with that text, and null becomes an empty string.
            finishWithResult(it ?: "")
        })
    }


    /**
     * Defaults to empty when key_content is absent; onContentViewCreated uses it to prefill the
     * edit box and place the cursor, so it must be set first.
     */
    private var searchContent: String = ""
    override fun initBundle(bundle: Bundle) {
        super.initBundle(bundle)
        searchContent = params.getString("key_content", "")
        // Sends the starting text to the view model so state and button LiveData match it before
        // any typing.
        viewModel.onInputChanged(searchContent)
    }

    override fun initListener() {
        super.initListener()
        findViewById<IconTextView>(R.id.btn_clear).setOnClickListener(this)
        findViewById<TextView>(R.id.cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.ok).setOnClickListener(this)
        // Assigning filters replaces any existing ones, and input is capped at 20 characters, with
        // the over-limit tip string handed to MaxLengthFilter.
        findViewById<EditText>(R.id.edit_search_view).filters = arrayOf<InputFilter>(
            MaxLengthFilter(
                20, ResourceUtils.getString(R.string.whale_topic_select_text_over_tip)
            )
        )
        findViewById<EditText>(R.id.edit_search_view).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val inputText = s?.toString() ?: ""
                // Every change, including the prefill and the clear button's setText(""), reaches
                // the view model here.
                viewModel.onInputChanged(inputText)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_clear -> {
                // Clearing triggers afterTextChanged, so the view model receives "".
                findViewById<EditText>(R.id.edit_search_view).setText("")
            }
            R.id.cancel -> {
                findViewById<View>(R.id.ok).hideKeyboard()
                // The 150 ms delay lets the keyboard hide first, and then the superclass back
                // handling runs.
                getMainHandler().postDelayed({
                    super.onBackPressed()
                }, 150)
            }
            R.id.ok -> {
                val searchText = findViewById<EditText>(R.id.edit_search_view).text
                finishWithResult(searchText.toString())
            }
        }
    }

    private fun finishWithResult(content: String) {
        findViewById<View>(R.id.ok).hideKeyboard()
        getMainHandler().postDelayed({
            val resultIntent = Intent()
            val bundle = Bundle()
            bundle.putString("key_content", content)
            resultIntent.putExtras(bundle)
            // The code is the literal 1, not RESULT_OK (which is -1), so the caller must compare
            // against 1.
            setResult(1, resultIntent)
            finishSelfActivity()
        }, 150)
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        findViewById<EditText>(R.id.edit_search_view).setText(searchContent)
        // Puts the cursor after the prefilled text, for example at position 4 for "rock".
        findViewById<EditText>(R.id.edit_search_view).setSelection(searchContent.length)
    }

    override fun getPageName(): android.util.Pair<String, String> {
        return NodeB.WHALE_PUBLISH_TOPICSELECT
    }

    override fun getPageProperties(): Map<String, String> {
        // song_id defaults to empty when it is missing, and the map is returned as a mutable copy.
        return mapOf(
            "song_id" to params.getString("song_id", ""),
            "user_id" to UserManager.getInstance().getUserId()
        ).toMutableMap()
    }
}
