/*
 * Feeds small LRC texts through LrcParser.parseFile and checks the model, error code and message
 * it leaves. A well-formed file yields title, artist and album from the header tags, timed
 * sentences and words, and the song's start, end and duration. findSentence is checked in a gap
 * and past the end. Two refusals are covered: a body line without a time header, and a missing
 * file.
 */
package com.sl.whale.component.lyric

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/** An LRC lyric file parsed into timed sentences and words; malformed files are refused. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class P5LrcParserTest {

    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * newFile fails if the file already exists, so each test can call lrc only once.
     */
    private fun lrc(text: String): File = tmp.newFile("song.lrc").apply { writeText(text) }

    @Test
    fun parsesHeaderSentencesAndWords() {
        val file = lrc(
            "[ti:Sea Song]\n[ar:Whale]\n[al:Deep]\n" +
                "[1000,2000]<0,500,3>Hel<500,1500,4>lo\n" +
                "\n" +
                "[3500,1000]<0,1000,5>[*]\n"
        )
        val parser = LrcParser()

        assertTrue(parser.parseFile(file.path))
        val model = parser.model
        assertEquals(0, parser.errorCode)
        assertEquals("Sea Song", model.title)
        assertEquals("Whale", model.artist)
        assertEquals("Deep", model.album)
        // The blank line between the two timed lines adds no sentence.
        assertEquals(2, model.sentences.size)
        val first = model.sentences[0]
        assertEquals(1000, first.start)
        assertEquals(3000, first.stop)
        assertEquals("Hello", first.fullText)
        assertEquals(2, first.words.size)
        assertEquals(1500, first.words[1].start)
        assertEquals(3000, first.words[1].stop)
        assertEquals(4, first.words[1].level)
        // "[*]" marks a breath: an exceptional word with no text
        assertEquals("", model.sentences[1].fullText)
        assertEquals(1000, model.start)
        assertEquals(4500, model.end)
        // Duration is end minus start: 4500 - 1000 = 3500, where 4500 is the second sentence's
        // 3500 + 1000.
        assertEquals(3500, model.duration)
        // a time inside the gap maps to the sentence before it; after the end to the last one
        assertEquals(first, parser.findSentence(model, 3200))
        assertEquals(model.sentences[1], parser.findSentence(model, 9000))
    }

    @Test
    fun bodyLineWithoutTimeHeaderIsRefused() {
        val file = lrc("[ti:Broken]\n[1000,2000]<0,500,3>ok\njust text, no timing\n")
        val parser = LrcParser()

        assertFalse(parser.parseFile(file.path))
        assertEquals(-107, parser.errorCode)
        assertTrue(parser.message.contains("just text"))
        // A failed parse leaves no sentences, not even the valid line before the bad one.
        assertTrue(parser.model.sentences.isEmpty())
    }

    @Test
    fun missingFileIsRefused() {
        val parser = LrcParser()
        assertFalse(parser.parseFile(File(tmp.root, "none.lrc").path))
        assertEquals(-100, parser.errorCode)
    }
}
