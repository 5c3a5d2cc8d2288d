package com.sl.whale.module.produce.solo.viewmodel

/** The solo screen's tuning panel: effect, volumes, pitch, ear echo ([RecordEffectViewModel]). */
typealias SoloTuningPanelViewModel = RecordEffectViewModel
