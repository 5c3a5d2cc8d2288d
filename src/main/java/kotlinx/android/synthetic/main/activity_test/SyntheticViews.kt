// The view accessors the kotlin-android-extensions plugin generated for layout activity_test (the plugin is not
// part of this build): one property per view id, looked up with findViewById on the activity.
package kotlinx.android.synthetic.main.activity_test

import android.app.Activity
import com.sl.whale.R
import com.sl.whale.module.whalegroup.edit.ui.flexboxtaglayout.WhaleFlexBoxLayout

val Activity.tagLayout: WhaleFlexBoxLayout get() = findViewById<WhaleFlexBoxLayout>(R.id.tagLayout)!!
