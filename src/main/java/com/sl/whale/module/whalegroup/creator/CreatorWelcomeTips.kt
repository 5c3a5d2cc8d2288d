/*
 * Holds process-wide state for new-member welcome messages: a group config that supplies a title,
 * subtitle and link, and a map from group id to stored message text. generateWelcome picks one of
 * the templates at random, saves the unformatted template for the group through putContent, and
 * returns it filled with the current user's nickname. Accessors return an empty string instead of
 * null when nothing is set.
 */
package com.sl.whale.module.whalegroup.creator

import android.text.TextUtils
import com.sl.whale.common.util.extension.runIfIndexValid
import com.sl.whale.config.clientconfig.repository.resp.WhaleGroupConfigResp
import com.sl.whale.module.profile.util.UserManager
import kotlin.random.Random

object CreatorWelcomeTips {
    private var config: WhaleGroupConfigResp? = null

    private val HELLO_TIP = arrayListOf<String>(
        "新人%s入群，请多关照！",
        "嗨，我是%s，萌新一枚，请多关照～",
        "大家好，我是新来的小靓仔 %s～",
        "哈喽大家好，我是你们的新群友%s～",
        "%s冒泡混眼熟，各路大神请关照",
        "新人%s 冒泡打卡～混眼熟！",
        "嘀嘀嘀，新群友%s来打卡啦～",
        "叮咚，%s 入群报道！",
        "OMG，你们的新鲸友%s 来咯～"
    )

    fun setConfig(config: WhaleGroupConfigResp?) {
        this.config = config
    }

    fun isConfigValid(): Boolean {
        // Valid only when both title and link URL are non-empty; the subtitle may be empty.
        return config != null && !TextUtils.isEmpty(config?.title) && !TextUtils.isEmpty(config?.linkUrl)
    }

    fun getTitle() = config?.title ?: ""
    fun getSubTitle() = config?.subTitle ?:""
    fun getLinkUrl() = config?.linkUrl ?: ""

    private val groupContents = hashMapOf<String, String>()

    /**
     * Replaces only an existing entry; unknown group ids are ignored, unlike putContent.
     */
    fun updateContent(groupId: String, content: String) {
        groupContents.apply {
            if (containsKey(groupId)) {
                put(groupId, content)
            }
        }
    }

    fun putContent(groupId: String, content: String) {
        groupContents[groupId] = content
    }

    fun removeContent(groupId: String) {
        groupContents.remove(groupId)
    }

    fun getContent(groupId: String) = groupContents[groupId] ?: ""

    fun generateWelcome(groupId: String): String {
        // nextInt(size) yields 0 up to size minus 1, so the index is within the fixed list.
        val randomIndex = Random.nextInt(HELLO_TIP.size)
        var tip = ""
        runIfIndexValid(randomIndex, HELLO_TIP) {
            tip = HELLO_TIP[it]
        }
        // The stored text keeps its %s placeholder; only the returned string carries the nickname.
        putContent(groupId, tip)
        return String.format(tip, UserManager.getInstance().getNickName())
    }
}
