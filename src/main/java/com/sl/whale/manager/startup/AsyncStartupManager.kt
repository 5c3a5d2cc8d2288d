/*
 * Registers 24 startup tasks by key when constructed. start() then saves the callback and,
 * depending on d.b of the application, builds one of two task graphs and passes it to the
 * AlphaManager instance with 1 or 2. The main graph adds every registered task and ties some of
 * them to others through chained a and b calls, while the other graph holds only the ACCS task.
 * Build methods fetch tasks through getTask, so the map and the builders must use the same key
 * constants. Task objects are created once per manager and shared by whichever graph is built.
 */
package com.sl.whale.manager.startup

import com.alibaba.android.alpha.AlphaManager
import com.alibaba.android.alpha.OnGetMonitorRecordCallback
import com.alibaba.android.alpha.Task
import com.alibaba.android.alpha.d
import com.alibaba.android.alpha.g
import com.sl.whale.TheApplication
import com.sl.whale.manager.init.BaseApplication
import com.sl.whale.manager.init.xim.XimInitTask
import com.sl.whale.manager.startup.task.StartupReach
import com.sl.whale.manager.startup.task.async.AMShellTask as InitAMShellTask
import com.sl.whale.manager.startup.task.async.AbTestTask as InitAbTestTask
import com.sl.whale.manager.startup.task.async.AccsTask as InitAccsTask
import com.sl.whale.manager.startup.task.async.AppMonitorTask as InitAppMonitorTask
import com.sl.whale.manager.startup.task.async.ArupTask as InitArupTask
import com.sl.whale.manager.startup.task.async.CheckOsTask as InitCheckOSTask
import com.sl.whale.manager.startup.task.async.DownloadServiceTask as InitDownloadServiceTask
import com.sl.whale.manager.startup.task.async.EnvironmentTask as InitEnvironmentTask
import com.sl.whale.manager.startup.task.async.EventBusTask as InitEventBusTask
import com.sl.whale.manager.startup.task.async.FixJdkTask as InitFixJdkTask
import com.sl.whale.manager.startup.task.async.LegoTask as InitLegoTask
import com.sl.whale.manager.startup.task.async.MtopApiClientTask as InitMtopApiClientTask
import com.sl.whale.manager.startup.task.async.MtopTask as InitMtopTask
import com.sl.whale.manager.startup.task.async.OrangeTask as InitOrangeTask
import com.sl.whale.manager.startup.task.async.PreloadAudioEffectTask as InitPreloadAudioEffectTask
import com.sl.whale.manager.startup.task.async.PreloadNetworkTask as InitPreloadNetworkTask
import com.sl.whale.manager.startup.task.async.ResourcesTask as InitResourcesTask
import com.sl.whale.manager.startup.task.async.ServiceProxyTask as InitServiceProxyTask
import com.sl.whale.manager.startup.task.async.SpecialBugTask as InitSpecialBugTask
import com.sl.whale.manager.startup.task.async.TlogTask as InitTlogTask
import com.sl.whale.manager.startup.task.async.UserInfoTask as InitUserInfoTask
import com.sl.whale.manager.startup.task.async.WindvaneTask as InitWindvaneTask
import com.selvanix.basic.rtenviroment.AppEnvironment

class AsyncStartupManager {
    /**
     * Lookups are by key only and graph order comes from the build methods, so reordering the
     * entries in init changes no startup order in this class.
     */
    private val tasks = LinkedHashMap<String, Task>()

    /**
     * Null until start() runs; both build methods hand this value to the graph, null included.
     */
    private var callback: OnGetMonitorRecordCallback? = null

    /**
     * Every task is built eagerly, even when start() later takes the branch that uses only ACCS,
     * so any constructor side effects happen at manager creation.
     */
    init {
        tasks[TASK_INIT_LEGO] = InitLegoTask()
        tasks[TASK_INIT_SERVICE_PROXY] = InitServiceProxyTask()
        tasks[TASK_INIT_EVENT_BUS] = InitEventBusTask()
        tasks[TASK_INIT_FIX_JDK] = InitFixJdkTask()
        tasks[TASK_INIT_DOWNLOAD_SERVICE] = InitDownloadServiceTask()
        tasks[TASK_INIT_CHECK_OS] = InitCheckOSTask()
        tasks[TASK_INIT_SPECIAL_BUG] = InitSpecialBugTask()
        tasks[TASK_INIT_MTOP] = InitMtopTask()
        tasks[TASK_INIT_MTOP_API_CLIENT] = InitMtopApiClientTask()
        tasks[TASK_INIT_ACCS] = InitAccsTask()
        tasks[TASK_INIT_TLOG] = InitTlogTask()
        tasks[TASK_INIT_ARUP] = InitArupTask()
        tasks[TASK_INIT_ORANGE] = InitOrangeTask()
        tasks[TASK_INIT_APP_MONITOR] = InitAppMonitorTask()
        tasks[TASK_INIT_PRELOAD_NETWORK] = InitPreloadNetworkTask()
        tasks[TASK_INIT_AMSHELL] = InitAMShellTask()
        tasks[TASK_INIT_USER_INFO] = InitUserInfoTask()
        tasks[TASK_INIT_RESOURCES] = InitResourcesTask()
        tasks[TASK_INIT_PRELOAD_AUDIO_EFFECT] = InitPreloadAudioEffectTask()
        tasks[TASK_INIT_ENVIRONMENT] = InitEnvironmentTask()
        // The upgrade task (with its dialogs and settings screen) is reached by name; until it is in
        // the build its place in the graph is held by a task that says so.
        tasks[TASK_INIT_AUTO_UPDATE] = StartupReach.createTask(
            "com.sl.whale.manager.autoupgrade.task.InitAutoUpdateTask", TASK_INIT_AUTO_UPDATE)
        tasks[TASK_INIT_ABTEST] = InitAbTestTask()
        tasks[TASK_INIT_WINDVANE] = InitWindvaneTask()
        // Reads TheApplication.appContext at construction time, so that context must already be
        // set when this manager is created.
        tasks[TASK_INIT_XIM] = XimInitTask(TheApplication.appContext)
    }


    /**
     * Each call overwrites the saved callback and builds a fresh graph from the same task objects,
     * so a second call hands the same tasks over again.
     */
    fun start(callback: OnGetMonitorRecordCallback?) {
        this.callback = callback
        // The instance comes from AppEnvironment.context, while the test below uses
        // BaseApplication.getApplication().
        val alphaManager = AlphaManager.getInstance(AppEnvironment.context)
        if (d.b(BaseApplication.getApplication())) {
            val managerPipeline = this.buildMainProcessPipeline()
            // The build methods are declared nullable; a null result means nothing is passed to
            // alphaManager for this branch.
            if (managerPipeline != null) {
                alphaManager.a(managerPipeline, 1)
            }
        } else {
            val managerPipeline: g? = this.buildAllProcessPipeline()
            if (managerPipeline != null) {
                alphaManager.a(managerPipeline, 2)
            }
        }
    }


    /**
     * Each line passes one task to builder.a; where the result is chained with a or b, the fetched
     * task is tied to the tasks listed there. A key missing from tasks would make getTask return
     * null and pass that null to the builder, so a new task needs both an init entry and a line
     * here.
     */
    private fun buildMainProcessPipeline(): g? {
        val builder = g.b()
        builder.a("startup_main_process_async")
        builder.a(this.getTask(TASK_INIT_LEGO))
        builder.a(this.getTask(TASK_INIT_SERVICE_PROXY))
        builder.a(this.getTask(TASK_INIT_EVENT_BUS))
        builder.a(this.getTask(TASK_INIT_FIX_JDK))
        builder.a(this.getTask(TASK_INIT_DOWNLOAD_SERVICE))
        builder.a(this.getTask(TASK_INIT_CHECK_OS))
        builder.a(this.getTask(TASK_INIT_SPECIAL_BUG))
        // ACCS and MTOP are referenced through ARUP's chained a call before their own builder.a
        // lines further down; they are the same objects as those added later.
        builder.a(this.getTask(TASK_INIT_ARUP)).a(this.getTask(TASK_INIT_ACCS), this.getTask(TASK_INIT_MTOP))
        // Through b, TLOG's result takes ARUP; in the same way WINDVANE's takes TLOG and ACCS's
        // takes USER_INFO.
        builder.a(this.getTask(TASK_INIT_TLOG)).b(this.getTask(TASK_INIT_ARUP))
        builder.a(this.getTask(TASK_INIT_MTOP))
        builder.a(this.getTask(TASK_INIT_MTOP_API_CLIENT))
        builder.a(this.getTask(TASK_INIT_ACCS)).b(this.getTask(TASK_INIT_USER_INFO))
        builder.a(this.getTask(TASK_INIT_ORANGE))
        builder.a(this.getTask(TASK_INIT_APP_MONITOR))
        builder.a(this.getTask(TASK_INIT_PRELOAD_NETWORK))
        builder.a(this.getTask(TASK_INIT_AMSHELL))
        builder.a(this.getTask(TASK_INIT_ENVIRONMENT))
        // USER_INFO is the only entry with both kinds of chained call: a with MTOP and
        // MTOP_API_CLIENT, then b with ENVIRONMENT. It is itself the b target of ACCS.
        builder.a(this.getTask(TASK_INIT_USER_INFO)).a(this.getTask(TASK_INIT_MTOP), this.getTask(TASK_INIT_MTOP_API_CLIENT)).b(this.getTask(TASK_INIT_ENVIRONMENT))
        builder.a(this.getTask(TASK_INIT_RESOURCES))
        builder.a(this.getTask(TASK_INIT_PRELOAD_AUDIO_EFFECT))
        builder.a(this.getTask(TASK_INIT_AUTO_UPDATE))
        builder.a(this.getTask(TASK_INIT_ABTEST)).a(this.getTask(TASK_INIT_ENVIRONMENT), this.getTask(TASK_INIT_MTOP))
        builder.a(this.getTask(TASK_INIT_WINDVANE)).b(this.getTask(TASK_INIT_TLOG))
        // XIM names five tasks through a, more than any other single line in this graph:
        // ENVIRONMENT, ACCS, MTOP, MTOP_API_CLIENT and USER_INFO.
        builder.a(this.getTask(TASK_INIT_XIM)).a(this.getTask(TASK_INIT_ENVIRONMENT),
                this.getTask(TASK_INIT_ACCS),this.getTask(TASK_INIT_MTOP),this.getTask(TASK_INIT_MTOP_API_CLIENT),
                this.getTask(TASK_INIT_USER_INFO))
        // builder.a() is called with no arguments once all tasks are added; the callback saved by
        // start() is then attached to its result.
        val pipeline = builder.a()
        pipeline.a(callback)
        return pipeline
    }


    /**
     * Uses the same ACCS task object as the main graph, but start() builds only one of the two
     * graphs per call.
     */
    private fun buildAllProcessPipeline(): g? {
        val builder = g.b().a("startup_all_process_async")
        builder.a(this.getTask(TASK_INIT_ACCS))
        val pipeline = builder.a()
        pipeline.a(callback)
        return pipeline
    }

    /**
     * Returns null for an unknown key; every key used by the two build methods is registered in
     * init.
     */
    private fun getTask(name: String): Task? {
        return this.tasks[name]
    }

    /**
     * These keys exist only for the tasks map. They mix two naming styles and need not equal a
     * task's own name. All 24 values differ; a repeated value would make a later assignment in
     * init replace an earlier task.
     */
    companion object {
        /**
         * lego初始化
         */
        private val TASK_INIT_LEGO = "InitLego"
        /**
         * service proxy初始化
         */
        private val TASK_INIT_SERVICE_PROXY = "InitServiceProxy"
        /**
         * eventbus初始化
         */
        private val TASK_INIT_EVENT_BUS = "InitEventBus"
        private val TASK_INIT_FIX_JDK = "InitFixJdk"
        private val TASK_INIT_DOWNLOAD_SERVICE = "InitDownloadService"
        private val TASK_INIT_CHECK_OS = "InitCheckOS"
        private val TASK_INIT_SPECIAL_BUG = "InitSpecialBug"
        /**
         * mtop初始化
         */
        private val TASK_INIT_MTOP = "InitMtop"
        /**
         * 初始化utils.mtop api client
         */
        private val TASK_INIT_MTOP_API_CLIENT = "INIT_MTOP_API_CLIENT"
        /**
         * accs长连接初始化
         */
        private val TASK_INIT_ACCS = "InitAccs"
        /**
         * tlog初始化
         */
        private val TASK_INIT_TLOG = "InitTlog"
        private val TASK_INIT_ARUP = "InitArup"
        /**
         * orange配置初始化
         */
        private val TASK_INIT_ORANGE = "InitOrange"
        /**
         * AppMonitor初始化
         */
        private val TASK_INIT_APP_MONITOR = "InitAppMonitor"
        /**
         * 预加载网络请求
         */
        private val TASK_INIT_PRELOAD_NETWORK = "InitPreloadNetwork"
        /**
         * AMShell初始化
         */
        private val TASK_INIT_AMSHELL = "InitAMShell"
        /**
         * 初始化用户信息
         */
        private val TASK_INIT_USER_INFO = "InitUserInfo"
        /**
         * 初始化资源
         */
        private val TASK_INIT_RESOURCES = "InitResources"
        /**
         * 预加载音效库
         */
        private val TASK_INIT_PRELOAD_AUDIO_EFFECT = "InitPreloadAudioEffect"
        /**
         * 初始化环境变量
         */
        private val TASK_INIT_ENVIRONMENT = "InitEnvironment"
        /**
         * 自动更新
         */
        private val TASK_INIT_AUTO_UPDATE = "INIT_AUTO_UPDATE_TASK"
        /**
         * 初始化abtest
         */
        private val TASK_INIT_ABTEST = "INIT_ABTEST_TASK"
        /**
         * windvane初始化
         */
        private val TASK_INIT_WINDVANE = "InitWindvane"
        /**
         * xim初始化
         */
        private val TASK_INIT_XIM = "INIT_XIM_TASK"
    }
}
