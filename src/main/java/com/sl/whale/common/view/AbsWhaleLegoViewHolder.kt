/*
 * Base view holder that casts whatever data the list passes to BEAN, keeps it in dataBean and
 * hands it to the subclass's innerBindData; onViewClick forwards a view id with that stored bean
 * to the optional clickListener.
 */
package com.sl.whale.common.view

import android.os.Bundle
import android.support.annotation.CallSuper
import com.selvanix.music.uikit.lego.ILegoViewHolder
import com.selvanix.music.util.logtrack.LogTrack

abstract class AbsWhaleLegoViewHolder<BEAN : Any> : ILegoViewHolder {

    protected var dataBean: BEAN? = null

    var clickListener: OnViewHolderClickListener<BEAN>? = null

    @CallSuper
    override fun bindData(data: Any?, position: Int, bundle: Bundle?) {
        try {
            // Unchecked generic cast; a mismatched type surfaces inside innerBindData and is
            // logged and swallowed below.
            dataBean = data as BEAN
            dataBean?.let { innerBindData(it, position, bundle) }
        } catch (e: Exception) {
            LogTrack.log("AbsWhaleLegoViewHolder", e.toString())
            e.printStackTrace()
        }
    }

    protected fun onViewClick(id: Int) {
        clickListener?.onViewClick(id, dataBean)
    }

    abstract fun innerBindData(data: BEAN, position: Int, bundle: Bundle?)

    interface OnViewHolderClickListener<BEAN> {
        fun onViewClick(id: Int, dataBean: BEAN?)
    }

}
