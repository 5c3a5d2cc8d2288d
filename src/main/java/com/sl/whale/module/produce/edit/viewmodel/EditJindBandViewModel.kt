package com.sl.whale.module.produce.edit.viewmodel

/** The edit fragments' name for the jing band board records and actions replayed on the edit page ([BandRecordViewModel]). */
typealias EditJindBandViewModel = BandRecordViewModel
