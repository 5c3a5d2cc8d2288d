package com.sl.whale.common.view.recyclerview

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.sl.whale.common.util.extension.clickWithTrigger
import org.jetbrains.anko.sdk27.coroutines.onLongClick

/**
 * Description:
 *              一个多类型的RecyclerView的绑定器
 */
abstract class BindingAdapter<DataType> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var clickListener: ((BindViewHolder<DataType>,DataType,Int) -> Unit)? = null
    private var longClickListener: ((BindViewHolder<DataType>,DataType,Int) -> Any)? = null

    /**
     * 创建正确类型的viewHolder
     * @param parent 父组
     * @param viewType 视图类型
     * @return viewHolder
     */
    open fun createHolder(parent: ViewGroup, viewType: Int): BindViewHolder<DataType> = newHolder(
        context = parent.context!!//此处在context为null时,统一异常
        ,parent = parent
        ,position = viewType
    )


    /**
     * 绑定holder
     * @param holder 视图持有者
     * @param position 数据位置
     */
    open fun bindHolder(holder: BindViewHolder<DataType>?, position: Int) {
        // The position must be inside getData(), because getItemCount reads the same list.
        val data = getData()[position]
        // A null item skips onBind, but listeners are still attached below.
        data?.let { holder?.onBind(it,position) }
        // Listeners are attached again on every bind, so callbacks see this item's data and
        // position rather than those of an earlier item in a recycled view.
        holder?.let { bindListeners(it,data,position,it) }
    }

    private fun bindListeners(viewHolder: BindViewHolder<DataType>, data: DataType, position: Int, holder: BindViewHolder<DataType>) {
        //点击
        clickListener?.let { _click ->
            viewHolder.itemView.clickWithTrigger(block ={ viewHolder.bindData(data,position);_click.invoke(holder,data,position)})
        }
        //长按
        longClickListener?.let { _longClick ->
            viewHolder.itemView.onLongClick { _longClick.invoke(holder,data,position) }
        }
    }

    /**
     * 数据总量
     * @return 数据总量
     */
    override fun getItemCount(): Int = getData().size

    /**
     * 获取条目某个位置上的视图类型
     * @param position 目标位置
     * @return 某个位置上的视图类型
     */
    override fun getItemViewType(position: Int): Int = getViewType(position)

    /**
     * 绑定viewHolder
     * @param holder 绑定器
     * @param position 条目位置
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only the type argument is unchecked; a holder that is not a BindViewHolder throws
        // ClassCastException.
        @Suppress("UNCHECKED_CAST")
        bindHolder(holder as BindViewHolder<DataType>,position)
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
    fun setClickListener(listener: ((BindViewHolder<DataType>,DataType, Int) -> Unit)?) {
        // The listener is captured at bind time, so items that are already bound keep the old one
        // until they are bound again.
        clickListener = listener
    }

    /**
     * 获取某个位置上的视图类型
     * @param position 目标项位置
     * @return 视图类型
     */
    abstract fun getViewType(position: Int): Int

    /**
     * 创建正确类型的ViewHolder
     * @param context 上下文
     * @param parent 父组
     * @param position 视图类型
     * @return ViewHolder
     */
    abstract fun newHolder(context: Context, parent: ViewGroup, position: Int):BindViewHolder<DataType>

    /**
     * 获取数据
     * @return 数据
     */
    abstract fun getData(): ArrayList<DataType>
}
