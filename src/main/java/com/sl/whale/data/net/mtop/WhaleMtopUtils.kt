/*
 * Sets up and hands out the networking instance registered under the "INNER" id. initialize
 * applies the app key index and version settings, then creates the instance with the channel tag
 * as ttid, picks the environment and configures logging. buildBusiness and getMtop later look the
 * instance up again with the same id and ttid that initialize used.
 */
package com.sl.whale.data.net.mtop

import anet.channel.util.ALog
import com.sl.whale.TheApplication
import com.sl.whale.common.util.ShareUtil
import com.sl.whale.config.ApiEnv
import com.taobao.mtop.MtopWVPluginRegister
import com.taobao.tao.remotebusiness.MtopBusiness
import com.selvanix.basic.rtenviroment.AppEnvironment
import com.selvanix.music.util.DebugUtil
import com.selvanix.music.util.logtrack.LogTrack
import kotlin.jvm.JvmStatic
import mtopsdk.common.util.TBSdkLog
import mtopsdk.mtop.domain.EnvModeEnum
import mtopsdk.mtop.domain.MtopRequest
import mtopsdk.mtop.intf.Mtop
import mtopsdk.mtop.intf.MtopSetting

class WhaleMtopUtils private constructor() {
    private val tag: String = "WhaleMtopUtils"

    fun initialize() {
        //set appKeyIndex to 0 --- INNER
        MtopSetting.setAppKeyIndex("INNER", 0, 2)

        val versionName = TheApplication.instance.getVersionName()
        LogTrack.log(tag, "versionName = $versionName")
        MtopSetting.setAppVersion("INNER", versionName)

        // register app ttid to mtop
        val ttid = ShareUtil.getChannelVersionTag()
        LogTrack.log(tag, "ttid = $ttid")

        // init mtop instance
        val mtop = Mtop.instance("INNER", AppEnvironment.context, ttid)
        mtop.registerDeviceId(ttid)
        // Any value other than 1 switches to ONLINE.
        val mode = ApiEnv.instance.getEnv()
        LogTrack.log(tag, "mode = $mode")
        // 1 selects the pre-release environment
        if (mode == 1) {
            mtop.switchEnvMode(EnvModeEnum.PREPARE)
        } else {
            mtop.switchEnvMode(EnvModeEnum.ONLINE)
        }

        // Library logging is kept away from TLog, and console printing is on only when DebugUtil
        // reports a debug build.
        mtop.logSwitch(false)
        TBSdkLog.setTLogEnabled(false)
        TBSdkLog.setPrintLog(DebugUtil.isDebug())
        TBSdkLog.setLogEnable(TBSdkLog.LogEnable.DebugEnable)
        ALog.setUseTlog(false)

        MtopWVPluginRegister.register()
    }

    /**
     * The ttid is re-read on every call and passed both to the instance lookup and to the business
     * object.
     */
    fun buildBusiness(mtopData: MtopRequest): MtopBusiness {
        val ttid = ShareUtil.getChannelVersionTag()
        return MtopBusiness.build(Mtop.instance("INNER", AppEnvironment.context, ttid), mtopData, ttid)
    }

    companion object {
        //全局只有一个的对象
        val instance: WhaleMtopUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            WhaleMtopUtils()
        }

        @JvmStatic
        fun getInstanceLazy(): WhaleMtopUtils = instance

        @JvmStatic
        fun getMtopInstance(): Mtop = getMtop()

        @JvmStatic
        fun getMtop() : Mtop {
            val ttid = ShareUtil.getChannelVersionTag()
            return Mtop.instance("INNER", AppEnvironment.context, ttid)
        }
    }
}
