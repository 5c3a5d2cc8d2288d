/*
 * Lets the signed-in user edit their profile: avatar, nickname, id, birthday, gender, city and
 * signature. On creation, the current user from UserManager fills the fields. Picker dialogs write
 * their choices straight back into the on-screen fields. When the action-bar text button is
 * pressed, the fields are checked, copied into the view model's editingUser, and saved only if the
 * view model reports changes. A true saveResult closes the screen, and onDestroy posts a
 * ProfileSyncEvent whenever the view model still reports changes. Avatar picks go through a
 * photo-select route and are uploaded right away, apart from the Done flow.
 */
package com.sl.whale.module.profile.view

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.sl.whale.AppIds.ViewIds
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.common.util.EditTextUtil
import com.sl.whale.component.usertrack.UtTrackHelper
import com.sl.whale.module.pic.PicPermissionHelper
import com.sl.whale.module.profile.event.ProfileSyncEvent
import com.sl.whale.module.profile.model.User
import com.sl.whale.module.profile.util.CityManager
import com.sl.whale.module.profile.util.DialogHelper
import com.sl.whale.module.profile.util.JumperManager
import com.sl.whale.module.profile.util.UserManager
import com.sl.whale.module.profile.viewmodel.ProfileEditViewModel
import com.selvanix.music.common.service.uiframework.actionbar.ActionViewIcon
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.image.ImageCachePolicyEnum
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uibase.framework.UiModelActionBarHelper
import com.selvanix.music.uibase.ui.actionbar.ActionBarLayout
import com.selvanix.music.uibase.ui.actionbar.ActionView
import com.selvanix.music.uikit.statelayout.StateLayout
import com.selvanix.music.util.DensityUtil
import com.selvanix.music.util.KeyboardUtils
import com.selvanix.music.util.ToastUtil
import com.selvanix.music.util.logtrack.LogTrack
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import org.jetbrains.anko.textColor

class WhaleUserInfoEditActivity : WhaleUiActivity(), View.OnClickListener {

    /**
     * Assigned in onContentViewCreated; onActionViewClick, onActivityResult and onDestroy all read
     * it after that.
     */
    private lateinit var mUserInfoEditViewModel : ProfileEditViewModel
    private var user: User? = null
    /**
     * Links the photo-select navigation started in onClick to its result in onActivityResult.
     */
    private val photoRequestCode = 1000
    /**
     * Id given to the Done action view, so onActionViewClick can tell it apart from the action
     * bar's own views.
     */
    private val actionDoneId = 100
    /**
     * Holds the value from CityManager.getCityIdByName, or the user's currentCity on load, and is
     * passed to the location dialog as its starting point; it stays "0" when no current user
     * exists.
     */
    private var currentCityName : String = "0"

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflaterView(inflater, R.layout.whale_activity_userinfo_edit,container)
    }

    /**
     * Adds a text-only action view on the right with label size 16; pressing it is handled by
     * onActionViewClick through actionDoneId.
     */
    override fun onActionViewCreated(helper: UiModelActionBarHelper?) {
        super.onActionViewCreated(helper)
        val action = ActionViewIcon.buildActionView(layoutInflater, actionDoneId)
        action.setIconTextVisibility(false)
        action.setPureTextVisibility(true)
        action.setPureText("完成")
        action.setPureTextSize(16)
        helper?.addActionView(action, ActionBarLayout.ActionContainer.RIGHT,true)
    }

    override fun onContentViewCreated(view: View?) {
        super.onContentViewCreated(view)

        // Tapping empty space in the form hides the keyboard for both the signature and nickname
        // inputs.
        view?.let {
            val editContainer = it.findViewById<ConstraintLayout>(R.id.user_edit_container)
            editContainer?.setOnClickListener {
                KeyboardUtils.hideKeyboard(this@WhaleUserInfoEditActivity, findViewById<EditText>(ViewIds.signInput))
                KeyboardUtils.hideKeyboard(this@WhaleUserInfoEditActivity, findViewById<EditText>(ViewIds.nickNameInut))
            }
        }

        // Prefilling must run before applyInputFilters, so the cursor lands after the loaded text
        // rather than at position 0.
        getFastClickInterrupt()

        applyInputFilters()

        //初始化ViewModel
        mUserInfoEditViewModel = getCommonViewModel()
        //监听是否保存成功
        mUserInfoEditViewModel.saveResult.observe(this, Observer {
            // Only a true result closes the screen; false or null leaves the user on the form to
            // retry.
            it?.apply {
                if (this) {
                    finishSelfActivity()
                }
            }
        })
    }

    override fun initListener() {
        super.initListener()
        findViewById<TextView>(ViewIds.birthInput).setOnClickListener(this)
        findViewById<TextView>(ViewIds.genderInput).setOnClickListener(this)
        findViewById<TextView>(ViewIds.cityInput).setOnClickListener(this)
        findViewById<RemoteImageView>(ViewIds.userAvatar).setOnClickListener(this)
        findViewById<EditText>(ViewIds.nickNameInut).addTextChangedListener(NickNameTextWatcher())
    }

    override fun onClick(v: View?) {
        v?.let {
            when (it.id) {
                R.id.cityLayout, R.id.cityInput -> {
                    // The dialog opens on currentCityName; a confirm writes the name into the city
                    // field and re-derives currentCityName from that displayed text.
                    var dialog = WhaleLocationDialogFragment.newInstance(currentCityName)
                    dialog.setDialogStyleCoupleCallback(object : WhaleLocationDialogFragment.DialogStyleCoupleCallback{
                        override fun onPositiveButtonClick(province: String, city: String): Boolean {
                            // An empty city means only a province was chosen, so the province name
                            // is shown and used for the id lookup.
                            if(TextUtils.isEmpty(city)){
                                findViewById<TextView>(ViewIds.cityInput).text = province
                            }else{
                                findViewById<TextView>(ViewIds.cityInput).text = city
                            }
                            currentCityName = CityManager.getCityIdByName(findViewById<TextView>(ViewIds.cityInput).text.toString())
                            return false
                        }

                        override fun onNegativeButtonClick(): Boolean {
                            return false
                        }

                    })
                    // show can throw IllegalStateException when the activity state is already
                    // saved; the error is only logged and no dialog appears.
                    try {
                        dialog.show(supportFragmentManager,"locationdialog")
                    }catch (e: IllegalStateException) {
                        LogTrack.error(e.message)
                    }
                }
                R.id.genderLayout, R.id.genderInput -> {
                    showSexDialog()
                }
                R.id.birthLayout ,R.id.birthInput -> {
                    showBirthDialog()
                }
                R.id.userAvatar -> {
                    // Navigation starts only inside the permission callback; the tracking event
                    // below is sent on every avatar tap, even if permission is refused.
                    PicPermissionHelper.requestSdcardPermission {
                        Navigator
                            .from("expectopatronum://photo_select")
                            .forResult(photoRequestCode,this@WhaleUserInfoEditActivity)
                            .start()
                    }
                    UtTrackHelper.commitTrack("设置页_修改资料页","点击用户头像",null)
                }
            }
        }
    }

    override fun initStatusBarDark(): Boolean {
        return false
    }

    override fun needUpdateStatusBarWithinSkin(): Boolean {
        return false
    }

    /**
     * The factory builds the view model, scoped to this activity, so later calls get the same
     * instance.
     */
    private fun getCommonViewModel() : ProfileEditViewModel{
        return ViewModelProviders.of(this, UserInfoEditViewModelFactory()).get(ProfileEditViewModel::class.java)
    }

    /**
     * Copies the current user into the form and sets currentCityName; with no current user every
     * field keeps its layout default.
     */
    private fun getFastClickInterrupt(){
        user = UserManager.getInstance().getCurrentUser()
        if(user != null){
            if(!TextUtils.isEmpty(user!!.headFile)){
                var options = ImageOptions()
                // Requests the avatar at 80dp square in pixels for this density.
                options.setWidth(DensityUtil.dp2px(80.0f))
                options.setHeight(DensityUtil.dp2px(80.0f))
                ImageLoaderFacade.display(findViewById<RemoteImageView>(ViewIds.userAvatar),user!!.headFile,options)
            }

            findViewById<EditText>(ViewIds.nickNameInut).setText(user!!.name)
            findViewById<EditText>(ViewIds.idInput).setText(user!!.uniqId)
            // A uniqIdChanged of zero or below keeps the id field editable in the edit color; any
            // positive value disables it and swaps the tip text.
            if(user!!.uniqIdChanged <=0){
                //还没有修改过
                findViewById<EditText>(ViewIds.idInput).isEnabled = true
                findViewById<EditText>(ViewIds.idInput).textColor = resources.getColor(R.color.userinfoedit_edit_color)
                findViewById<TextView>(ViewIds.idTip).setText(R.string.whale_id_edit_hint)
            }else{
                findViewById<EditText>(ViewIds.idInput).isEnabled = false
                findViewById<EditText>(ViewIds.idInput).textColor = resources.getColor(R.color.userinfoedit_text_color)
                findViewById<TextView>(ViewIds.idTip).setText(R.string.whale_id_edited_hint)
            }
            if(TextUtils.isEmpty(user!!.birth)){
                findViewById<TextView>(ViewIds.birthInput).hint = "点击选择"
            }else{
                findViewById<TextView>(ViewIds.birthInput).text = user!!.birth
            }
            findViewById<TextView>(ViewIds.genderInput).text = genderToText(user!!.gender)
            // An empty city or "0" counts as unset and shows the pick hint; the text set here may
            // be overwritten by loadCityName.
            if(TextUtils.isEmpty(user!!.currentCity) || user!!.currentCity.equals("0")){
                findViewById<TextView>(ViewIds.cityInput).hint = "点击选择"
            }else{
                findViewById<TextView>(ViewIds.cityInput).text = user!!.currentCity
            }

            if(TextUtils.isEmpty(user!!.slogan)){
                findViewById<EditText>(ViewIds.signInput).hint = "还未设置签名，快写一个吧！"
            }else{
                findViewById<EditText>(ViewIds.signInput).setText(user!!.slogan)
            }
            // A null currentCity becomes "" both for the name lookup and for currentCityName.
            loadCityName(user!!.currentCity ?: "")
            currentCityName = user!!.currentCity ?: ""
        }
   }

    //根据城市id查询城市名并显示
    private fun loadCityName(cityId : String){
       // The id-to-name lookup runs on the io scheduler and writes straight into the city field;
       // it emits no items, and subscribe is given no callbacks.
       Observable.create(object : ObservableOnSubscribe<String>{
           override fun subscribe(emitter: ObservableEmitter<String>) {
               val cityName = CityManager.getCityNameById(cityId)
               // The unknown-city result from CityManager leaves the field showing the pick hint
               // instead of a name.
               if(!cityName.equals("城市未知")){
                   findViewById<TextView>(ViewIds.cityInput).text=cityName
               }else {
                   findViewById<TextView>(ViewIds.cityInput).hint="点击选择"
               }
           }
       }).subscribeOn(Schedulers.io()).subscribe()
    }

    /**
     * Any code outside 0–2 falls back to the label for 0, e.g. 5 shows the same text as 0.
     */
    private fun genderToText(gender: Int): String {
        return when(gender){
            0 -> "未知"
            1 -> "男"
            2 -> "女"
            else -> "未知"
        }
    }

    /**
     * Reverse of genderToText; any label it does not list, including an empty field, maps to 0.
     */
    private fun genderFromText(gender: String): Int {
        return when(gender){
            "未知" -> 0
            "男" -> 1
            "女" -> 2
            else -> 0
        }
    }

    /**
     * Whitespace-only values fail because each value is trimmed before the check; on failure a
     * toast is shown and nothing is collected or saved.
     */
    private fun validateInput() : Boolean{
        val nickName = findViewById<EditText>(ViewIds.nickNameInut).text.toString()
        if (TextUtils.isEmpty(nickName.trim())) {
            ToastUtil.showToast("用户昵称不能为空~")
            return false
        }
        val id = findViewById<EditText>(ViewIds.idInput).text.toString()
        if (TextUtils.isEmpty(id.trim())) {
            ToastUtil.showToast("用户id不能为空~")
            return false
        }
        return true
    }


    /**
     * Order matters: fields are validated, then copied into editingUser, and only then is
     * hasUnsavedChanges asked, so the check sees the edits just made.
     */
    override fun onActionViewClick(actionView: ActionView?) {
        actionView?.let {
            if(it.id == actionDoneId){
                if(validateInput()){
                    collectUserInput()
                    when (mUserInfoEditViewModel.hasUnsavedChanges()) {
                        false ->ToastUtil.showToast("您未修改任何资料")
                        true -> mUserInfoEditViewModel.saveProfile(findViewById<StateLayout>(ViewIds.stateLayout))
                    }
                }
            }else{
                super.onActionViewClick(actionView)
            }
        }
    }

    /**
     * Pre-selects the date in the birth field. For example, "1990-05-20" splits into three parts
     * giving 1990/05/20. An empty field splits to one part and falls back to 1999/1/1.
     */
    private fun showBirthDialog() {
        val birthday = findViewById<TextView>(ViewIds.birthInput).text.toString()
        val birthArray= birthday.split("-")
        var year = "1999"
        var month = "1"
        var day = "1"
        if (birthArray.isNotEmpty() && birthArray.size == 3) {
            year = birthArray[0]
            month = birthArray[1]
            day = birthArray[2]
        }
        val dialog = WhaleBirthChooseDialogFragment.newIntance(year, month, day)
        dialog.setOnBirthDateClickListener(object : WhaleBirthChooseDialogFragment.OnBirthDateClickListener{
            override fun onConfirm(yearString: String?, monthString: String?, dayString: String?) {
                try {
                    yearString?.let {
                        monthString?.let {
                            dayString?.let {
                                // The joined strings must match the pattern including its literal
                                // characters. If they do not, parse throws, the empty catch
                                // swallows it, and the birth field keeps its old value. On
                                // success, the field is rewritten as yyyy-MM-dd, which
                                // showBirthDialog can split again.
                                val currentDate = yearString + monthString + dayString
                                val chineseFormatter = SimpleDateFormat("yyyy年MM月dd日")
                                val chineseDate: Date = chineseFormatter.parse(currentDate)
                                val dateformatter = SimpleDateFormat("yyyy-MM-dd")
                                val formatterDate = dateformatter.format(chineseDate)
                                findViewById<TextView>(ViewIds.birthInput).text = formatterDate
                            }
                        }
                    }
                }catch (e: Exception) {

                }
            }

            override fun onCancel() {

            }

        })
        // The dialog is attached to the activity JumperManager reports as current, cast to
        // FragmentActivity; the cast throws if that activity is of another type.
        DialogHelper.showDialog(dialog, JumperManager.getInstance().getCurrentActivity() as FragmentActivity, "birthChoose")
    }

    /**
     * Overwrites editingUser from the form. Example: a nickname of "  Ann\nLee " is stored as "Ann
     * Lee". The city is stored as the id CityManager finds for the displayed name, not the name
     * itself.
     */
    private fun collectUserInput() {
        val editingUser = mUserInfoEditViewModel.editingUser
        editingUser.name = findViewById<EditText>(ViewIds.nickNameInut).text.trim().toString().replace("\n", " ")
        editingUser.uniqId = findViewById<EditText>(ViewIds.idInput).text.toString()
        editingUser.birth = findViewById<TextView>(ViewIds.birthInput).text.toString()
        editingUser.gender = genderFromText(findViewById<TextView>(ViewIds.genderInput).text.toString())
        editingUser.currentCity = (CityManager
            .getCityIdByName(findViewById<TextView>(ViewIds.cityInput)
                .text.toString()))
        editingUser.slogan = findViewById<EditText>(ViewIds.signInput).text.toString()
    }

    override fun isApplySkinBg(): Boolean {
        return false
    }

    override fun initActionBarTitle(): String {
        return ""
    }

    /**
     * The chosen label is written as shown and converted to a code only later, by genderFromText
     * in collectUserInput.
     */
    private fun showSexDialog() {
        val dialog = WhaleSexChooseDialog()
        dialog?.setOnSexChooseDialogListener(object : WhaleSexChooseDialog.OnSexChooseDialogListener{
            override fun onConfrm(sex: String) {
                findViewById<TextView>(ViewIds.genderInput).text = sex
                dialog!!.dismissAllowingStateLoss()
            }

            override fun onCancle() {
                dialog!!.dismissAllowingStateLoss()
            }
        })
        DialogHelper.showDialog(dialog,JumperManager.getInstance().getCurrentActivity() as FragmentActivity,"sexChoose")
    }

    /**
     * Requires both RESULT_OK and photoRequestCode; cancelled picks and other request codes leave
     * the avatar unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(Activity.RESULT_OK == resultCode){
            if(photoRequestCode == requestCode){
                PicPermissionHelper.invokeWithFirstPath(data) { uri ->
                    LogTrack.debug("WhaleUserInfoEditActivity path: $uri")
                    var options = ImageOptions()
                    // PreferIgnoreCache makes the view load the newly picked local file instead of
                    // a cached image.
                    options.setCachePolicy(ImageCachePolicyEnum.PreferIgnoreCache)
                    ImageLoaderFacade.display(findViewById<RemoteImageView>(ViewIds.userAvatar),
                        ImageLoaderFacade.fileUri(uri),options)
                    // Upload starts right away with the state layout for progress, whether or not
                    // Done is pressed later.
                    this@WhaleUserInfoEditActivity.mUserInfoEditViewModel.uploadHeadImage(uri,findViewById<StateLayout>(ViewIds.stateLayout))
                }
            }
        }
    }

    override fun onDestroy() {
        // Reflects the state last copied in by collectUserInput; edits never submitted with Done
        // do not trigger the event.
        if (mUserInfoEditViewModel.hasUnsavedChanges()) {
            //资料有修改时发送资料同步事件
            EventCenter2.getInstance().post(ProfileSyncEvent())
        }
        super.onDestroy()
    }

    /**
     * Only moves the cursor to the end of the nickname, id and signature inputs, so it must run
     * after they are prefilled.
     */
    private fun applyInputFilters() {
        EditTextUtil.moveCursorToEnd(findViewById<EditText>(ViewIds.nickNameInut))
        EditTextUtil.moveCursorToEnd(findViewById<EditText>(ViewIds.idInput))
        EditTextUtil.moveCursorToEnd(findViewById(ViewIds.signInput))
    }
}
