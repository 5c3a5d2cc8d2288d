/*
 * Lets the user pick one of their own works and hands it back to the calling screen as an activity
 * result. The content-created step looks up the views, binds the clicks, places the picker
 * fragment and then registers the LiveData observers by reading fastClickInterrupt. countLive
 * fills the subtitle and emptyLive disables sending while it is true. Sending needs a network
 * connection and at least one selection, and it returns only the first selected work.
 */
package com.sl.whale.module.letter.choose

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.module.letter.choose.ui.WhaleChatChooseMyProductFragment
import com.sl.whale.module.letter.choose.viewmodel.WhaleChatChooseMyProductViewModel
import com.sl.whale.module.letter.choose.viewmodel.WhaleChatSelectedBaseViewModel
import com.selvanix.music.util.NetworkUtil2
import com.selvanix.music.util.ToastUtil
import java.io.Serializable

class WhaleChatSecretChooseMediaActivity : WhaleUiActivity() {

    /**
     * The concrete my-product view model, exposed through mViewModel only as its base type.
     */
    private val viewModelLazy = lazy { ViewModelProviders.of(this).get(WhaleChatChooseMyProductViewModel::class.java) }

    private var closeButton: TextView? =null

    private var titleView: TextView? =null

    private var subTitleView: TextView? =null

    private var sendButton: TextView? =null

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, bundle: Bundle?): View {
        return inflaterView(inflater, R.layout.activity_chat_secret_choose_meida_layout, container)
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        closeButton = view?.findViewById(R.id.chat_choose_media_close_btn)
        titleView = view?.findViewById(R.id.chat_choose_media_title)
        subTitleView = view?.findViewById(R.id.chat_choose_media_sub_title)
        sendButton = view?.findViewById(R.id.chat_choose_media_send_btn)
        bindClickListeners()
        loadChooseFragment()

        // Reading this property runs its getter, which registers the observers. Every extra read
        // would add another pair of observers.
        fastClickInterrupt

    }

    private val fastClickInterrupt: Unit
        get() {
            mViewModel.countLive.observe(this, android.arch.lifecycle.Observer {
                // A null count shows empty text rather than "null".
                subTitleView?.let { view ->
                    view.text = it?.toString() ?: ""
                }
            })
            mViewModel.emptyLive.observe(this, android.arch.lifecycle.Observer {
                // Only true disables the button; false or null leave it enabled.
                sendButton?.let { view ->
                    view.isEnabled = it != true
                }
            })
        }

    private fun loadChooseFragment() {
        // Replaces whatever is already in the container, so a repeated call still leaves a single
        // picker.
        replaceComponentFragment(R.id.chat_choose_media_content, WhaleChatChooseMyProductFragment.newInstance())
    }

    override fun onResume() {
        super.onResume()
        updateStatusBarDark(true)
    }

    override fun initUiModel(): Int {
        return 4
    }

    private fun bindClickListeners() {
        closeButton?.setOnClickListener { finish() }
        sendButton?.setOnClickListener { submitSelection() }
    }

    private fun submitSelection() {
        // When offline, a toast is shown and the screen stays open with the selection kept.
        if (!NetworkUtil2.isNetworkAvailable()) {
            ToastUtil.showToast(resources?.getString(R.string.whale_chat_no_network_tip))
            return
        }
        // With nothing selected, the tap is silently ignored.
        if (mViewModel.getSelectedWorks().isNotEmpty()) {
            val selected = mViewModel.getSelectedWorks()[0]
            // The first work is returned under the "data" extra. The cast requires that work to be
            // Serializable.
            setResult(Activity.RESULT_OK, Intent().apply { putExtra("data", selected as Serializable) })
            finish()
        }
    }


    private val mViewModel: WhaleChatSelectedBaseViewModel
        get() = viewModelLazy.value
}
