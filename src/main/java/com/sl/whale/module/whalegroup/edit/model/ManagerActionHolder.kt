/*
 * Holds optional callbacks for the manager list: one takes a manager row, one takes the
 * add-manager row, and one takes no argument.
 */
package com.sl.whale.module.whalegroup.edit.model

import com.sl.whale.module.whalegroup.edit.model.bean.WhaleGroupEditAddManagerModel
import com.sl.whale.module.whalegroup.edit.model.bean.WhaleGroupEditManagerModel

class ManagerActionHolder {
    /**
     * Every callback starts as null, so invokers need a safe call.
     */
    var managerAction: ((WhaleGroupEditManagerModel) -> Unit)? = null

    var addManagerAction: ((WhaleGroupEditAddManagerModel) -> Unit)? = null
    var action: (() -> Unit)? = null
}
