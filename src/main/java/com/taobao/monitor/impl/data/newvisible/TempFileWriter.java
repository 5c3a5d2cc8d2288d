/*
 * Appends the toString text of an object, plus a newline, to a file named APM_ONLINE. The file
 * sits in a directory named after the app's package under external storage. Each accepted call
 * starts its own thread, so the caller never blocks on disk I/O. Writing happens only while
 * DynamicConstants.needFileLog is set.
 */
package com.taobao.monitor.impl.data.newvisible;

import android.os.Environment;

import com.taobao.monitor.impl.common.DynamicConstants;
import com.taobao.monitor.impl.common.Global;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class TempFileWriter {

    public static void write(final Object o){
        // A null object or a cleared flag makes the call do nothing, and no thread is started.
        if(o==null||!DynamicConstants.needFileLog)
            return;
        new Thread(task(o)).start();
    }

    private static Runnable task(final Object o){
        return new Runnable() {
            @Override
            public void run() {
                String packageName =  Global.instance().context().getPackageName();
                RandomAccessFile randomFile = null;
                try {
                    File root = Environment.getExternalStorageDirectory();
                    File dic = new File(root, packageName);
                    if (!dic.exists()) {
                        // The result of mkdir is ignored. If the directory cannot be made,
                        // createNewFile throws an IOException that the catch below prints.
                        dic.mkdir();
                    }
                    File file = new File(dic, "/APM_ONLINE");
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    randomFile = new RandomAccessFile(file, "rw");
                    // Seeking to the current length makes each write append rather than overwrite.
                    randomFile.seek(randomFile.length());
                    // The bytes come from the platform default charset.
                    randomFile.write((o.toString()+"\n").getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The file is closed even after a failed write, and close errors are ignored.
                    if (randomFile != null) {
                        try {
                            randomFile.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        };
    }
}
