/*
 * Builds a WhaleCheckableImageButton in the app's context, after checking that the package name
 * and app_name string come from the app's own resources. It then verifies that the checked state
 * shows up in drawableState.
 */
package com.sl.whale.common.view

import android.support.v7.view.ContextThemeWrapper
import com.sl.whale.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The build, the generated R, the manifest and the app's resources working together through one view of the app. */
@RunWith(RobolectricTestRunner::class)
class WhaleCheckableImageButtonTest {
    @Test
    fun checkedStateShowsInDrawableStateUnderTheAppTheme() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals("com.sl.whale", app.packageName)
        assertEquals("Whale", app.getString(R.string.app_name))
        val context = ContextThemeWrapper(app, R.style.Theme_AppCompat_Light)
        val button = WhaleCheckableImageButton(context)
        assertFalse(button.drawableState.contains(android.R.attr.state_checked))
        button.toggle()
        assertTrue(button.isChecked)
        assertTrue(button.drawableState.contains(android.R.attr.state_checked))
        // Setting true on an already checked button keeps state_checked, so setChecked does not
        // flip the state the way toggle does.
        button.setChecked(true)
        assertTrue(button.drawableState.contains(android.R.attr.state_checked))
    }
}
