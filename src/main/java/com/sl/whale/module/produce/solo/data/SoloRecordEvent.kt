package com.sl.whale.module.produce.solo.data

/**
 * The poster imports the event from this package and the subscriber from solo.event: one class,
 * so that the event bus delivers it.
 */
typealias SoloRecordEvent = com.sl.whale.module.produce.solo.event.SoloRecordEvent
