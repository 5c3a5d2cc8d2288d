/*
 * Empty class with no fields, used as the popMsgVO type.
 */
package com.sl.whale.module.feed.list.model

class PopMessage
