/*
 * Holds a group's task and reward progress as mapped by fastjson, with button texts and jump links
 * for the record and action entries. Whether the reward has been opened lives only in
 * rewardProcessStatus. isLockOpen reads it and lockOpen writes it, so calling lockOpen changes
 * what isLockOpen reports without new data from the server.
 */
package com.sl.whale.module.whalegroup.chat.repository.model

import com.alibaba.fastjson.annotation.JSONField

import java.io.Serializable

class WhaleGroupTaskInfoVO : Serializable {

	@JSONField(name = "currentRewardCount")
	var currentRewardCount: Int = 0

	/**
	 * 是否显示红点
	 */
	@JSONField(name = "recordRedPoint")
	var recordRedPoint: Boolean = false

	/**
	 * 解锁锁率
	 */
	@JSONField(name = "rewardPercent")
	var rewardPercent: Int = 0

	/**
	 * 奖励进度状态，0展示（未经过开箱），1们已经开启
	 */
	@JSONField(name = "rewardProcessStatus")
	var rewardProcessStatus: Int = 0

	/**
	 * 历史总收益
	 */
	@JSONField(name = "totalRewardCount")
	var totalRewardCount: Int = 0

	/**
	 * 可解锁数
	 */
	@JSONField(name = "unlockedMemberCount")
	var unlockedMemberCount: Int = 0

	/**
	 * 累计收益
	 */
	@JSONField(name = "unlockedRewardCount")
	var unlockedRewardCount: Int = 0

	/**
	 * Empty when the JSON has no groupId.
	 */
	@JSONField(name = "groupId")
	var groupId: String = ""

	/**
	 * 解锁入口
	 */
	@JSONField(name = "recordButton")
	var recordButton: String = ""

	/**
	 * 跳转链接
	 */
	@JSONField(name = "recordUrl")
	var recordUrl: String = ""

	/**
	 * 运营
	 */
	@JSONField(name = "actionButton")
	var actionButton: String = ""

	/**
	 * 任务操作入口跳转链接
	 */
	@JSONField(name = "actionUrl")
	var actionUrl: String = ""

	/**
	 * True for any nonzero status, not only 1: 0 gives false, while 1 or 2 both give true.
	 */
	val isLockOpen: Boolean
		get() = rewardProcessStatus != 0

	/**
	 * Marks the reward as opened in memory only; after this call, isLockOpen returns true.
	 */
	fun lockOpen() {
		rewardProcessStatus = 1
	}

}
