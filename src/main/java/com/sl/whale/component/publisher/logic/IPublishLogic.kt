/*
 * A single-method contract: each implementation reads and writes the ParamsStore it is given.
 */
package com.sl.whale.component.publisher.logic

import com.sl.whale.component.publisher.params.ParamsStore

interface IPublishLogic {
    fun judgeBuildParam(publishParams: ParamsStore)
}
