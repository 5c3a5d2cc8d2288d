package com.sl.whale.component.ucsdk.support.walle;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class WalleReader {

    /**
     * 读取 APK 文件指定 ID 数据
     *
     * @param apk APK 文件
     * @param id  magic ID
     * @return 该 magic ID 对应的数据
     * @throws IOException 读取文件发生异常
     */
    public static ByteBuffer readBlock(File apk, int id) throws IOException {
        // Returns null when the APK has no value stored under id.
        return SigningBlockReader.getBlock(apk, id);
    }

}
