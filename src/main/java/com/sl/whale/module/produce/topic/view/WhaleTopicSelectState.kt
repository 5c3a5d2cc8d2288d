/*
 * Modes passed to loadData; only RECOMMEND makes the recommend fragment search.
 */
package com.sl.whale.module.produce.topic.view

enum class WhaleTopicSelectState {
    RECOMMEND, ASSOCIATE,
}
