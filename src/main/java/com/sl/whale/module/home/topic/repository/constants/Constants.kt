/*
 * Exposes ids 1 and 2, readable anywhere but settable only inside Constants.
 */
package com.sl.whale.module.home.topic.repository.constants

class Constants {
    companion object{
        var firstId : Long = 1L
            private set
        var secondId : Long = 2L
            private set
    }
}
