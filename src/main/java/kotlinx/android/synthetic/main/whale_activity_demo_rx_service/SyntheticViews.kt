// The view accessors the kotlin-android-extensions plugin generated for layout whale_activity_demo_rx_service (the plugin is not
// part of this build): one property per view id, looked up with findViewById on the activity.
package kotlinx.android.synthetic.main.whale_activity_demo_rx_service

import android.app.Activity
import android.view.View
import com.sl.whale.R

val Activity.test1: View get() = findViewById<View>(R.id.test1)!!
val Activity.test2: View get() = findViewById<View>(R.id.test2)!!
val Activity.test3: View get() = findViewById<View>(R.id.test3)!!
