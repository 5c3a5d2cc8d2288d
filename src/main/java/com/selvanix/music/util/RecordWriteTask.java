/*
 * Appends all pending records to Record_<yyyy_MM_dd_hh>.txt in the process's record directory,
 * then empties the pending list.
 */
package com.selvanix.music.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

final class RecordWriteTask implements Runnable {

    @Override
    public void run() {
        // hh is the 12-hour field, so records from 1 and 13 o'clock land in the same file.
        String time = new SimpleDateFormat("yyyy_MM_dd_hh").format(new Date());
        RecordUtil.recordFile = new File(RecordUtil.recordDir + File.separatorChar + RecordUtil.processName
                + File.separatorChar + "Record_" + time + ".txt");
        try {
            // Opened before the pending list is copied and cleared, so a failure to open keeps the
            // records for a later run. Records are written as they are, with no separator added.
            FileWriter fileWriter = new FileWriter(RecordUtil.recordFile, true);
            ArrayList<String> copy = new ArrayList<String>();
            copy.addAll(RecordUtil.pendingRecords);
            RecordUtil.pendingRecords.clear();
            for (String record : copy) {
                if (!StringUtil.isEmpty(record)) {
                    fileWriter.write(record);
                }
            }
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
