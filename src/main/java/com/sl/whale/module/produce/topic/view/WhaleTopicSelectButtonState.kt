/*
 * Enumerates the two states the activity's cancel/ok button swap can take.
 */
package com.sl.whale.module.produce.topic.view

enum class WhaleTopicSelectButtonState {
    OK,CANCEL
}
