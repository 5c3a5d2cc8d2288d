/*
 * Declares a fragment on the shared whale UI fragment base, overriding only the hook that supplies
 * its content view.
 */
package com.sl.whale.module.whalegroup.chat.emotion.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.sl.whale.common.base.WhaleUiFragment

class WhaleGroupEmotionNetFragment : WhaleUiFragment() {

    override fun onContentViewInit(inflater: LayoutInflater?, viewGroup: ViewGroup?, bundle: Bundle?): View {
        TODO("not implemented")
    }
}
