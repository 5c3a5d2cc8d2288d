/*
 * Reads the saved "phone" preference, null becoming "", and hands it to the callback on the
 * subscribing thread, which is IO for fetchPhone.
 */
package com.sl.whale.user.util

import com.sl.whale.preference.PreferenceHelper
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class PhoneFetcher(private val iGetUsesInfo: UserManager.IGetUsesInfo): ObservableOnSubscribe<String> {
    override fun subscribe(emitter: ObservableEmitter<String>) {
        iGetUsesInfo.getPhone(PreferenceHelper.getInstance().getString("phone", "") ?: "")
    }
}
