// The view accessors the kotlin-android-extensions plugin generated for layout whale_activity_webview (the plugin is not
// part of this build): one property per view id, looked up with findViewById on the activity.
package kotlinx.android.synthetic.main.whale_activity_webview

import android.app.Activity
import android.webkit.WebView
import com.selvanix.music.uikit.statelayout.StateLayout
import com.sl.whale.R

val Activity.stateLayout: StateLayout get() = findViewById<StateLayout>(R.id.stateLayout)!!
val Activity.webView: WebView get() = findViewById<WebView>(R.id.webView)!!
