/*
 * Wraps the resolved project in WorkPublishParams and stores it under key 9. When no project
 * resolves, nothing is stored.
 */
package com.sl.whale.component.publisher.logic

import com.sl.whale.component.publisher.helper.ProjectResolver
import com.sl.whale.component.publisher.params.ParamsStore
import com.sl.whale.component.publisher.params.payload.WorkPublishParams

class ProjectPublishLogic : IPublishLogic {

    override fun judgeBuildParam(publishParams: ParamsStore) {

        val project = ProjectResolver.resolveProject(publishParams)

        if (project == null) return

        val workPublishParams = WorkPublishParams(project)

        publishParams.putParam(9, workPublishParams)
    }

}
