/*
 * Tracks whether a headset is plugged in and publishes each change through headsetData and into
 * the project's record detail. A headset-plug receiver is registered on the application context in
 * init, feeds onHeadsetChanged, and is unregistered in onCleared, so each instance holds the
 * registration for its whole lifetime. isHeadsetPlugged caches the first device query in
 * headsetPlugged and combines it with the headsetChanged flag that onHeadsetChanged sets.
 */
package com.sl.whale.module.produce.jingband.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.sl.whale.common.util.DeviceInfoUtil
import com.sl.whale.module.produce.record.data.KtvProject
import com.sl.whale.module.produce.record.repo.KTVSongDetailResp
import com.sl.whale.module.produce.solo.model.SoloLrcModelHolder
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.util.ContextUtil

abstract class HeadsetAwareViewModel : KtxContext() {
    // 操作状态
    val stateData =  MutableLiveData<Int>()
    var state: Int = 0

    protected var soloRecord: SoloLrcModelHolder? = null

    private var headsetChanged = false

    val headsetData =  MutableLiveData<Boolean>()

    //当前加载的歌曲详情
    private var songDetail: KTVSongDetailResp? = null

    //当前所有的项目配置
    val ktvProject = KtvProject()

    fun setSongDetail(songDetail: KTVSongDetailResp) {
        this.songDetail = songDetail
        ktvProject.songDetail = songDetail
    }

    fun onHeadsetChanged(plugged: Boolean) {
        headsetData.setValue(plugged)
        // This runs before headsetChanged is set. On the first event it reports the cached or
        // freshly queried initial state; on every later event it returns false.
        ktvProject.recordDetail.setMHeadSet(isHeadsetPlugged())
        headsetChanged = true
        notifyHeadset(plugged)
    }

    private fun notifyHeadset(plugged: Boolean) = Unit

    // 用于存储耳机初始状态
    private var headsetPlugged: Boolean? = null

    /**
     * 判断耳机是否插入
     */
    protected fun isHeadsetPlugged() = if (headsetPlugged == null) {
        DeviceInfoUtil.isWiredOrBluetoothHeadsetOn().also { headsetPlugged = it }
    } else headsetPlugged!! && !headsetChanged

    private val headsetReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.hasExtra("state")) {
                // Only state 0 (unplugged) and state 1 (plugged) are handled; an intent without
                // the extra, or with any other value, is ignored.
                if (intent.getIntExtra("state", 0) == 0) {
                    onHeadsetChanged(false)
                } else if (intent.getIntExtra("state", 0) == 1) {
                    onHeadsetChanged(true)
                }
            }
        }
    }

    init {
        ContextUtil.getContext().registerReceiver(headsetReceiver, IntentFilter(Intent.ACTION_HEADSET_PLUG))
    }

    override fun onCleared() {
        ContextUtil.getContext().unregisterReceiver(headsetReceiver)
        super.onCleared()
    }
}
