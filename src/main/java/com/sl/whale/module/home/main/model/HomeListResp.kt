/*
 * Serializable list response; items starts as an empty list rather than null.
 */
package com.sl.whale.module.home.main.model

import java.io.Serializable

class HomeListResp : Serializable {

    var items: ArrayList<SpecialFieldPO> = ArrayList()
}
