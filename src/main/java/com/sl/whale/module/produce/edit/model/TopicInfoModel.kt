package com.sl.whale.module.produce.edit.model

/**
 * A topic chip on the publish page: its text and colour; [isCanClose] false marks the
 * "add topic" chip, which has no close button.
 */
class TopicInfoModel(var isCanClose: Boolean, var text: String, var textColor: Int)
