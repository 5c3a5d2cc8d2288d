// The view accessors the kotlin-android-extensions plugin generated for layout activity_record (the plugin is not
// part of this build): one property per view id, looked up with findViewById on the activity.
package kotlinx.android.synthetic.main.activity_record

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.sl.whale.R

val Activity.close_guide: View get() = findViewById<View>(R.id.close_guide)!!
val Activity.image_close_skip_prelude: ImageView get() = findViewById<ImageView>(R.id.image_close_skip_prelude)!!
val Activity.layout_rerecord_selector: FrameLayout get() = findViewById<FrameLayout>(R.id.layout_rerecord_selector)!!
val Activity.layout_skip_prelude: View get() = findViewById<View>(R.id.layout_skip_prelude)!!
val Activity.text_skip_prelude: TextView get() = findViewById<TextView>(R.id.text_skip_prelude)!!
val Activity.view_background: View get() = findViewById<View>(R.id.view_background)!!
val Activity.view_pause_area: View get() = findViewById<View>(R.id.view_pause_area)!!
