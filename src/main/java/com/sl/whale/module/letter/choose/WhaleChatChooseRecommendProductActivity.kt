/*
 * Hosts a fragment for choosing recommended works in a group chat and sends the first selected
 * work through a shared view model. The view model gets the launch params before the fragment is
 * added, so they are in place when the fragment starts using it. An integer state from
 * syncSelection drives a loading dialog and, on success, a toast and finish. A Boolean from
 * getShowInviteTip enables or disables the send button. Views and the view model are resolved
 * lazily through getter properties at the end of the class.
 */
package com.sl.whale.module.letter.choose

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.module.letter.choose.ui.WhaleChooseRecommendProductFragment
import com.sl.whale.module.letter.choose.viewmodel.WhaleChatChooseRecommendProductViewModel
import com.sl.whale.module.profile.util.DialogHelper
import com.selvanix.music.ktx.core.ktxLazy
import com.selvanix.music.util.ToastUtil
import org.jetbrains.anko.textColor

class WhaleChatChooseRecommendProductActivity : WhaleUiActivity() {

    /**
     * Created only when first shown and cleared on hide, so a show after a hide builds a new
     * dialog.
     */
    private var loadingDialog: WhaleGroupRcommendLoadingDialog? = null

    /**
     * Resolved on the first read of mChooseViewModel and scoped to this activity by
     * ViewModelProviders.of(this).
     */
    private val chooseViewModelLazy: Lazy<WhaleChatChooseRecommendProductViewModel> = ktxLazy {
        ViewModelProviders.of(this).get(WhaleChatChooseRecommendProductViewModel::class.java)
    }

    /**
     * The lookup runs on the first read of mTextCancel. If it runs before the layout is attached,
     * findViewById returns null and that null stays cached.
     */
    private val textCancelLazy = lazy { findViewById<TextView>(AppIds.ViewIds.tv_cancel) }

    private val textSendLazy = lazy { findViewById<TextView>(AppIds.ViewIds.tv_send) }

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, bundle: Bundle?): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_choose_recommend_product, container, false)
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)
        setStatusBarPadding(findViewById(R.id.root))
        // Must run before the fragment is added so the params are already in the view model.
        mChooseViewModel.initParams(params)
        addComponentFragment(
            fragmentContainerId = R.id.fragment_container,
            fragment = WhaleChooseRecommendProductFragment(),
            tag = "CHOOSE_FRAGMENT"
        )
        observeViewModel()
        mChooseViewModel.trackExpose("群聊主页_群作品墙页")
    }

    private fun observeViewModel() {
        // The state codes map as follows: 0 shows the dialog; 1 hides it, toasts success and
        // closes; any other value, such as 2 or -1, only hides it.
        mChooseViewModel.syncSelection().observe(this, Observer {
            when (it) {
                0 -> {
                    showLoadingDialog()
                }
                1 -> {
                    hideLoadingDialog()
                    ToastUtil.showToast(getString(R.string.whale_group_product_recommend_success))
                    finish()
                }
                else -> {
                    hideLoadingDialog()
                }
            }
        })
        // A null value falls into the disabled branch of updateSubmitButton.
        mChooseViewModel.getShowInviteTip().observe(this, Observer {
            updateSubmitButton(it)
        })
    }

    override fun onStart() {
        super.onStart()
        updateStatusBarDark(true)
    }

    private fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = WhaleGroupRcommendLoadingDialog()
        }
        // The same class-name tag is used on every show.
        DialogHelper.showDialog(loadingDialog, this, WhaleGroupRcommendLoadingDialog::class.java.simpleName)
    }

    private fun hideLoadingDialog() {
        // Allowing state loss lets the dismiss happen even after the activity state has been
        // saved.
        loadingDialog?.dismissAllowingStateLoss()
        loadingDialog = null
    }

    private fun updateSubmitButton(tipsEnable: Boolean?) {
        // The `== true` check makes both null and false disable the button.
        if (tipsEnable == true) {
            mTextSend?.isEnabled = true
            mTextSend?.textColor = Color.parseColor("#7A3EFF")
        } else {
            mTextSend?.textColor = Color.parseColor("#CCCCCC")
            mTextSend?.isEnabled = false
        }
    }

    override fun initUiModel(): Int = 4

    override fun initListener() {
        super.initListener()
        mTextCancel?.clickWithTrigger {
            finish()
        }
        mTextSend?.clickWithTrigger {
            // With no selection, a tap does nothing and nothing is tracked.
            if (mChooseViewModel.getSelectedWorks()?.isNotEmpty() == true) {
                //埋点
                mChooseViewModel.trackClick("群聊主页_群作品墙页", "点击发送")
                val list = mChooseViewModel.getSelectedWorks()
                if (list.isNullOrEmpty()) return@clickWithTrigger
                val data = list[0]
                // Only the id of the first selected work, converted to a string, is passed on. Any
                // other selected works are ignored.
                mChooseViewModel.ignoreRecommend(data.id.toString())
            }
        }
    }

    private val mTextCancel: View?
        get() = textCancelLazy.value

    private val mTextSend: TextView?
        get() = textSendLazy.value

    private val mChooseViewModel: WhaleChatChooseRecommendProductViewModel
        get() = chooseViewModelLazy.value
}
