/*
 * Shows the user's privacy switches and a pair of duet options, and keeps them in step with a
 * switch view model. When the content view is created, the activity registers on the event bus,
 * subscribes to the view model's LiveData and asks it to load the switches. Loaded or updated
 * values flow back through LiveData into two UI updaters chosen by switch type. Row taps and duet
 * taps only send requests to the view model. A DuetConfigEvent on the bus calls
 * finishSelfActivity, and the bus registration is undone in onDestroy.
 */
package com.sl.whale.module.profile.view

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.common.util.ResourceUtils
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.module.message.model.req.GetSwitchReq
import com.sl.whale.module.profile.event.DuetConfigEvent
import com.sl.whale.module.profile.viewmodel.SwitchViewModel as WhalePrivacySettingViewModel
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.uibase.framework.UiModelActionBarHelper
import com.selvanix.music.uikit.checkableitem.CheckableImageView
import com.selvanix.music.uikit.statelayout.StateLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WhalePrivacySettingActivity : WhaleUiActivity(), View.OnTouchListener {

    private var mEnableDuetView: TextView? = null
    private var mDisableDuetView: TextView? = null
    private var mDanmuListSwitchLabel: TextView? = null
    private var mDanmuListSwitch: CheckableImageView? = null
    private var mDanmuListShowOpenTip: TextView? = null
    private var stateLayout: StateLayout? = null
    private var mDanmuListLayout: ViewGroup? = null
    private var mUserOnlineStatusLayout: View? = null
    private var mUserOnlineStatusSwitch: CheckableImageView? = null
    private var mUserOnlineStatusTip:View?=null

    /**
     * ViewModelProviders.of(this) is deferred until the first read of mViewModel, so it runs after
     * the activity exists rather than during field initialisation.
     */
    private val viewModelLazy: Lazy<WhalePrivacySettingViewModel> = lazy {
        ViewModelProviders.of(this@WhalePrivacySettingActivity).get(WhalePrivacySettingViewModel::class.java)
    }

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(inflater, R.layout.activity_privacy_setting, container)
    }

    override fun initActionBarTitle(): String {
        return "隐私设置"
    }

    override fun isApplySkinBg(): Boolean {
        return false;
    }


    /**
     * Registration and observers are set up before loadSwitches is requested, so the load's
     * results and state changes have subscribers.
     */
    override fun onContentViewCreated(contentView: View?) {
        super.onContentViewCreated(contentView)
        EventCenter2.getInstance().register(this);
        observeViewModel()
        requestSwitchInfo()
    }

    override fun onActionViewCreated(model: UiModelActionBarHelper?) {
        super.onActionViewCreated(model)
        // Zero elevation leaves the action bar flat against the content.
        model?.setElevation(0F)
    }

    override fun initView() {
        // The safe cast leaves the field null if the view is not a TextView, and every later use
        // is null-guarded.
        mEnableDuetView = findViewById<View>(R.id.enable_duet) as? TextView
        mDisableDuetView = findViewById<View>(R.id.disable_duet) as? TextView
        mDanmuListSwitchLabel = findViewById(R.id.danmuListPermitShowOpenSwitch)
        mDanmuListSwitch = findViewById(R.id.danmuListSettingSwitch)
        // Both switches use the same checkable toggle drawable; their checked state selects its
        // look.
        mDanmuListSwitch?.setImageResource(R.drawable.whale_privacy_checkable_toggle)
        mDanmuListShowOpenTip = findViewById(R.id.danmuListPermitShowOpenTip)
        stateLayout = findViewById(R.id.stateLayout)
        mDanmuListLayout = findViewById(R.id.danmuListPrivacyLayout)
        mUserOnlineStatusSwitch = findViewById(R.id.userOnlineStatusSettingSwitch)
        mUserOnlineStatusSwitch?.setImageResource(R.drawable.whale_privacy_checkable_toggle)
        mUserOnlineStatusTip=findViewById(R.id.userOnlineStatusShowOpenTip)
        mUserOnlineStatusLayout = findViewById(R.id.userOnlineStatusLayout)
    }

    private fun observeViewModel() {
        // A null state is ignored; otherwise the StateLayout switches to the loading, error or
        // content view it names.
        mViewModel.stateLiveData.observe(this, Observer { state ->
            state?.run {
                stateLayout?.changeState(this)
            }
        })

        // Each entry is routed by its type, and unknown types are skipped. For example, [SING
        // true, OTHER false] checks the danmu switch and unchecks online status with its tip
        // shown. If a type repeats, the last entry wins.
        mViewModel.switchInfosLiveData.observe(this, Observer { switchInfos ->
            switchInfos?.run {
                val infoSize = this.size
                for (i in 0 until infoSize) {
                    val type = this[i].type
                    if (type == GetSwitchReq.SING_SWITCH_TYPE) {
                        updateDanmuListUi(this[i].status)
                    } else if (type == GetSwitchReq.OTHER_SWITCH_TYPE) {
                        updateUserOnlineStatusUi(this[i].status)
                    }
                }
            }
        })

        // Carries the outcome of a single sing-switch update, as opposed to the full list above.
        mViewModel.singSwitchLiveData.observe(this, Observer { status ->
            status?.run {
                updateDanmuListUi(this)
            }
        })

        mViewModel.otherSwitchLiveData.observe(this, Observer { status ->
            status?.run {
                updateUserOnlineStatusUi(this)
            }
        })
    }

    /**
     * The tip is shown only while the switch is off. INVISIBLE keeps its space, so the layout does
     * not shift when toggled.
     */
    private fun updateUserOnlineStatusUi(status: Boolean) {
        mUserOnlineStatusSwitch?.isChecked = status
        if (status) {
            mUserOnlineStatusTip?.visibility=View.INVISIBLE
        } else {
            mUserOnlineStatusTip?.visibility=View.VISIBLE

        }
    }

    /**
     * The label is reset on every update, and the tip text is picked from the open or close string
     * by status.
     */
    private fun updateDanmuListUi(status: Boolean) {
        mDanmuListSwitch?.isChecked = status
        mDanmuListSwitchLabel?.text = ResourceUtils.getString2(R.string.danmu_list_permit_show_open_switch)
        if (status) {
            mDanmuListShowOpenTip?.text = ResourceUtils.getString2(R.string.danmu_list_permit_show_open_tip)
        } else {
            mDanmuListShowOpenTip?.text = ResourceUtils.getString2(R.string.danmu_list_permit_show_close_tip)
        }
    }

    private fun requestSwitchInfo() {
        mViewModel.loadSwitches()
    }

    override fun initListener() {
        mEnableDuetView?.setOnClickListener {
            mViewModel.allowSinging()
        }
        mDisableDuetView?.setOnClickListener {
            mViewModel.disallowSinging()
        }
        mEnableDuetView?.setOnTouchListener(this)
        mDisableDuetView?.setOnTouchListener(this)
        mDanmuListLayout?.clickWithTrigger {
            // Requests the inverse of the current checked state, or true if the switch view is
            // absent. The checkbox is not flipped here; it changes only when the view model posts
            // back through singSwitchLiveData.
            val newValue = mDanmuListSwitch?.isChecked?.not() ?: true
            mViewModel.updateSingSwitch(newValue)
        }
        mUserOnlineStatusLayout?.clickWithTrigger{
            // Same inversion as the danmu row; the UI follows otherSwitchLiveData.
            val newValue = mUserOnlineStatusSwitch?.isChecked?.not() ?: true
            mViewModel.updateOtherSwitch(newValue)
        }

        // Tapping the state layout retries the load only in the Error state; other states do
        // nothing.
        stateLayout?.setOnClickStateLayoutListener { state ->
            when (state) {
                StateLayout.State.Error -> {
                    requestSwitchInfo()
                }
                else -> {}
            }
        }
    }


    // Dims the duet options while they are pressed
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Only the two duet views are affected. They drop to 0.3 alpha on press and return to 1.0
        // on release or cancel, so a drag-off still restores them.
        if (v == mEnableDuetView || v == mDisableDuetView) {
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    v?.alpha = 0.3f
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    v?.alpha = 1.0f
                }
            }
        }

        // Returns whatever the activity's onTouchEvent gives. When that is false, the view goes on
        // to its own touch handling, so the click listeners still fire.
        return super.onTouchEvent(event)
    }

    /**
     * Unregisters before super.onDestroy, matching the register call in onContentViewCreated.
     */
    override fun onDestroy() {
        EventCenter2.getInstance().unregister(this);
        super.onDestroy()
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so finishing the activity here runs
     * there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: DuetConfigEvent) {
        finishSelfActivity();
    }

    /**
     * Each read goes through the lazy delegate; the first one creates or retrieves the view model.
     */
    private val mViewModel: WhalePrivacySettingViewModel
        get() = viewModelLazy.value
}
