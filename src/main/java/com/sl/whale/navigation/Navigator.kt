package com.sl.whale.navigation

import com.sl.whale.navigation.builder.NavigatorBuilder

/** Entry to the app-link builder: Navigator.Factory.create().url(...).param(...).build().toUrl(). */
object Navigator {
    object Factory {
        @JvmStatic
        fun create(): NavigatorBuilder = NavigatorBuilder.create()
    }
}
