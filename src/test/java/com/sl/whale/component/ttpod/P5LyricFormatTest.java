/*
 * Builds a three-item lyric and formats it with a measurer that counts characters against a width
 * limit of 10, so every wrap can be traced by hand. The line-layout test checks how an item wider
 * than the view is split and how its pieces are timed. The lookup test checks LyricIndexFinder on
 * raw items and setAdjustLineTime and setOffset on formatted lines. The word-layout test checks
 * the extra translation and spacer lines, and that a time inside a wrapped item selects that
 * item's first line.
 */
package com.sl.whale.component.ttpod;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A lyric's timed items laid out into display lines and looked up by time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class P5LyricFormatTest {

    /** One pixel per character, lines at most 10 wide. */
    private static final OnMeasureTextListener TEN_CHARS = new OnMeasureTextListener() {
        @Override
        public int onMeasureText(String text) {
            // Width equals character count: "a rather" measures 8 and fits, while "a rather
            // longer" measures 15 and must wrap.
            return text.length();
        }

        @Override
        public int onTranslateMeasureText(String text) {
            return text.length();
        }

        @Override
        public int getMaxWidth() {
            return 10;
        }
    };

    /**
     * Items start at 1000, 3000 and 5000 ms and last 2000, 1500 and 1000 ms; the middle text has
     * 20 characters, twice the allowed width.
     */
    private static LyricData lyric() {
        LyricData data = new LyricData("song.lrc");
        data.getItems().add(item(1000, 2000, "short one"));
        data.getItems().add(item(3000, 1500, "a rather longer line"));
        data.getItems().add(item(5000, 1000, "end"));
        return data;
    }

    private static LyricItem item(long start, int duration, String text) {
        LyricItem item = new LyricItem();
        item.setStartTime(start);
        item.setDuration(duration);
        item.setText(text);
        return item;
    }

    @Test
    public void lineLayoutSplitsLinesWiderThanTheView() {
        // "short one" (9) fits on one line, the 20-character item wraps into "a rather", "longer"
        // and "line", and "end" adds a fifth line.
        FormattedLyric formatted = lyric().format(LyricData.TYPE_LINE, 14, TEN_CHARS);
        List<Sentence> lines = formatted.getLines();
        assertEquals(5, lines.size());
        assertEquals("short one", lines.get(0).getText());
        assertEquals(1000, lines.get(0).getTimeStamp());
        // the long item keeps its start on its first piece; the rest continue at its end
        assertEquals("a rather", lines.get(1).getText());
        assertEquals(3000, lines.get(1).getTimeStamp());
        // The first piece carries the whole item's 1500 ms duration.
        assertEquals(1500, lines.get(1).getDuration());
        assertEquals("longer", lines.get(2).getText());
        assertEquals("line", lines.get(3).getText());
        // The last piece starts at the item's end: 3000 + 1500 = 4500.
        assertEquals(4500, lines.get(3).getTimeStamp());
        assertEquals(1, lines.get(3).getDuration());
        assertEquals(1, lines.get(3).getIndex());
        // No formatted line may exceed the measurer's maximum width of 10.
        for (Sentence line : lines) {
            assertEquals(true, line.getWidth() <= 10);
        }
    }

    @Test
    public void lineShowingAtATime() {
        List<LyricItem> items = lyric().getItems();
        // The asserts treat the result as the last item whose start is at or before the time: 0
        // and 2999 give item 0, 3000 gives 1, and 60000 gives the last item 2; an empty list gives
        // -1.
        assertEquals(0, LyricIndexFinder.find(items, 0));
        assertEquals(0, LyricIndexFinder.find(items, 2999));
        assertEquals(1, LyricIndexFinder.find(items, 3000L));
        assertEquals(2, LyricIndexFinder.find(items, 60000));
        assertEquals(-1, LyricIndexFinder.find(new LyricData("x").getItems(), 10));

        FormattedLyric formatted = lyric().format(LyricData.TYPE_LINE, 14, TEN_CHARS);
        assertEquals(4, formatted.setAdjustLineTime(5200));
        assertEquals(4, formatted.getLineIndex());
        // an offset of 300 ms shows each line 300 ms earlier
        formatted.setOffset(300);
        assertEquals(4, formatted.setAdjustLineTime(4700));
    }

    @Test
    public void wordLayoutStepsBackOverContinuationLines() {
        // Same timing as lyric(), but with WordLyricItem items so the word layout applies.
        LyricData data = new LyricData("song.trc");
        data.getItems().add(word(1000, 2000, "short one"));
        data.getItems().add(word(3000, 1500, "a rather longer line"));
        data.getItems().add(word(5000, 1000, "end"));
        FormattedLyric formatted = data.format(LyricData.TYPE_WORD, 14, TEN_CHARS);
        List<Sentence> lines = formatted.getLines();
        // each word item: its wrapped lines, its (empty) translation, a blank spacer
        assertEquals("short one", lines.get(0).getText());
        assertEquals("", lines.get(1).getText());
        assertEquals("", lines.get(2).getText());
        assertEquals("a rather", lines.get(3).getText());
        assertEquals("longer", lines.get(4).getText());
        assertEquals("line", lines.get(5).getText());
        // 3 lines for the short item, 5 for the wrapped one and 3 for "end" make 11.
        assertEquals(11, lines.size());
        // a time in the continuation of the long item selects the item's first line
        int index = formatted.setAdjustLineTime(4600);
        // Identity hashes are compared, so the returned index must point at the very Sentence
        // object at position 3, not just one with equal fields.
        assertEquals(System.identityHashCode(lines.get(3)), System.identityHashCode(lines.get(index)));
        assertEquals(3, formatted.getLineIndex());
        // A layout type other than the ones tested here gives null instead of a formatted lyric.
        assertNull(data.format(9, 14, TEN_CHARS));
    }

    /**
     * Builds a word item with the same fields that item() sets.
     */
    private static WordLyricItem word(long start, int duration, String text) {
        WordLyricItem item = new WordLyricItem();
        item.setStartTime(start);
        item.setDuration(duration);
        item.setText(text);
        return item;
    }
}
