/*
 * Wraps a notice string in a time-stamped notice card and inserts it at index 0 of the list; does
 * nothing when the list is null.
 */
package com.sl.whale.module.whalegroup.chat.ui

import com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.notice.WhaleGroupNoticeCardBean

internal class NoticeAddAction(
    private val datas: ArrayList<Any>?
) : (String) -> Unit {

    override fun invoke(it: String) {
        datas?.let { list ->
            val bean = WhaleGroupNoticeCardBean()
            bean.text = it
            bean.msgTimeMillis = System.currentTimeMillis()
            list.add(0, bean)
        }
    }
}
