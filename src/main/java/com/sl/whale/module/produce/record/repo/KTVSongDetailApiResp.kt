/*
 * Wraps a nullable song detail as the payload of getSongDetail's BaseResp.
 */
package com.sl.whale.module.produce.record.repo

import java.io.Serializable

class KTVSongDetailApiResp: Serializable {
    val result: KTVSongDetailResp? = null
}
