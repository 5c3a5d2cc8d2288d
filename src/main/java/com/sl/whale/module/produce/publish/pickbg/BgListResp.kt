/*
 * Serializable holder for a song search response, readable but not settable from outside.
 */
package com.sl.whale.module.produce.publish.pickbg

import com.sl.whale.module.search.model.resp.WhaleSearchSongResp

import java.io.Serializable

class BgListResp : Serializable {
    var result: WhaleSearchSongResp? = null
        private set
}
