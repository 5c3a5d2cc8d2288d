/*
 * Lets a tester edit one float setting, the chord volume, kept in WhaleSharePreference under a
 * fixed key. When the content view is ready, the saved value fills the input, or 0 if nothing is
 * saved, and the cursor moves to the end. Tapping the set button parses the text and writes it
 * back under the same key.
 */
package com.sl.whale.module.demo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.widget.Button
import android.widget.EditText

import com.sl.whale.AppIds
import com.sl.whale.R
import com.sl.whale.common.base.WhaleUiActivity
import com.sl.whale.common.util.EditTextUtil
import com.sl.whale.common.util.extension.clickWithTrigger
import com.sl.whale.module.profile.util.WhaleSharePreference
import com.selvanix.music.util.ToastUtil

class DemoDebugConfigActivity : WhaleUiActivity() {

    override fun onContentViewInit(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = inflaterView(inflater, R.layout.activity_layout_debug_config, container)
        return layout
    }

    /**
     * Lazy, so the view is looked up on first use in onContentViewCreated, after the layout is
     * inflated.
     */
    private val chordVolumeInput: EditText by lazy { findViewById<EditText>(AppIds.ViewIds.chord_volume_input) }
    private val chordVolumeSet: Button by lazy { findViewById<Button>(AppIds.ViewIds.chord_volume_set) }


    override fun onContentViewCreated(view: View?) {
        chordVolumeInput.setText(getVolumeSetting("key_debug_config_chord_volume").toString())
        EditTextUtil.moveCursorToEnd(chordVolumeInput)
        chordVolumeSet.clickWithTrigger {
            saveVolumeSetting("key_debug_config_chord_volume", chordVolumeInput.text.toString(), "弹奏增益设置")
        }
    }

    private fun saveVolumeSetting(key: String, volume: String, tips: String) {
        // Empty input saves nothing and shows no toast.
        if (volume.isEmpty()) return
        var result = 0.0f
        // Text that is not a number, such as "abc", leaves result at 0.0f. That value is still
        // saved, and the toast reports success with the raw text. Input "1.5" saves 1.5f.
        try {
            result = volume.toFloat()
        } catch (e: Exception) {
        }
        WhaleSharePreference.instance.putFloatForWhale(key, result)
        ToastUtil.showToast("$tips $volume 成功!")
    }

    private fun getVolumeSetting(key: String): Float {
        return WhaleSharePreference.instance.getFloatForWhale(key, 0f)
    }

    override fun initUiModel(): Int = 4

    companion object
}
