/*
 * Barrage reply-back model extending the barrage share bean with one extra content2 string.
 */
package com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.reply.barrage

import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.share.barrage.WhaleGroupBarrageShareBaseBean

open class WhaleGroupBarrageReplyBackBaseBean : WhaleGroupBarrageShareBaseBean() {

    var content2 = ""
}
