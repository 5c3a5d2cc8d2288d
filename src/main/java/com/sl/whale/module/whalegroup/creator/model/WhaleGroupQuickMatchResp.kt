/*
 * Serializable response object whose only content is one group id string.
 */
package com.sl.whale.module.whalegroup.creator.model

import java.io.Serializable

data class WhaleGroupQuickMatchResp(
    val groupId: String
) : Serializable
