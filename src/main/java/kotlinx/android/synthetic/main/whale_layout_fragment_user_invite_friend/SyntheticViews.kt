// The view accessors the kotlin-android-extensions plugin generated for layout whale_layout_fragment_user_invite_friend (the plugin is not
// part of this build): one property per view id, looked up with findViewById on the fragment's view.
package kotlinx.android.synthetic.main.whale_layout_fragment_user_invite_friend

import android.support.v4.app.Fragment
import android.view.View
import com.sl.whale.R

val Fragment.whale_user_invite_close: View get() = view!!.findViewById<View>(R.id.whale_user_invite_close)!!
val Fragment.whale_user_invite_timeline: View get() = view!!.findViewById<View>(R.id.whale_user_invite_timeline)!!
val Fragment.whale_user_invite_wechat: View get() = view!!.findViewById<View>(R.id.whale_user_invite_wechat)!!
val Fragment.whale_user_invite_weibo: View get() = view!!.findViewById<View>(R.id.whale_user_invite_weibo)!!
val Fragment.whale_user_invite_qq: View get() = view!!.findViewById<View>(R.id.whale_user_invite_qq)!!
val Fragment.whale_user_invite_qqzone: View get() = view!!.findViewById<View>(R.id.whale_user_invite_qqzone)!!
val Fragment.whale_user_invite_more: View get() = view!!.findViewById<View>(R.id.whale_user_invite_more)!!
