package com.sl.whale.module.produce.edit.viewmodel

/** The edit fragments' name for the re-record status of the edit page's bottom bar ([StatusViewModel]). */
typealias EditBottomActionViewModel = StatusViewModel
