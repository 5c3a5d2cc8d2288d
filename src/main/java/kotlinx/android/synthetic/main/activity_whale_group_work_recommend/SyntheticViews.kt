// The view accessors the kotlin-android-extensions plugin generated for layout activity_whale_group_work_recommend (the plugin is not
// part of this build): one property per view id, looked up with findViewById on the activity.
package kotlinx.android.synthetic.main.activity_whale_group_work_recommend

import android.app.Activity
import android.widget.ImageView
import com.selvanix.music.uikit.statelayout.StateLayout
import com.sl.whale.R

val Activity.recommend_record_back_iv: ImageView get() = findViewById<ImageView>(R.id.recommend_record_back_iv)!!
val Activity.recommend_record_content_layout: StateLayout get() = findViewById<StateLayout>(R.id.recommend_record_content_layout)!!
