// The view accessors the kotlin-android-extensions plugin generated for layout whale_activity_bind_mobile_phone (the plugin is not
// part of this build): one property per view id, looked up with findViewById on the activity.
package kotlinx.android.synthetic.main.whale_activity_bind_mobile_phone

import android.app.Activity
import android.view.View
import com.sl.whale.R
import com.sl.whale.component.mediaplayer.WhaleVideoView

val Activity.videoView: WhaleVideoView get() = findViewById<WhaleVideoView>(R.id.videoView)!!
val Activity.viewBg: View get() = findViewById<View>(R.id.viewBg)!!
