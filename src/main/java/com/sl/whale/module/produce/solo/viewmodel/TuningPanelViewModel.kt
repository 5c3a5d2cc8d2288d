package com.sl.whale.module.produce.solo.viewmodel

/** The duet screen's tuning panel: effect, volumes, pitch ([RecordEffectRestoreViewModel]). */
typealias TuningPanelViewModel = RecordEffectRestoreViewModel
