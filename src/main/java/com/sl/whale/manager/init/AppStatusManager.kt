/*
 * Reacts to app-wide foreground and background switches: going to the background only logs, while
 * returning logs, reports the notification permission, then ensures lazy resources are loaded.
 */
package com.sl.whale.manager.init

import com.sl.whale.common.util.PermissionUtil
import com.sl.whale.component.lazyresource.LazyResourceManager
import com.sl.whale.component.usertrack.UtTrackHelper
import com.selvanix.music.util.logtrack.LogTrack

	/**
	 * @Description: 全局App状态管理
	 */
	object AppStatusManager {

		//APP进入后台
		fun onEnterBackground() {
			LogTrack.log("AppStatusManager", "APP进入后台~~~")
		}
		//APP推到前台
		fun onEnterForeground() {
			LogTrack.log("AppStatusManager", "APP推到前台~~~")
			reportPermissionStatus()
			LazyResourceManager.instance.ensureLoaded()
		}

		/**
		 * 上报app通知权限状态
		 */
		private fun reportPermissionStatus() {
			val map = HashMap<String, Int>()
			// Sent as 1 or 0, so disabled notifications produce {is_open=0}.
			map["is_open"] = if (PermissionUtil.isNotificationEnabled()) 1 else 0
			LogTrack.log("AppStatusManager", "通知权限状态: $map")
			UtTrackHelper.commitTrack("权限设置页", "通知权限状态", map)
		}
	}
