/*
 * Adds no members to UserWorkResp; WhaleSearchComplexResp holds it in its solo list.
 */
package com.sl.whale.module.search.model.resp

import com.sl.whale.module.feed.list.work.model.resp.UserWorkResp

class WhaleSearchSoloResp : UserWorkResp()
