package com.sl.whale.module.feed.comment.ui

import android.text.InputFilter

/**
 * 输入框长度限制
 **/

class LengthLimitFilter(max: Int) : InputFilter.LengthFilter(max)
