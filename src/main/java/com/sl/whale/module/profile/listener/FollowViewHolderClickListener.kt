/*
 * Callback interface that receives a nullable user id string when an item is clicked.
 */
package com.sl.whale.module.profile.listener

interface FollowViewHolderClickListener {

    fun onClick(userId: String?)
}
