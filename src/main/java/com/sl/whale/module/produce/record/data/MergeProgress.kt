package com.sl.whale.module.produce.record.data

data class MergeProgress(var isComplete: Boolean, var progress: Int) {
    /**
     * The printed name is RecordMergeProgress, not the class name.
     */
    override fun toString(): String {
        return "RecordMergeProgress(isComplete=$isComplete, progress=$progress)"
    }
}
