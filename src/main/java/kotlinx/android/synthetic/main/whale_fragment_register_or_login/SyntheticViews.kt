// The view accessors the kotlin-android-extensions plugin generated for layout whale_fragment_register_or_login (the plugin is not
// part of this build): one property per view id, looked up with findViewById on the fragment's view.
package kotlinx.android.synthetic.main.whale_fragment_register_or_login

import android.support.v4.app.Fragment
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.module.login.view.widget.GetMessageCodeButton

/**
 * Each getter below runs a fresh findViewById on every read, with no cache. It throws
 * NullPointerException in two cases: when the fragment has no view yet or no longer has one
 * (view!!), and when the current layout lacks the id (the second !!).
 */
val Fragment.agreeLayout_ex: View get() = view!!.findViewById<View>(R.id.agreeLayout_ex)!!
val Fragment.agreeLayout_ex_login_and_register: View get() = view!!.findViewById<View>(R.id.agreeLayout_ex_login_and_register)!!
val Fragment.clearPhoneInput: View get() = view!!.findViewById<View>(R.id.clearPhoneInput)!!
val Fragment.loginHelp: View get() = view!!.findViewById<View>(R.id.loginHelp)!!
/**
 * The property is typed as GetMessageCodeButton, so a view with this id of any other class fails
 * with ClassCastException where the property is read.
 */
val Fragment.mGetMessageCode: GetMessageCodeButton get() = view!!.findViewById<GetMessageCodeButton>(R.id.mGetMessageCode)!!
val Fragment.messageCodeError: TextView get() = view!!.findViewById<TextView>(R.id.messageCodeError)!!
/**
 * The EditText and TextView types let callers read or set text and errors without casting, unlike
 * the plain View properties.
 */
val Fragment.messageCodeInput: EditText get() = view!!.findViewById<EditText>(R.id.messageCodeInput)!!
val Fragment.other_login_way: View get() = view!!.findViewById<View>(R.id.other_login_way)!!
val Fragment.phoneEdit: View get() = view!!.findViewById<View>(R.id.phoneEdit)!!
val Fragment.textPrivacy: View get() = view!!.findViewById<View>(R.id.textPrivacy)!!
val Fragment.textUserAgreement: View get() = view!!.findViewById<View>(R.id.textUserAgreement)!!
val Fragment.whale_qq_login: View get() = view!!.findViewById<View>(R.id.whale_qq_login)!!
val Fragment.whale_weixin_login: View get() = view!!.findViewById<View>(R.id.whale_weixin_login)!!
val Fragment.whale_xiami_login: View get() = view!!.findViewById<View>(R.id.whale_xiami_login)!!
val Fragment.time: TextView get() = view!!.findViewById<TextView>(R.id.time)!!
