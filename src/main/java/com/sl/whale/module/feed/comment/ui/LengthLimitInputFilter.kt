package com.sl.whale.module.feed.comment.ui

import android.text.InputFilter

/**
 * 长度过滤器
 */
class LengthLimitInputFilter constructor(max: Int) : InputFilter.LengthFilter(max) {}
