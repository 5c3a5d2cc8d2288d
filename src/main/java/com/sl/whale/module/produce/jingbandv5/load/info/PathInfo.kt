package com.sl.whale.module.produce.jingbandv5.load.info

/**
 * ResourceInfoBuilder sets only resourceId and dirPath; filePath stays empty.
 */
class PathInfo {
    var resourceId : String? = null;
    var filePath = ""
    var dirPath = ""
}
