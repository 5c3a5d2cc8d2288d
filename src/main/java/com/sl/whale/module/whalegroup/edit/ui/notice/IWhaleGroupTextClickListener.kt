/*
 * Callback that receives the URL text when a URL is clicked.
 */
package com.sl.whale.module.whalegroup.edit.ui.notice

interface IWhaleGroupTextClickListener {

    fun onUrlClick(url: String)
}
