package com.sl.whale.module.produce.topic.viewmodel

import com.sl.whale.module.produce.topic.select.TopicSelectViewModel

/**
 * The topic picker's shared state (input text, select state), the same activity-scoped view model
 * as the one the activity uses, so a topic chosen in a list fills the activity's input.
 */
typealias WhaleTopicSelectViewModel = TopicSelectViewModel
