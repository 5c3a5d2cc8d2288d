package com.sl.whale.module.produce.record.solo.viewmodel

/**
 * The solo branch of the record fragments shared with the duet screen (loading, tuning panel):
 * the solo recording view model on the record/base base class ([SoloRecordingViewModel]).
 */
typealias RecordSoloViewModel = SoloRecordingViewModel
