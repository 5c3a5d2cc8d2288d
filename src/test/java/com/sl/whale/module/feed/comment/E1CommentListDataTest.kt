/*
 * Checks the comment-list API and how its answers become rows. setUp points MtopServerStandIn at a
 * temporary folder and clears its recorded requests. Each test writes the API's answer as JSON
 * named after the API, then calls loadComment on a service built the way the presenter builds it.
 * await waits until the observer has a value or an error; the test then checks the request's
 * parameters and the WhaleComment rows made from the page. Every row is made with the work id
 * "9001" and the user id "500", and the author mark is expected only on the comment whose user has
 * that id.
 */
package com.sl.whale.module.feed.comment

import android.os.Looper
import com.selvanix.music.util.ContextUtil
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.data.net.mtop.option.IMTopApiOption
import com.sl.whale.data.net.mtop.option.MTopApiOptionBuilder
import com.sl.whale.manager.init.BaseApplication
import com.sl.whale.module.feed.comment.model.CommentResponse
import com.sl.whale.module.feed.comment.model.WhaleComment
import io.reactivex.observers.TestObserver
import mtopsdk.mtop.standin.MtopServerStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * E1 (read comments of a work): the comment page asks mtop.whale.comment.getcommentlist for a
 * page of the work's comments after a cursor, and turns each answer into a row — the work's
 * author marked, likes, deleted comments and reply counts as the server gave them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class E1CommentListDataTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Used both as the name of the answer file and as the key for lastRequest.
     */
    private val api = "mtop.whale.comment.getcommentlist"

    @Before
    fun setUp() {
        ContextUtil.init(RuntimeEnvironment.getApplication())
        System.setProperty(MtopServerStandIn.DATA_DIR_PROPERTY, folder.root.absolutePath)
        MtopServerStandIn.clearRequests()
    }

    @After
    fun tearDown() {
        System.clearProperty(MtopServerStandIn.DATA_DIR_PROPERTY)
    }

    /**
     * Polls for up to 10 seconds, idling the main looper every 5 ms, and stops at the first value
     * or error. On a timeout it returns the observer unchanged, so a later values()[0] fails.
     */
    private fun <T> await(observer: TestObserver<T>): TestObserver<T> {
        val deadline = System.currentTimeMillis() + 10_000
        while (observer.valueCount() == 0 && observer.errorCount() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return observer
    }

    /** The service as the comment presenter builds it (CommentPresenter.service). */
    private fun service(): ApiCommentService = ApiServiceFactory.getInstance().createTopApi(
        ApiCommentService::class.java,
        MTopApiOptionBuilder.newBuilder().putCommonParam("action_from", "") as IMTopApiOption
    )

    @Test
    fun aPageOfCommentsBecomesRowsWithAuthorLikesAndDeletedMarks() {
        File(folder.root, "$api.json").writeText(
            """{"data":{"status":"0","msg":"","data":{
              "commentCount":"3",
              "newComments":[
                {"id":11,"content":"好听","user":{"userId":500,"name":"作者"},"thumbupCount":7,"thumbuped":1,"replyCount":2,"deleted":0},
                {"id":12,"content":"","user":{"userId":600,"name":"路人"},"thumbupCount":0,"thumbuped":0,"replyCount":0,"deleted":1}
              ],
              "hotComments":[]}}}"""
        )

        // The call passes cursor 0, work "9001" and length 20. The request checks below expect
        // them as lastId "0", productId "9001" and length "20"; the "1" argument is not checked.
        val observer = await(service().loadComment(0L, "9001", "1", 20).test())

        observer.assertNoErrors()
        val request = MtopServerStandIn.lastRequest(api)
        assertNotNull("the page was asked of the server", request)
        assertEquals("9001", request!!.params["productId"])
        assertEquals("0", request.params["lastId"])
        assertEquals("20", request.params["length"])

        val resp: BaseResp<CommentResponse> = observer.values()[0]
        val page = resp.data!!
        assertEquals("3", page.commentCount)
        // "500" matches the first comment's userId and not the second's 600, which is why only the
        // first row must carry the author mark.
        val rows = page.list.map { WhaleComment("9001", "500", it) }
        assertEquals(listOf(11L, 12L), rows.map { it.mCommentId })

        val byAuthor = rows[0]
        assertEquals("好听", byAuthor.mContent)
        assertTrue("the work's author is marked", byAuthor.mIsShowAuthor == true)
        // thumbuped 1 is expected to give mIsFav true, and thumbupCount 7 the text "7".
        assertTrue("liked by the user", byAuthor.mIsFav == true)
        assertEquals("7", byAuthor.mFavCount)
        assertEquals(2, byAuthor.mReplyCount)
        assertEquals("9001", byAuthor.mProductId)

        val deleted = rows[1]
        assertTrue(deleted.mDeleted == true)
        // Compared with == true, so null passes these checks as well as false.
        assertFalse(deleted.mIsShowAuthor == true)
        assertFalse(deleted.mIsFav == true)
    }

    @Test
    fun rowsAreTheSameCommentWhenTheirIdsMatch() {
        // The list skips comments already shown (a hot comment is not listed again under "new"):
        // two rows of one comment id are one comment.
        File(folder.root, "$api.json").writeText(
            """{"data":{"status":"0","msg":"","data":{"newComments":[{"id":21,"content":"a"}],"hotComments":[{"id":21,"content":"a"}]}}}"""
        )

        // Both lists carry comment id 21.
        val page = await(service().loadComment(0L, "9001", "1", 20).test()).values()[0].data!!

        val fromList = WhaleComment("9001", "500", page.list[0])
        val fromHot = WhaleComment("9001", "500", page.hot[0])
        // The two rows come from different lists but share one id, so they must be equal; contains
        // uses the same equality.
        assertEquals(fromHot, fromList)
        assertTrue(listOf<Any>(fromHot).contains(fromList))
    }
}
