/*
 * A dialog offering quick login. The host sets mXiamiQuickLoginClick before showing it. The login
 * button records a click, runs that callback and then dismisses the dialog. The refuse button and
 * the root view both record a refusal and dismiss it. An exposure track is sent each time the view
 * is created.
 */
package com.sl.whale.module.login.view

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sl.whale.R
import com.sl.whale.component.usertrack.UtTrackHelper

class XiamiQuickLoginDialog : DialogFragment() {

    /**
     * When left null, the login button only records the click and dismisses the dialog.
     */
    var mXiamiQuickLoginClick: (()->Unit)? =null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.barrage_guide_dialog_style)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A null inflater yields a null view, so no listeners are attached and the dialog has no
        // content.
        val view = inflater?.inflate(R.layout.whale_fragment_xiami_login_dialog, container, false)
        view?.findViewById<View>(R.id.whale_xiami_quick_login_refuse)?.setOnClickListener {
            UtTrackHelper.commitClick("一键登录注册页", "点击拒绝")
            dialogDismiss()
        }
        view?.findViewById<View>(R.id.whale_xiami_login_root_view)?.setOnClickListener {
            UtTrackHelper.commitClick("一键登录注册页", "点击拒绝")
            dialogDismiss()
        }
        view?.findViewById<View>(R.id.whale_xiami_quick_login)?.setOnClickListener {
            UtTrackHelper.commitClick("一键登录注册页", "点击登录")
            mXiamiQuickLoginClick?.invoke()
            dialogDismiss()
        }
        UtTrackHelper.commitClickTrack("虾米登录弹框页", "页面曝光", hashMapOf<String, Any>())

       return view
    }

    fun dialogDismiss(){
       try {
           // Using the state-loss variant lets the dialog close even after its state was saved;
           // any exception is printed rather than thrown.
           dismissAllowingStateLoss()
       }catch (ex:Exception){
           ex.printStackTrace()
       }
    }

}
