/*
 * Checks that LegoAdapter chooses a row's holder from the @LegoBean annotation on the data's
 * class, or from the id of a LegoItem registered with ViewHolderMapperCenter, and refuses data
 * that has neither. Each holder builds its view in initView and fills it in bindData from the item
 * and its position. The wrapper the adapter gives RecyclerView exposes that holder. showInList
 * measures and lays out the list at a fixed 1080x1920 so rows exist without waiting for a real
 * frame.
 */
package com.selvanix.music.uikit.lego

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.selvanix.music.uikit.LegoBean
import com.selvanix.music.uikit.LegoViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@LegoBean(vhClass = SongHolder::class)
class SongBean(val name: String)

@LegoBean(vhClass = CoverHolder::class)
class CoverBean(val color: Int)

class SongHolder : ILegoViewHolder {
    /**
     * The view is kept from initView because bindData needs it. The field is lateinit since the
     * holder exists before its view.
     */
    lateinit var text: TextView

    override fun initView(parent: ViewGroup): View {
        text = TextView(parent.context)
        return text
    }

    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        // The cast fails for any other data type. The text embeds the position, so row 2 reads
        // "song second at 2".
        text.text = "song ${(data as SongBean).name} at $position"
    }
}

class CoverHolder : ILegoViewHolder {
    lateinit var image: ImageView

    override fun initView(parent: ViewGroup): View {
        image = ImageView(parent.context)
        return image
    }

    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        // The color goes into the tag so the test can read it back from the view.
        image.tag = (data as CoverBean).color
    }
}

/**
 * The adapter finds this holder by its id rather than by a bean annotation; the second test
 * registers it before use.
 */
@LegoViewHolder(id = "FooterHolder")
class FooterHolder : ILegoViewHolder {
    override fun initView(parent: ViewGroup): View = TextView(parent.context)

    override fun bindData(data: Any?, position: Int, argument: Bundle?) {}
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LegoAdapterTest {

    private fun showInList(adapter: LegoAdapter): RecyclerView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
        activity.setContentView(list)
        // Exact measure specs plus an explicit layout make RecyclerView create and bind its rows
        // now, and each row that fits the height becomes a child.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list
    }

    @Test
    fun eachBeanIsShownByTheHolderItsLegoBeanNames() {
        val created = mutableListOf<ILegoViewHolder>()
        val adapter = LegoAdapter()
        // The listener hears about every holder the adapter makes, in creation order.
        adapter.setOnLegoViewHolderListener { created.add(it) }
        adapter.setDataList(listOf(SongBean("first"), CoverBean(7), SongBean("second")))

        val list = showInList(adapter)

        assertEquals(3, list.childCount)
        val first = list.getChildAt(0) as TextView
        val cover = list.getChildAt(1) as ImageView
        val second = list.getChildAt(2) as TextView
        assertEquals("song first at 0", first.text.toString())
        assertEquals(7, cover.tag)
        assertEquals("song second at 2", second.text.toString())
        // one view type per holder class
        assertEquals(adapter.getItemViewType(0), adapter.getItemViewType(2))
        assertTrue(adapter.getItemViewType(0) != adapter.getItemViewType(1))
        // the page was told of every holder made, each of the right class
        assertEquals(listOf(SongHolder::class.java, CoverHolder::class.java, SongHolder::class.java),
                created.map { it.javaClass })
        // Row 1's wrapper holds the very holder the listener received second.
        val holder = list.findViewHolderForAdapterPosition(1) as com.selvanix.music.uikit.lego.adapter.LegoViewHolderWrapper
        assertSame(created[1], holder.legoViewHolder)
    }

    @Test
    fun aLegoItemIsShownByTheHolderRegisteredForItsId() {
        ViewHolderMapperCenter.registerViewHolder(FooterHolder::class.java)
        val adapter = LegoAdapter()
        // This mixes annotated data with a LegoItem whose id names FooterHolder and whose data is
        // an empty string.
        adapter.setDataList(listOf(SongBean("only"), LegoItem.create("FooterHolder", "")))

        val list = showInList(adapter)

        assertEquals(2, list.childCount)
        assertEquals("song only at 0", (list.getChildAt(0) as TextView).text.toString())
        val footer = list.findViewHolderForAdapterPosition(1) as com.selvanix.music.uikit.lego.adapter.LegoViewHolderWrapper
        assertTrue(footer.legoViewHolder is FooterHolder)
    }

    @Test(expected = IllegalStateException::class)
    fun aBeanWithoutHolderIsRefused() {
        val adapter = LegoAdapter()
        adapter.setDataList(listOf("no holder for a String"))
        // A String has no @LegoBean and is no LegoItem, so the test expects IllegalStateException.
        adapter.getItemViewType(0)
    }
}
