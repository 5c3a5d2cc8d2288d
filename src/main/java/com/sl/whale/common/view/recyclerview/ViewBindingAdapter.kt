package com.sl.whale.common.view.recyclerview

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.sdk27.coroutines.onLongClick

/**
 * Description:
 *              以指定类型的View作为条目的RecyclerView适配器
 */


abstract class ViewBindingAdapter<R:View,DataType> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var clickListener: ((DataType,Int) -> Unit)? = null
    private var longClickListener: ((ItemHolder?,DataType,Int) -> Any)? = null

    /**
     * 创建正确类型的viewHolder
     * @param parent 父组
     * @param viewType 视图类型
     * @return viewHolder
     */
    open fun createHolder(parent: ViewGroup?, viewType: Int): ItemHolder  {
        // A null parent, or a null context, throws here.
        val view = createView(parent?.context!!)
        return ItemHolder(view)
    }

    /**
     * 绑定holder
     * @param holder 视图持有者
     * @param position 数据位置
     */
    open fun bindHolder(holder: ItemHolder?, position: Int) {
        // The item is read before the cast, so an out-of-range position throws even when no view
        // gets bound.
        val data = getData()[position]
        @Suppress("UNCHECKED_CAST")
        val view = holder?.itemView as? R
        if (view != null) {
            // The data is bound before the listeners, and bindView may receive null items.
            bindView(view,data,position)
            bindListeners(view,data,position,holder)
        }
    }

    private fun bindListeners(view: R, data: DataType, position: Int, holder: ItemHolder?) {
        //点击
        clickListener?.let { _click ->
            view.onClick { _click.invoke(data,position) }
        }
        //长按
        longClickListener?.let { _longClick ->
            view.onLongClick { _longClick.invoke(holder,data,position) }
        }
    }

    /**
     * 数据总量
     * @return 数据总量
     */
    override fun getItemCount(): Int = getData().size

    /**
     * 绑定viewHolder
     * @param holder 绑定器
     * @param position 条目位置
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A holder that is not an ItemHolder throws ClassCastException.
        bindHolder(holder as ViewBindingAdapter<R, DataType>.ItemHolder,position)
    }

    /**
     * 创建支架
     * @param parent 父组
     * @param viewType 视图类型
     * @return 支架
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = createHolder(parent, viewType)


    /**
     * 设置点击事件
     * @param listener 点击回调
     */
    fun setClickListener(listener: ((DataType, Int) -> Unit)?) {
        // Only bindings made after this call use the new listener.
        clickListener = listener
    }

    /**
     * 设置长按事件
     * @param listener 长按回调
     */
    fun setLongClickListener(listener: ((ItemHolder?, DataType, Int) -> Any)?) {
        // Only bindings made after this call use the new listener.
        longClickListener = listener
    }

    /**
     * 获取数据
     * @return 数据
     */
    abstract fun getData(): ArrayList<DataType>


    /**
     * 创建指定类型的View
     * @param context 上下文
     * @return 视图
     */
    abstract fun createView(context: Context ):R

    /**
     * 绑定view数据
     * @param view 指定的view
     * @param data 数据
     * @param position 位置
     */
    open fun bindView(view:R,data: DataType?,position: Int) {
        bindCell(view, data, position)
    }

    /**
     * 绑定view数据（[bindView] 的默认实现调用它）
     */
    open fun bindCell(view:R,data: DataType?,position: Int) {
    }


    /**
     * An inner class, so each holder keeps a reference to its adapter.
     */
    inner class ItemHolder(view:View?): RecyclerView.ViewHolder(view)
}
