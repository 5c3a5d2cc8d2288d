/*
 * Binds a BoardPlayPath into the shared selector row after the base wires its click. It sets the
 * name, loads iconUrl at 35 dp square, and tints icon and text by the select flag.
 */
package com.sl.whale.module.produce.jingbandv6.viewholder

import android.graphics.Color
import android.os.Bundle
import com.sl.whale.common.util.extension.dpToPx
import com.sl.whale.module.produce.jingbandv6.model.BoardPlayPath
import com.selvanix.music.image.ImageLoaderFacade
import com.selvanix.music.image.ImageOptions
import com.selvanix.music.uikit.LegoViewHolder

@LegoViewHolder(bean = BoardPlayPath::class)
class PlayPathViewHolder : SelectorViewHolder() {
    override fun bindData(data: Any?, position: Int, payload: Bundle?) {
        super.bindData(data, position, payload)

        // For any other data type, this call leaves text, icon and tint as they were, and only the
        // click is re-wired.
        if (data is BoardPlayPath) {
            mNameText?.text = data.name

            val options = ImageOptions.Builder.forSize(35.dpToPx(), 35.dpToPx()).build()
            ImageLoaderFacade.display(mIcon, data.iconUrl, options)
            mIcon?.setColorFilter(
                if (data.isSelect) Color.parseColor("#FFDC23") else Color.parseColor(
                    "#ffffff"
                )
            )
            mNameText?.setTextColor(
                if (data.isSelect) Color.parseColor("#FFDC23") else Color.parseColor(
                    "#ffffff"
                )
            )
        }
    }
}
