/*
 * Lays out a VerbatimLrcView at 600 by 400 pixels in an activity, loads three built sentences and
 * moves the song time through them. After each move, settle lets the scroll animation finish. The
 * vertical scroll must stay at zero on the first line, move by one line step per later line and
 * return on a seek backwards. The view must also accept an empty list, a time update and stop
 * without failing.
 */
package com.sl.whale.component.lyric;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.FrameLayout;

import com.sl.whale.component.lyric.model.LrcSentence;
import com.sl.whale.component.lyric.model.LrcWord;
import com.sl.whale.component.lyric.view.VerbatimLrcView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The word-by-word lyric view follows the song time line by line. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class P5LyricViewTest {

    private static LrcSentence sentence(int start, int stop, String... words) {
        LrcSentence sentence = new LrcSentence();
        sentence.setStart(start);
        sentence.setStop(stop);
        LrcWord[] list = new LrcWord[words.length];
        // Each word gets an equal share of the sentence: 5000 to 7000 with two words gives step
        // 1000, so the words run 5000-6000 and 6000-7000. Integer division drops any remainder at
        // the end, and an empty words array would divide by zero.
        int step = (stop - start) / words.length;
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < words.length; i++) {
            list[i] = new LrcWord(start + i * step, start + (i + 1) * step, step, 0, words[i], false);
            text.append(words[i]);
        }
        sentence.setFullText(text.toString());
        sentence.setWords(Arrays.asList(list));
        return sentence;
    }

    @Test
    public void viewScrollsToTheLineBeingSung() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VerbatimLrcView view = new VerbatimLrcView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(600, 400));
        activity.setContentView(root);
        // Running the looper lets layout happen, so the view has its size before the data arrives.
        shadowOf(Looper.getMainLooper()).idle();

        view.setFontSizeAndLineSpaceInDp(20, 16, 10);
        view.dataInit(Arrays.asList(
                sentence(5000, 7000, "Hello ", "world"),
                sentence(7500, 9000, "Good", "night"),
                sentence(9500, 11000, "Bye")));

        view.updateCurrentTime(6000);
        settle(view);
        assertEquals("first line while it is sung", 0, view.getScrollY());

        // 8000 falls inside the second sentence, which runs from 7500 to 9000.
        view.updateCurrentTime(8000);
        settle(view);
        int oneLine = view.getScrollY();
        assertTrue("scrolled to the second line: " + oneLine, oneLine > 0);

        view.updateCurrentTime(10000);
        settle(view);
        // The third line sits exactly two steps down, so the test expects evenly spaced lines at
        // these font sizes.
        assertEquals("one line further", 2 * oneLine, view.getScrollY());

        // seeking back scrolls back
        view.updateCurrentTime(5500);
        settle(view);
        assertEquals(0, view.getScrollY());

        // An empty list, then a time update and stop, checks that the view copes with having no
        // lines.
        view.dataInit(Collections.<LrcSentence>emptyList());
        view.updateCurrentTime(8000);
        view.stop();
    }

    /** Lets the 1 s scroll animation finish. */
    private static void settle(VerbatimLrcView view) {
        // Advancing the main looper's clock by 1100 ms runs past the 1 s animation, and
        // computeScroll then applies the scroller's position to scrollY.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        view.computeScroll();
        SystemClock.sleep(0);
    }
}
