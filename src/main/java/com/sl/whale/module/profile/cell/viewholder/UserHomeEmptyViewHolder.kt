/*
 * Shows the String passed as bound data in a single TextView that uses the Din typeface. It is
 * registered under a string ID rather than a bean class, so callers must refer to it by that key.
 */
package com.sl.whale.module.profile.cell.viewholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sl.whale.R
import com.sl.whale.common.constants.DinTypefaceHolder
import com.selvanix.music.uikit.LegoViewHolder
import com.selvanix.music.uikit.lego.ILegoViewHolder

@LegoViewHolder(id = UserHomeEmptyViewHolder.ID)
class UserHomeEmptyViewHolder : ILegoViewHolder {

    private var mTextMessage: TextView? = null

    companion object {
        /**
         * This key is used in the LegoViewHolder annotation above and is the key callers use to
         * select this holder.
         */
        const val ID = "UserHomeEmptyViewHolder"
    }

    override fun bindData(data: Any?, position: Int, argument: Bundle?) {
        // The cast throws if the data is null or not a String.
        val s = data as String
        mTextMessage?.text = s
    }

    override fun initView(parent: ViewGroup?): View {
        val context = parent?.context
        val inflate = LayoutInflater.from(context).inflate(R.layout.whale_empty_user_works, parent, false)
        mTextMessage = inflate.findViewById(R.id.text_message)
        // The typeface is applied once at inflation, so it does not need to be set again on each
        // bind.
        mTextMessage?.typeface = DinTypefaceHolder.typefaceProvider.invoke()
        return inflate
    }
}
