/*
 * Renders the profile header cell for a UserHomePO. initView inflates the layout and caches every
 * child view in lateinit fields, so it must run before bindData, which reads them. When the user
 * is logged in, bindData shows the info views and fills in name, age, city, ID, slogan, gender
 * styling and avatar, and hides the login button. When logged out, it hides the info views and
 * shows only the login button. The city name is looked up off the main thread, so it can appear
 * after the rest of the header is already drawn.
 */
package com.sl.whale.module.profile.cell.viewholder

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.module.profile.manager.LoginManager
import com.sl.whale.module.profile.model.UserHomePO
import com.sl.whale.module.profile.util.CityManager
import com.sl.whale.module.profile.util.UserManager
import com.selvanix.music.common.service.business.rxapi.RxSchedulers
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.image.view.RemoteImageView
import com.selvanix.music.navigator.Navigator
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.util.ContextUtil
import com.selvanix.music.util.DensityUtil
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
import java.text.SimpleDateFormat
import java.util.Date

@LegoViewHolder(bean = UserHomePO::class)
class UserHeadInfoViewHolder : ILegoViewHolder {

    private lateinit var mView: View
    private lateinit var mNickName: TextView
    private lateinit var mAge: TextView
    private lateinit var mCity: TextView
    private lateinit var mId: TextView
    private lateinit var mDesc: TextView
    private lateinit var mUserAvatar: RemoteImageView
    private lateinit var mLogin: Button
    private lateinit var mSexAgeLayout: ViewGroup
    private lateinit var mSex: ImageView
    /**
     * Avatar load options: 105dp square converted to pixels, built once per holder and reused on
     * every bind.
     */
    private val config: ImageOptions = ImageOptions.Builder(DensityUtil.dip2px(105.0f), DensityUtil.dip2px(105.0f)).build()


    @SuppressLint("SetTextI18n")
    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        // Data of any other type is ignored, and the views keep whatever they showed before.
        if (data is UserHomePO) {
            // The info group and the login button always get opposite visibility, so exactly one
            // of them is shown.
            if (LoginManager.getInstance().isLoggedIn) {
                showOrHideInfoLayout(View.VISIBLE)
                showOrHideLoginLayout(View.INVISIBLE)
                mNickName.text = data.name
                // A null birth string becomes empty, which fails to parse in getAge and yields the
                // unknown-age text.
                mAge.text = getAge(data.birth ?: "", data.gender)
                setCity(mCity, data.currentCity ?: "")
                mId.text = "ID: ${data.uniqId}"
                mDesc.text = getDesc(data.slogan)
                setSexIcon(data.gender)
                ImageLoaderFacade.display(mUserAvatar, data.headFile, config)
            } else {
                showOrHideInfoLayout(View.INVISIBLE)
                showOrHideLoginLayout(View.VISIBLE)
            }
            // The listener is attached in both branches, but the button is only visible in the
            // logged-out branch.
            mLogin.setOnClickListener {
                Navigator.from("expectopatronum://login").open()
            }
            // Only the owner of the profile may open the edit page
            if (data.userid == UserManager.getInstance().userId) {
                mView.setOnClickListener {
                    Navigator.from("expectopatronum://userinfo_edit").needLogin().open()
                }
            }
        }
    }

    override fun initView(parent: ViewGroup?): View {
        val context = parent?.context
        // Inflated with attachToRoot false; the list host attaches the returned view itself.
        mView = LayoutInflater.from(context).inflate(R.layout.whale_viewholder_userhome_header, parent, false)
        initViews(mView)
        return mView
    }

    private fun initViews(view: View) {
        mNickName = view.findViewById(R.id.nickname)
        mAge = view.findViewById(R.id.age)
        mCity = view.findViewById(R.id.city)
        mId = view.findViewById(R.id.id)
        mDesc = view.findViewById(R.id.desc)
        mUserAvatar = view.findViewById(R.id.userAvatar)
        mLogin = view.findViewById(R.id.login)
        mSexAgeLayout = view.findViewById(R.id.sexAgeLayout)
        mSex = view.findViewById(R.id.sex)
    }

    private fun showOrHideInfoLayout(visible: Int) {
        mNickName.visibility = visible
        mAge.visibility = visible
        mCity.visibility = visible
        mId.visibility = visible
        mDesc.visibility = visible
        mUserAvatar.visibility = visible
        mSexAgeLayout.visibility = visible
    }

    private fun showOrHideLoginLayout(visible: Int) {
        mLogin.visibility = visible
    }

    private fun getDesc(str: String?): String {
        return if (TextUtils.isEmpty(str)) {
            "还未设置签名"
        } else {
            // The !! cannot throw here because TextUtils.isEmpty returns true for null, which the
            // first branch handles.
            str!!
        }
    }

    // Resolves the city name on the io thread and shows it on the main thread
    @SuppressLint("CheckResult")
    private fun setCity(view: TextView, cityId: String) {
        // The lookup runs inside create, so ioThenMain moves it onto the io scheduler and delivers
        // the single emitted name to the main thread.
        Observable.create(ObservableOnSubscribe<String> { emitter ->
            emitter.onNext(CityManager.getCityNameById(cityId))
        }).compose(RxSchedulers.ioThenMain()).subscribe(Consumer<String> { view.text = it })
    }

    @SuppressLint("SimpleDateFormat")
    private fun getAge(birthStr: String, genderCode: Int): String {
        var age: String
        try {
            val nowTime = Date()
            // parse throws on an empty or malformed string, which sends control to the catch
            // branch.
            val birthTime = SimpleDateFormat("yyyy-MM-dd").parse(birthStr)
            val nowYear = nowTime.year
            val birthYear = birthTime.year
            // Subtracts the Date.year fields, which both count from 1900, so that offset cancels
            // out; month and day are not compared.
            age = (nowYear - birthYear).toString()
        } catch (exception: Exception) {
            // Gender code 0 is also what setSexIcon treats as unknown, so that message covers both
            // gender and age.
            age = if (genderCode == 0) {
                "性别年龄未知"
            } else {
                "年龄未知"
            }
        }
        return age
    }

    private fun setSexIcon(sexCode: Int) {
        // Code 0 and any unmapped code share the unknown background and leave mSex's background as
        // it was.
        when (sexCode) {
            0 -> {
                mSexAgeLayout.background = ContextUtil.getContext().getDrawable(R.drawable.whale_userhome_sexandage_unknown_bg)
            }
            1 -> {
                mSex.setBackgroundResource(R.drawable.whale_sex_man)
                mSexAgeLayout.background = ContextUtil.getContext().getDrawable(R.drawable.whale_userhome_sexandage_man_bg)
            }
            2 -> {
                mSex.setBackgroundResource(R.drawable.whale_sex_women)
                mSexAgeLayout.background = ContextUtil.getContext().getDrawable(R.drawable.whale_userhome_sexandage_women_bg)
            }
            else -> {
                mSexAgeLayout.background = ContextUtil.getContext().getDrawable(R.drawable.whale_userhome_sexandage_unknown_bg)
            }
        }
    }
}
