// The view accessors the kotlin-android-extensions plugin generated for layout whale_fragment_solo_tuning_panel (the plugin is not
// part of this build): one property per view id, looked up with findViewById on the view (the ".view" form).
package kotlinx.android.synthetic.main.whale_fragment_solo_tuning_panel.view

import android.view.View
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import com.sl.whale.R

val View.accompany_volume_progress: SeekBar? get() = findViewById(R.id.accompany_volume_progress)
val View.origin_volume_progress: SeekBar? get() = findViewById(R.id.origin_volume_progress)
val View.accompany_volume: TextView? get() = findViewById(R.id.accompany_volume)
val View.origin_volume: TextView? get() = findViewById(R.id.origin_volume)
val View.layout_ear_echo: View? get() = findViewById(R.id.layout_ear_echo)
val View.switch_ear_echo: Switch? get() = findViewById(R.id.switch_ear_echo)
val View.view_ear_echo_line: View? get() = findViewById(R.id.view_ear_echo_line)
val View.layout_rising_falling: View? get() = findViewById(R.id.layout_rising_falling)
val View.button_falling_tone: View? get() = findViewById(R.id.button_falling_tone)
val View.text_pitch_value: TextView? get() = findViewById(R.id.text_pitch_value)
val View.button_rising_tone: View? get() = findViewById(R.id.button_rising_tone)
val View.text_original_key: TextView? get() = findViewById(R.id.text_original_key)
val View.tuning_panel_root_view: View? get() = findViewById(R.id.tuning_panel_root_view)
val View.tuning_panel_container: View? get() = findViewById(R.id.tuning_panel_container)
