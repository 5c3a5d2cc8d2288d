package com.sl.whale.module.produce.solo.event

/**
 * Posted on the event bus by the solo record view model; [type] 1 asks the content screen to
 * start the recording again from the beginning.
 */
class SoloRecordEvent(val type: Int)
