// Stand-in for the Alpha startup library (com.alibaba.android.alpha, not served): told how long
// each task and the whole project took once a project has finished.
package com.alibaba.android.alpha;

import java.util.Map;

public interface OnGetMonitorRecordCallback {
    /** Task name to the milliseconds it ran. */
    void onGetTaskExecuteRecord(Map<String, Long> executeRecordMap);

    /** Milliseconds from the project's start to its last task's end. */
    void onGetProjectExecuteTime(long costTime);
}
