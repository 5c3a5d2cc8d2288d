package com.sl.whale.module.produce.jingbandv5.load.info

import java.io.File

/**
 * ResourceInfoBuilder returns an unfilled one, with empty strings and nulls, when no instrument
 * exists.
 */
class DownloadItem {
    //资源ID
    var resourceId : String? = null;
    //下载路径
    var url = ""
    //本地目录
    var dir : File? = null;
    //本地文件路径
    var localPath = ""
    //压缩文件名
    var zipPath = ""

}
