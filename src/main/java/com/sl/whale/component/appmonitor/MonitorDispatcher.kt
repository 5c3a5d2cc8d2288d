/*
 * Stateless bridge from MonitorRequest to the AppMonitor SDK: each method reads the fields that
 * the matching BaseMonitor method set on the request and passes them to one AppMonitor call.
 */
package com.sl.whale.component.appmonitor

import com.alibaba.mtl.appmonitor.AppMonitor

/**
 * 分发器
 */
class MonitorDispatcher {
    companion object MonitorDispatcherCompanion {


        /**
         * 记录 alarm 上报事件
         *
         * @param req 请求
         */
        fun recordAlarmSuccess(req: MonitorRequest) {
            AppMonitor.Alarm.commitSuccess(req.module, req.monitorPoint, req.getArg())
        }

        /**
         * 监控 错误上报
         *
         * @param req 请求
         */
        fun recordAlarmFail(req: MonitorRequest) {
            // For a request built with setArg only, the error code and message sent are "".
            AppMonitor.Alarm.commitFail(
                req.module,
                req.monitorPoint,
                req.getArg(),
                req.getErrorCode(),
                req.getErrorMsg()
            )
        }

        /**
         * 监控点注册，度量指标，维度指标，是否同时进行 db 存储
         *
         * @param req 请求
         */
        fun registerStat(req: MonitorRequest) {
            // isRegister() carries the needCommit flag. Reading measures or dimensions throws
            // UninitializedPropertyAccessException unless setRegister was called on this request.
            AppMonitor.register(
                req.module,
                req.monitorPoint,
                req.measures,
                req.dimensions,
                req.isRegister()
            )
        }

        /**
         * 上报事件, 维度数据，度量数据
         *
         * @param req 请求
         */
        fun commitStat(req: MonitorRequest) {
            // Stat.commit takes dimension values before measure values, the reverse of the order
            // in setValues; both must have been set through setValues.
            AppMonitor.Stat.commit(
                req.module,
                req.monitorPoint,
                req.dimensionValues,
                req.measureValues
            )
        }

    }

}
