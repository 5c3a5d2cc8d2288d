package com.sl.whale.module.message.ui.viewholder.bean

/**
 * The divider row between the group conversations and the one-to-one topics.
 */
class WhaleSecretMsgListDividerModel
