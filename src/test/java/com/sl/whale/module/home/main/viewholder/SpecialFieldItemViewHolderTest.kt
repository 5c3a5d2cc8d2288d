/*
 * Builds a SpecialFieldItemViewHolder row inside a bare FrameLayout under Robolectric and binds it
 * to a model that Gson parses from JSON. It then reads the title, level and tips views back from
 * the returned row and checks the row's opacity for a field that is not open.
 */
package com.sl.whale.module.home.main.viewholder

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.google.gson.Gson
import com.sl.whale.R
import com.sl.whale.module.home.main.model.SpecialFieldItemModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A special-field row of the home list shows its title, levels and tips, dimmed while locked. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SpecialFieldItemViewHolderTest {

    @Test
    fun aRowShowsTheFieldItWasGiven() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val holder = SpecialFieldItemViewHolder()
        val view = holder.initView(FrameLayout(activity))
        // Gson fills the model by matching these keys to SpecialFieldItemModel's fields, so a
        // renamed field would silently stay at its default. Setting isOpen to false is what makes
        // this the locked case.
        val model = Gson().fromJson("""{"title":"古风专场","subtitle":"五首歌","currentLevel":2,"totalLevel":5,"tips":"再过一关得红包","isOpen":false}""",
                SpecialFieldItemModel::class.java)

        holder.bindData(model, 0, null)

        assertEquals("古风专场", view.findViewById<TextView>(R.id.special_field_title).text.toString())
        // currentLevel 2 and totalLevel 5 are expected to show as "2/5".
        assertEquals("2/5", view.findViewById<TextView>(R.id.special_field_level).text.toString())
        assertEquals(View.VISIBLE, view.findViewById<TextView>(R.id.special_field_tips).visibility)
        // With a delta of 0, the alpha must be exactly 0.5.
        assertEquals(0.5f, view.alpha, 0f)
    }
}
