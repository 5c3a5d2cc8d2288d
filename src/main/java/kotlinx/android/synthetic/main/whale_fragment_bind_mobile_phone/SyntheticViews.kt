// The view accessors the kotlin-android-extensions plugin generated for layout whale_fragment_bind_mobile_phone (the plugin is not
// part of this build): one property per view id, looked up with findViewById on the fragment's view.
package kotlinx.android.synthetic.main.whale_fragment_bind_mobile_phone

import android.support.v4.app.Fragment
import android.view.View
import android.widget.TextView
import com.sl.whale.R

val Fragment.bind_phone_close: View get() = view!!.findViewById<View>(R.id.bind_phone_close)!!
val Fragment.bind_phone_jump_cancel: View get() = view!!.findViewById<View>(R.id.bind_phone_jump_cancel)!!
val Fragment.bind_phone_next_step: View get() = view!!.findViewById<View>(R.id.bind_phone_next_step)!!
val Fragment.bind_phone_title: View get() = view!!.findViewById<View>(R.id.bind_phone_title)!!
val Fragment.clearPhoneInput: View get() = view!!.findViewById<View>(R.id.clearPhoneInput)!!
val Fragment.messageCodeError: View get() = view!!.findViewById<View>(R.id.messageCodeError)!!
val Fragment.messageCodeInput: View get() = view!!.findViewById<View>(R.id.messageCodeInput)!!
val Fragment.messageCodeInputLayout: View get() = view!!.findViewById<View>(R.id.messageCodeInputLayout)!!
val Fragment.phoneEdit: View get() = view!!.findViewById<View>(R.id.phoneEdit)!!
val Fragment.phoneLayout: View get() = view!!.findViewById<View>(R.id.phoneLayout)!!
val Fragment.time: TextView get() = view!!.findViewById<TextView>(R.id.time)!!
