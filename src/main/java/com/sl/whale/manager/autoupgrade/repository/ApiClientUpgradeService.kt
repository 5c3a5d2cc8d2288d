package com.sl.whale.manager.autoupgrade.repository

import com.sl.whale.data.api.BaseResp
import com.sl.whale.manager.autoupgrade.repository.resp.ClientUpgradeResp
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

/**
 * @Description: app升级检测接口
 */
interface ApiClientUpgradeService {

    /**
     * 检查升级接口
     * @param platformType 平台类型
     * @param mobileModel  机型
     * @return 升级数据
     */
    @Headers("totalUrl:1")
    @GET("mtop.whale.common.epgetconfigservice.checkupdate")
    fun checkUpgrade(
        @Query("platformType") platformType: Int,
        @Query("phoneType") mobileModel: String
    ): Observable<BaseResp<ClientUpgradeResp?>>
}
