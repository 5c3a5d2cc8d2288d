// The view accessors the kotlin-android-extensions plugin generated for layout whale_activity_register_or_login (the plugin is not
// part of this build): one property per view id, looked up with findViewById on the activity.
package kotlinx.android.synthetic.main.whale_activity_register_or_login

import android.app.Activity
import android.view.View
import com.sl.whale.R

val Activity.registerOrLoginStateContent: View get() = findViewById(R.id.registerOrLoginStateContent)
val Activity.userInfoEditContent: View get() = findViewById(R.id.userInfoEditContent)
