package com.sl.whale.module.produce.solo.viewmodel

/**
 * The solo record screen's action state (tuning panel open, re-record finished), shared by its
 * fragments ([SoloRecordStateViewModel]).
 */
typealias SoloRecordActionViewModel = SoloRecordStateViewModel
