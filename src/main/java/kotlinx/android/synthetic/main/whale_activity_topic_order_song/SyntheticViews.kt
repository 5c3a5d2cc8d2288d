// The view accessors the kotlin-android-extensions plugin generated for layout whale_activity_topic_order_song (the plugin is not
// part of this build): one property per view id, looked up with findViewById on the activity.
package kotlinx.android.synthetic.main.whale_activity_topic_order_song

import android.app.Activity
import android.view.View
import com.sl.whale.R

val Activity.back: View get() = findViewById<View>(R.id.back)!!
