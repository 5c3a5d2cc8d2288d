/*
 * Contract for holders that show one data item; BindingAdapter calls onBind only for non-null
 * items.
 */
package com.sl.whale.common.view.recyclerview

interface IBindViewHolder<in Data> {
    fun onBind(data: Data, position: Int)
}
