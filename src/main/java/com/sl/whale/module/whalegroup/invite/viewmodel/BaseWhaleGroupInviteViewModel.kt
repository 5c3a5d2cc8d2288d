/*
 * Loads a paged list of users who can be invited into a group, turns each server user record into
 * a clickable invite row, and flags a row as invited when a matching InviteEvent arrives. The
 * first page zips the group-detail request with the first user page, so the detail is stored
 * before any rows are built. Later pages fetch users only. Subclasses supply typeCode and may
 * override onUserClicked, and groupParams reads the stored detail to build tracking parameters.
 * The event-bus registration made at construction lasts until onCleared, and groupId must be set
 * before the first page is fetched.
 */
package com.sl.whale.module.whalegroup.invite.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import com.sl.whale.common.base.paging2.PagingCallback
import com.sl.whale.common.base.paging2.PagingDataFetcher
import com.sl.whale.common.base.paging2.ui.BasePrefetchDataHelper
import com.sl.whale.data.api.ApiServiceFactory
import com.sl.whale.data.api.BaseResp
import com.sl.whale.module.whalegroup.chat.repository.GroupInfoRepository
import com.sl.whale.module.whalegroup.chat.repository.resp.WhaleGroupDetailResp
import com.sl.whale.module.whalegroup.chat.track.TrackParamsBuilder
import com.sl.whale.module.whalegroup.edit.c.GroupLevelManager
import com.sl.whale.module.whalegroup.edit.model.WhaleGroupLevel
import com.sl.whale.module.whalegroup.edit.model.bean.WhaleGroupLoadFooter
import com.sl.whale.module.whalegroup.invite.event.InviteEvent
import com.sl.whale.module.whalegroup.invite.action.InviteEventTracker
import com.sl.whale.module.whalegroup.invite.model.DetailInvitePair
import com.sl.whale.module.whalegroup.invite.model.WhaleGroupInviteUserModel
import com.sl.whale.module.whalegroup.invite.repository.ApiWhaleGroupInviteService
import com.sl.whale.module.whalegroup.invite.repository.resp.WhaleGroupInviteResp
import com.selvanix.music.common.service.business.rxapi.RxApi
import com.selvanix.music.eventcenter.EventCenter2
import com.selvanix.music.ktx.core.createLazy
import com.selvanix.music.util.CollectionUtil
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseWhaleGroupInviteViewModel : BasePrefetchDataHelper<String>() {
  protected val inviteService: ApiWhaleGroupInviteService
  = ApiServiceFactory.instance().create(ApiWhaleGroupInviteService::class.java)
  protected val repository by createLazy { GroupInfoRepository() }
  /**
   * Sent with every page request and compared against each incoming event's group id; an empty
   * value is sent unchanged.
   */
  var groupId = ""
  /**
   * Every getWhaleUserList call uses this page size, on the first page and on later ones.
   */
  protected val pageSize = 50
  //订阅群详情
  private val detailLiveData = MutableLiveData<WhaleGroupDetailResp>()
  //这个值实际没啥用
  private var level = WhaleGroupLevel.MANAGER
  /**
   * Passed to the server as the list type on each page request; subclasses return an InviteType
   * value here.
   */
  abstract val typeCode: Int

  init {
    // Registering in the constructor means every instance receives InviteEvent from creation until
    // onCleared unregisters it.
    dataManager.setFooterModel(WhaleGroupLoadFooter())
    EventCenter2.getInstance().register(this)
  }

  override fun onCleared() {
    EventCenter2.getInstance().unregister(this)
    super.onCleared()
  }

  override fun getPagingViewModel(): PagingDataFetcher<String> {
    return InviteUserLoader()
  }

  /**
   * Builds one row per userVO, always starting with invited set to false. A null response or an
   * empty userVOs list calls error and returns an empty list, which callers use to end paging.
   */
  private fun toUserModels(resp: WhaleGroupInviteResp?,
      error: () -> Unit): ArrayList<Any> {
    val dataList = ArrayList<Any>()
    if (resp == null || CollectionUtil.isEmpty(resp.userVOs)) {
      error()
    } else {
      resp.userVOs?.forEach { userVO ->
        val model = WhaleGroupInviteUserModel()
        model.setGroupMember(userVO.isGroupMember)
        model.setInvited(false)
        model.setHeadFile(userVO.headFile ?: "")
        model.setUserId(userVO.userid.toString())
        model.setName(userVO.name ?: "")
        model.setGender(userVO.gender)
        model.setIdentityRole(userVO.identityRole)
        // The click lambda captures this model, so handleUserModel reads its member and invited
        // flags as they are at click time.
        model.setOnInviteClick { handleUserModel(model) }
        dataList.add(model)
      }
    }
    return dataList
  }

  private fun handleUserModel(model: WhaleGroupInviteUserModel) {
    onUserClicked(model)
    // Tracking runs after onUserClicked, and only for users who are neither group members nor
    // already invited.
    if (!model.isGroupMember() && !model.isInvited())
      InviteEventTracker.inviteUser(groupId, model.getUserId())
  }

  open fun onUserClicked(data: WhaleGroupInviteUserModel) {

  }

  /**
   * Takes the first row whose user id matches the event, and only when the event's group equals
   * groupId. It then sets invited and refreshes that single row. Events for users not in the list
   * change nothing.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) fun onMainEventThread(event: InviteEvent) {
    var target: Any? = null
    for (any in dataManager.getItemList()) {
      if (any is WhaleGroupInviteUserModel
          && any.getUserId() == event.getUserId()
          && TextUtils.equals(groupId, event.getGroupId())) {
        target = any
        break
      }
    }
    if (target != null) {
      (target as? WhaleGroupInviteUserModel)?.setInvited(true)
      dataManager.updateItem(target)
    }
  }

  /**
   * Reads the latest detail stored by updateDetail. Before any detail arrives, it falls back to
   * isJoin false, level 0 and empty ids. The second flag is true whenever the mapped level is not
   * NORMAL.
   */
  protected fun groupParams(): HashMap<String, Any> {
    val detail = detailLiveData.value
    val info = detail?.groupInfoVO
    return TrackParamsBuilder.buildGroupParams(
        info?.isJoin ?: false,
        GroupLevelManager.toLevel(detail?.groupUserVO?.level ?: 0)
            != WhaleGroupLevel.NORMAL,
        info?.groupId ?: "",
        info?.groupOwnerId ?: "")
  }

  protected fun updateDetail(resp: WhaleGroupDetailResp) {
    // postValue applies the value later on the main thread, so a groupParams call made right after
    // this may still read the previous detail.
    detailLiveData?.postValue(resp)
    level = GroupLevelManager.toLevel(resp.groupUserVO?.level ?: 0)
  }

  inner class InviteUserLoader : PagingDataFetcher<String>() {
    override fun fetchPage(req: String?, page: Int, subscriber: PagingCallback) {
      // Page 1 waits for both requests through zip, and an error from either source ends the
      // zipped stream.
      if (page == 1) {
        //首页同时拉取群详情
        RxApi.execute(this@BaseWhaleGroupInviteViewModel,
            Observable.zip(repository.getGroupInfo(groupId),
                inviteService.getWhaleUserList(groupId, typeCode, page, pageSize),
                DetailInviteZipper())
                .map(ResultToListMapper()), subscriber)
      } else {
        // Later pages skip the detail request, so the detail stored from page 1 stays in use.
        RxApi.execute(this@BaseWhaleGroupInviteViewModel,
            inviteService.getWhaleUserList(groupId, typeCode, page, pageSize)
                .map(RespToListMapper()), subscriber)
      }
    }

    inner class ResultToListMapper : Function<DetailInvitePair, ArrayList<Any>> {
      override fun apply(it: DetailInvitePair): ArrayList<Any> {
        updateDetail(it.detail)
        // A missing invite payload marks an error and yields no rows. A payload with no users
        // marks the end of paging instead.
        val dataList: ArrayList<Any> = when (it.invite) {
          is WhaleGroupInviteResp -> toUserModels(it.invite as WhaleGroupInviteResp) { markEnd() }
          else -> {
            markError()
            ArrayList<Any>()
          }
        }
        return dataList
      }
    }

    inner class RespToListMapper : Function<BaseResp<WhaleGroupInviteResp>, ArrayList<Any>> {
      override fun apply(it: BaseResp<WhaleGroupInviteResp>): ArrayList<Any> {
        // A null data or an empty userVOs list ends paging through markEnd.
        return toUserModels(it.data) { markEnd() }
      }
    }

    inner class DetailInviteZipper :
        BiFunction<WhaleGroupDetailResp, BaseResp<WhaleGroupInviteResp>, DetailInvitePair> {
      override fun apply(t1: WhaleGroupDetailResp, t2: BaseResp<WhaleGroupInviteResp>)
          : DetailInvitePair {
        // t2.data may be null; the pair keeps it, and ResultToListMapper treats that case as an
        // error.
        return DetailInvitePair(t1, t2.data)
      }
    }
  }
}
