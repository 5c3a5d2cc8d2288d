package com.sl.whale.module.home.topic.behavior

import android.support.annotation.IntRange

/**
 * Receiver of the behavior's callbacks; onStateChanged gets 0, 1 or 2.
 */
interface IWhaleTopicDetailTopBarBehavior {
	/**
	 * 当AppBarLayout发生偏移变化时回调
	 *
	 * @param offset 偏移距离px，负数
	 * @param totalRange  可滚动范围，0或正数
	 */
	fun onAppBarLayoutChange(offset: Int, @IntRange(from = 0) totalRange: Int)
	/**
	 * 滚动topbar的位移改变时，回调
	 *
	 * @param offset topbar位移距离
	 * @param totalRange  可滚动范围，0或正数
	 */
	fun onTopBarScrolling(offset: Int, @IntRange(from = 0) totalRange: Int)
	/**
	 * topbar状态发生变化时回调
	 *
	 * @param state 状态
	 */
	fun onStateChanged(state: Int)
}
