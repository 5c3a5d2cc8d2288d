/*
 * Builds a WhaleReportChooseDialog from three hand-made WhaleReportItemModel rows, shows it in a
 * bare FragmentActivity, and lays its view out so the RecyclerView creates rows. A listener set on
 * the dialog before show hooks each WhaleReportItemViewHolder as it is created and records the
 * data of any tapped row. The test checks the titles, the last row's divider, that a tap hands on
 * the row's own model, and that cancel closes the sheet without another tap.
 */
package com.sl.whale.module.produce.record.report

import android.app.Application
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.module.common.view.widget.CommonOnClickListener
import com.sl.whale.module.produce.record.report.model.WhaleReportItemModel
import com.sl.whale.module.produce.record.report.viewholder.WhaleReportItemViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.uikit.lego.OnLegoViewHolderListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * G8 (report a song problem): the choice sheet lists the report reasons, hands a tapped reason to
 * the click listener the report helper sets, and closes on cancel.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class G8ReportChooseDialogTest {

    /**
     * For three titles this gives ids 1, 2, 3 and showLine true, true, false.
     */
    private fun reasons(vararg titles: String): ArrayList<Any> = ArrayList<Any>().apply {
        titles.forEachIndexed { i, t ->
            add(WhaleReportItemModel().also { it.id = i + 1; it.title = t; it.showLine = i != titles.size - 1 })
        }
    }

    /**
     * Measures at exactly 1080 wide and at most 1920 high, then lays out at the measured height.
     * Without this the RecyclerView has no child rows.
     */
    private fun layOut(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        view.layout(0, 0, 1080, view.measuredHeight)
    }

    @Test
    fun G8_listsTheReasons_tapReportsTheChosenOne_cancelCloses() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val items = reasons("作品有杂音", "伴奏质量差", "歌词有误/有错别字")
        val tapped = ArrayList<Any>()
        val dialog = WhaleReportChooseDialog.newInstance(items)
        // Set before show, so it is in place when layOut creates the rows.
        dialog.onLegoViewHolderListener = object : OnLegoViewHolderListener {
            override fun onCreate(viewHolder: ILegoViewHolder) {
                if (viewHolder is WhaleReportItemViewHolder) {
                    viewHolder.setCommonClickListenr(CommonOnClickListener { _, data -> tapped.add(data) })
                }
            }
        }
        dialog.show(activity.supportFragmentManager, "report")
        shadowOf(Looper.getMainLooper()).idle()

        val root = dialog.view!!
        layOut(root)
        val list = root.findViewById<RecyclerView>(R.id.report_list)
        assertEquals(3, list.childCount)
        val shown = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() }
        assertEquals(listOf("作品有杂音", "伴奏质量差", "歌词有误/有错别字"), shown)
        // The last row has no divider under it.
        assertEquals(View.GONE, list.getChildAt(2).findViewById<View>(R.id.divider).visibility)

        list.getChildAt(1).performClick()
        assertEquals(1, tapped.size)
        // The listener gets the very model object from the list.
        assertSame(items[1], tapped[0])

        root.findViewById<View>(R.id.report_cancel).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isAdded)
        // Cancel closes without reporting anything more.
        assertTrue(tapped.size == 1)
    }
}
