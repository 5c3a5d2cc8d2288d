package com.sl.whale.module.produce.record

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import com.sl.whale.module.produce.record.status.RecordMode
import com.sl.whale.module.produce.solo.viewmodel.SoloLyricViewModel

/**
 * Ignores modelClass and always builds a new SoloLyricViewModel in SOLO mode, returned through an
 * unchecked cast to T.
 */
class RerecordSelectorViewModelFactory internal constructor() : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return SoloLyricViewModel(RecordMode.SOLO) as T
    }

}
