/*
 * Plain mutable holder for a device's score, level and timestamp, each starting at zero.
 */
package com.sl.whale.common.util.device

/**
 * 设备评估的类，用于定义设备的评估信息
 **/
class DeviceMetrics {
    var score: Int = 0
    var level: Int = 0
    var timestamp: Long = 0
}
