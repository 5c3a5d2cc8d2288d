package com.sl.whale.module.bindphone.viewmodel

import android.arch.lifecycle.LiveData
import com.sl.whale.module.login.model.resp.GetMessageCodeResp

/**
 * The bind-phone screen's model (C1): "next" first asks the server whether the number already
 * belongs to another account ([getPhoneConflictLiveData]); without a conflict the screen asks for
 * a code, and a complete code binds the number ([getBindResultLiveData]).
 */
class BindMobilePhoneViewModel : BindPhoneViewModel() {

    /** Where the bind was started from (sent as block_refer in tracking). */
    fun setFrom(from: String) = setBlockRefer(from)

    /** Checks whether the number is taken; the answer arrives on [getPhoneConflictLiveData]. */
    fun onNextStepClick() = checkPhoneBound()

    fun getMessageCode(): String = smsCode

    fun isMessageCodeValid(): Boolean = isCodeValid()

    fun getMessageCodeRespLiveData(): LiveData<GetMessageCodeResp?> = messageCodeResult

    fun getBindResultLiveData(): LiveData<Boolean> = bindResult

    /** true when the number already belongs to another account. */
    fun getPhoneConflictLiveData(): LiveData<Boolean> = phoneBoundResult
}
