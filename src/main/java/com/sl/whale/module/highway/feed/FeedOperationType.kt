package com.sl.whale.module.highway.feed

/**
 * A user operation on a feed item; value is the op_type code sent to the server.
 */
enum class FeedOperationType(val value: Int) {
    SlideUp(1),
    SlideDown(2),
    AddComment(3),
    DeleteComment(4),
    ClickThumbUp(5),
    ClickThumbUpDelete(6),
    ClickHomePage(7),
    ClickFollow(8),
    ClickRecord(9),
    ClickDuet(10),
    ClickVoiceComment(11),
    ClickVoiceCommentPublish(12),
    ClickSingPlay(13)
}
