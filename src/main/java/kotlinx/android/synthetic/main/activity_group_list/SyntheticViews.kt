// The view accessors the kotlin-android-extensions plugin generated for layout activity_group_list (the plugin is not
// part of this build): one property per view id, looked up with findViewById on the activity.
package kotlinx.android.synthetic.main.activity_group_list

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.sl.whale.R

val Activity.iv_back: View get() = findViewById<View>(R.id.iv_back)!!
val Activity.tv_group_count: TextView get() = findViewById<TextView>(R.id.tv_group_count)!!
