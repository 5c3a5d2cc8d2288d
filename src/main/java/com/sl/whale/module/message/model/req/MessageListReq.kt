package com.sl.whale.module.message.model.req

/**
 * One page of a message-centre list: [msgType] 1 comments, 2 notifications, 5 dynamics.
 */
class MessageListReq(var msgType: Int = 1, var page: Int = 1, var pageSize: Int = 20)
