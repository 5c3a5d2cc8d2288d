/*
 * Share bean for comments that adds the comment text; the reply beans extend it.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.share.comment

import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.share.WhaleGroupShareBaseBean

open class WhaleGroupCommentShareBaseBean : WhaleGroupShareBaseBean() {
    var commentText: String = ""
}
