/*
 * Extracts a zip file into a directory, creating folders as needed and skipping any entry whose
 * canonical path falls outside that directory. It returns the name of the last entry read, with a
 * directory's trailing separator removed, and returns an empty string for an archive with no
 * entries.
 */
package com.sl.whale.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    public static String unzip(String srcPath, String destDir) throws Exception {
        ZipInputStream zis = new ZipInputStream(new FileInputStream(srcPath));
        String lastName = "";
        while (true) {
            ZipEntry entry = zis.getNextEntry();
            if (entry == null) {
                break;
            }
            lastName = entry.getName();
            // Directory entry names end in a separator, which the next line strips off before use.
            if (entry.isDirectory()) {
                // 说明是文件夹
                lastName = lastName.substring(0, lastName.length() - 1);
                File folder = new File(destDir + File.separator + lastName);
                if (!isInsideDir(destDir, folder)) {
                    continue;
                }
                folder.mkdirs();
            } else {
                File file = new File(destDir + File.separator
                        + lastName);
                // 跳过会解压到目标目录之外的条目
                if (!isInsideDir(destDir, file)) {
                    continue;
                }
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                file.createNewFile();

                FileOutputStream fos = new FileOutputStream(file);
                int len;
                byte[] buffer = new byte[1024];
                // read returns -1 at the end of the current entry, not of the whole archive, so
                // each file gets only its own bytes.
                while ((len = zis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    fos.flush();
                }
                fos.close();
            }
        }
        zis.close();
        return lastName;
    }

    private static boolean isInsideDir(String dir, File file) throws IOException {
        // The separator is appended so that a sibling such as /data/out2 does not pass as inside
        // /data/out; an entry that resolves to the directory itself is also rejected.
        String base = new File(dir).getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }
}
