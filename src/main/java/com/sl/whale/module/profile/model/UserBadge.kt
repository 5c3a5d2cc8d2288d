/*
 * Holds a badge list and one link; link and each badge icon can be read but not assigned outside
 * their class.
 */
package com.sl.whale.module.profile.model

import java.io.Serializable

class UserBadge : Serializable {

    var data: List<Badge>? = null

    var link: String? = null
        private set

    class Badge : Serializable {

        var icon: String? = null
            private set
    }
}
