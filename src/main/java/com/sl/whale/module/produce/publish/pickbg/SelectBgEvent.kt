/*
 * Carries the confirmed background clip, its local file path and a source flag.
 */
package com.sl.whale.module.produce.publish.pickbg

import com.selvanix.music.eventcenter.IEvent

class SelectBgEvent constructor(val selectBgMovie: BkgMovieResp, val localPath: String, val isFromMaterial: Boolean = false) : IEvent
