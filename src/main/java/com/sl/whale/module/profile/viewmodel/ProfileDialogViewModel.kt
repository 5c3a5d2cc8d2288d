/*
 * Runs a chain of check tasks that decide whether the profile view should react with a dialog.
 * startDialogChain stores the params and starts the first task. Each task either passes control on
 * with runNext or notifies the view, posting its order number as the action. The list holds only
 * BindPhoneCheckTask, so a passing check ends the chain.
 */
package com.sl.whale.module.profile.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.sl.whale.common.model.data.ActionData
import com.sl.whale.module.bindphone.util.BindPhoneNavigator
import com.selvanix.music.ktx.core.KtxContext
import com.selvanix.music.uibase.framework.param.Params

class ProfileDialogViewModel : KtxContext() {

    private var params: Params? = null

    private val dialogCheckTaskArr = arrayListOf<DialogCheckTask>(BindPhoneCheckTask())

    val notifyLiveData: MutableLiveData<ActionData<Any>> = MutableLiveData()

    fun startDialogChain(params: Params) {
        this.params = params
        dialogCheckTaskArr.firstOrNull()?.check(params)
    }

    /**
     * Declared inner so tasks can read the outer params and task list and post to notifyLiveData.
     */
    abstract inner class DialogCheckTask {

        abstract fun getOrder(): Int

        abstract fun check(params: Params)

        fun runNext() {
            params?.let { params ->
                val index = dialogCheckTaskArr.indexOf(this)
                // The iterator starts at this task, so the first next() returns the task itself
                // and the second returns its successor. A task not in the list gives index -1, and
                // listIterator throws. Nothing runs before startDialogChain has set params.
                val listItr = dialogCheckTaskArr.listIterator(index)
                listItr.next()
                if (listItr.hasNext()) {
                    listItr.next().check(params)
                }
            }
        }

        fun notifyView(extra: Any? = null) {
            notifyLiveData.postValue(ActionData(getOrder(), extra))
        }
    }

    inner class BindPhoneCheckTask : DialogCheckTask() {
        override fun getOrder(): Int = 1

        override fun check(params: Params) {
            // A bound phone passes the chain on. An unbound phone notifies the view with order 1
            // only when the from_publish_activity flag is true; otherwise the chain stops without
            // any post.
            val isFromPublishActivity = params.getBoolean("from_publish_activity", false)
            if (BindPhoneNavigator.isPhoneBound()) {
                //已经绑定了，继续后续流程
                runNext()
            } else {
                //没有绑定手机号
                if (isFromPublishActivity) {
                    notifyView()
                }
            }
        }
    }
}
