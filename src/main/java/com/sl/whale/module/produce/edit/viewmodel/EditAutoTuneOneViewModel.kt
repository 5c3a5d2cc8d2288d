package com.sl.whale.module.produce.edit.viewmodel

/** The edit fragments' name for the standard autotune (AutoTuneOne) switch of the edit page ([AutoTuneViewModel]). */
typealias EditAutoTuneOneViewModel = AutoTuneViewModel
