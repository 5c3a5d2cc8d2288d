/*
 * Abstract RecyclerView holder whose subclasses supply onBind from IBindViewHolder.
 */
package com.sl.whale.common.view.recyclerview

import android.support.v7.widget.RecyclerView
import android.view.View

abstract class BindViewHolder<DataType>(itemView: View?) : RecyclerView.ViewHolder(itemView),IBindViewHolder<DataType> {
    /**
     * Empty hook; BindingAdapter calls it on each click before the click listener.
     */
    open fun bindData(data: DataType?, position: Int){

    }
}
