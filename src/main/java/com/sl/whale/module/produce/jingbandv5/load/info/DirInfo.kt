package com.sl.whale.module.produce.jingbandv5.load.info

/**
 * Holds an id and a directory; buildInstDirInfo stores an instrument id in padId.
 */
class DirInfo{
    var padId : String? = null;
    var dir : String = "";
}
