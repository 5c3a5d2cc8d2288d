// The view accessors the kotlin-android-extensions plugin generated for layout whale_activity_register_or_login (the plugin is not
// part of this build): one property per view id, looked up with findViewById on the activity.
package kotlinx.android.synthetic.main.whale_activity_register_or_login

import android.app.Activity
import android.view.View
import com.sl.whale.R
import com.sl.whale.component.mediaplayer.WhaleVideoView

val Activity.image_back: View get() = findViewById<View>(R.id.image_back)!!
val Activity.registerOrLoginContent: View get() = findViewById<View>(R.id.registerOrLoginContent)!!
val Activity.registerOrLoginStateContent: View get() = findViewById<View>(R.id.registerOrLoginStateContent)!!
val Activity.userInfoEditContent: View get() = findViewById<View>(R.id.userInfoEditContent)!!
val Activity.videoView: WhaleVideoView get() = findViewById<WhaleVideoView>(R.id.videoView)!!
val Activity.viewBg: View get() = findViewById<View>(R.id.viewBg)!!
