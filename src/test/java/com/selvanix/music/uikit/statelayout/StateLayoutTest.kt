/*
 * Checks how StateLayout switches states. Each of Loading, Error and Empty shows its own view and
 * sets the previous one to GONE, while the content added as a child becomes INVISIBLE. INIT brings
 * the content back and hides the rest. changeState returns true on a change and false when asked
 * for the current state. A click on a state view reports that state to the listener, and a custom
 * empty view set beforehand replaces the default.
 */
package com.selvanix.music.uikit.statelayout

import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.TextView
import com.selvanix.music.component.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StateLayoutTest {

    @Test
    fun switchesBetweenContentLoadingErrorAndEmpty() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val layout = StateLayout(activity)
        val content = TextView(activity)
        content.text = "content"
        layout.addView(content)
        activity.setContentView(layout)
        val clicks = mutableListOf<StateLayout.State?>()
        layout.setOnClickStateLayoutListener { clicks.add(it) }

        assertTrue(layout.changeState(StateLayout.State.Loading))
        val loading = layout.getStateView(StateLayout.State.Loading)
        assertEquals(View.VISIBLE, loading.visibility)
        // INVISIBLE rather than GONE keeps the content's place in the layout while it is covered.
        assertEquals(View.INVISIBLE, content.visibility)
        assertEquals(activity.getString(R.string.uikit_state_loading),
                (loading.findViewById<TextView>(R.id.uikit_state_text)).text.toString())

        assertTrue(layout.changeState(StateLayout.State.Error))
        val error = layout.errorLayout
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(View.GONE, loading.visibility)
        assertEquals(View.INVISIBLE, content.visibility)
        error.performClick()
        // One click produces one callback, carrying the state on show.
        assertEquals(listOf<StateLayout.State?>(StateLayout.State.Error), clicks)
        // Asking for the same state again changes nothing and returns false.
        assertFalse(layout.changeState(StateLayout.State.Error))

        layout.changeState(StateLayout.State.Empty)
        assertEquals(View.VISIBLE, layout.emptyLayout.visibility)
        assertEquals(View.GONE, error.visibility)

        assertTrue(layout.changeState(StateLayout.State.INIT))
        assertEquals(View.VISIBLE, content.visibility)
        assertEquals(View.GONE, layout.emptyLayout.visibility)
        assertEquals(View.GONE, error.visibility)
        assertEquals(StateLayout.State.INIT, layout.state)
    }

    @Test
    fun aCustomEmptyLayoutReplacesTheDefaultOne() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val layout = StateLayout(activity)
        val custom = TextView(activity)
        // The custom view is set before any state change, and this layout is never put into the
        // activity. Showing Empty must still attach the view and make it visible.
        layout.setEmptyLayout(custom)
        layout.changeState(StateLayout.State.Empty)
        assertEquals(custom, layout.emptyLayout)
        assertEquals(View.VISIBLE, custom.visibility)
        assertNotNull(custom.parent)
    }
}
