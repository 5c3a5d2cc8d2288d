package com.sl.whale.module.search.viewmodel

/** The name the search screens use for [TopicSearchViewModel]. */
typealias WhaleSearchTopicViewModel = TopicSearchViewModel
