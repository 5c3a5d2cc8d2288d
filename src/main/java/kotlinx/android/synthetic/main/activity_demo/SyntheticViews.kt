// The view accessors the kotlin-android-extensions plugin generated for layout activity_demo (the plugin is not
// part of this build): one property per view id, looked up with findViewById on the activity.
package kotlinx.android.synthetic.main.activity_demo

import android.app.Activity
import android.widget.TextView
import com.sl.whale.R

val Activity.demoUtdid: TextView get() = findViewById<TextView>(R.id.demoUtdid)!!
val Activity.device_score: TextView get() = findViewById<TextView>(R.id.device_score)!!
