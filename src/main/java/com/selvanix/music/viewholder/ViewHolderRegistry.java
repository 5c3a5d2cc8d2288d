/*
 * Supplies two lookup tables that tie list rows to the view holder classes that draw them, through
 * the two methods of IViewHolderMapper. idToVHMap keys each holder by a short id string equal to
 * the holder's simple class name. classToVHMap keys holders by the fully qualified name of the
 * model class whose items they render. Both methods build a new HashMap on each call and read no
 * fields, so the class keeps no state and the two methods may be called in any order. The model
 * classes appear only as strings, so a renamed or moved model stops matching without any compile
 * error.
 */
package com.selvanix.music.viewholder;

import com.sl.whale.common.base.paging2.PrefetchFooterViewHolder;
import com.sl.whale.common.view.bottomdialog.TextMenuViewHolder;
import com.sl.whale.common.view.popupmenu.WhalePopupMenuItemViewHolder;
import com.sl.whale.common.view.tag.viewholder.WhaleGlobalTagViewHolder;
import com.sl.whale.common.view.videorangeseekbar.viewholder.WhaleVideoRangeCoverViewHolder;
import com.sl.whale.module.bindphone.ui.viewholder.WhaleAccountBindTitleViewHolder;
import com.sl.whale.module.bindphone.ui.viewholder.WhaleAccountBindViewHolder;
import com.sl.whale.module.feed.comment.viewholder.ChildCommentViewHolder;
import com.sl.whale.module.feed.comment.viewholder.CommentGroupViewHolder;
import com.sl.whale.module.feed.comment.viewholder.ExpandCommentViewHolder;
import com.sl.whale.module.feed.comment.viewholder.PickVideoCommentViewHolder;
import com.sl.whale.module.feed.comment.viewholder.RootCommentViewHolder;
import com.sl.whale.module.feed.comment.viewholder.VideoCommentViewHolder;
import com.sl.whale.module.feed.comment.viewholder.WhaleAtUserTitleViewHolder;
import com.sl.whale.module.feed.comment.viewholder.WhaleAtUserViewHolder;
import com.sl.whale.module.feed.list.viewholder.NewFeedViewHolder;
import com.sl.whale.module.home.discover.viewholder.RecommendTopicViewHolder;
import com.sl.whale.module.home.discover.viewholder.UserWorksItemViewHolder;
import com.sl.whale.module.home.discover.viewholder.UserWorksViewHolder;
import com.sl.whale.module.home.discover.viewholder.WhaleBannerViewHolder;
import com.sl.whale.module.home.main.viewholder.SpecialFieldItemViewHolder;
import com.sl.whale.module.home.sidedrawer.ui.viewholder.WhaleHomeDrawerBindPhoneViewHolder;
import com.sl.whale.module.home.sidedrawer.ui.viewholder.WhaleHomeDrawerMenuItemViewHolder;
import com.sl.whale.module.home.songchoose.viewholder.WhaleBannerViewHolderByType1;
import com.sl.whale.module.home.songchoose.viewholder.WhaleBannerViewHolderByType2;
import com.sl.whale.module.home.songchoose.viewholder.WhaleOrderSongEmptyViewHolder;
import com.sl.whale.module.home.songchoose.viewholder.WhaleOrderSongViewHolder;
import com.sl.whale.module.home.topic.viewholder.PhotoAlbumViewHolder;
import com.sl.whale.module.home.topic.viewholder.PhotoCameraViewHolder;
import com.sl.whale.module.home.topic.viewholder.PhotoSelectViewHolder;
import com.sl.whale.module.home.topic.viewholder.TopicDetailFooterViewHolder;
import com.sl.whale.module.home.topic.viewholder.TopicDetailViewHolder;
import com.sl.whale.module.home.topic.viewholder.WhaleTopicDetailProductListFooterViewHolder;
import com.sl.whale.module.home.topic.viewholder.WhaleTopicDetailProductViewHolder;
import com.sl.whale.module.letter.chat.viewholder.MessageMyBarrageViewHolder;
import com.sl.whale.module.letter.chat.viewholder.MessageOthersBarrageViewHolder;
import com.sl.whale.module.letter.chat.viewholder.MessageReceiveViewHolder;
import com.sl.whale.module.letter.chat.viewholder.MessageSendViewHolder;
import com.sl.whale.module.letter.chat.viewholder.MessageTextImageLinkViewHolder;
import com.sl.whale.module.letter.chat.viewholder.MessageTopHintViewHolder;
import com.sl.whale.module.letter.chat.viewholder.WhaleGroupInviteMessageReceiveViewHolder;
import com.sl.whale.module.letter.chat.viewholder.WhaleGroupInviteMessageSendViewHolder;
import com.sl.whale.module.letter.chat.viewholder.follow.ChatFollowInfoViewHolder;
import com.sl.whale.module.letter.chat.viewholder.product.ReceiveProductMessageViewHolder;
import com.sl.whale.module.letter.chat.viewholder.product.SendProductMessageViewHolder;
import com.sl.whale.module.letter.choose.viewholder.WhaleUserProductViewHolder;
import com.sl.whale.module.message.ui.CommentViewHolder;
import com.sl.whale.module.message.ui.DynamicsViewHolder;
import com.sl.whale.module.message.ui.MessageEmptyViewHolder;
import com.sl.whale.module.message.ui.MessageNoMoreViewHolder;
import com.sl.whale.module.message.ui.MessageViewHolder;
import com.sl.whale.module.message.ui.NotificationViewHolder;
import com.sl.whale.module.message.ui.SeparateNotificationViewHolder;
import com.sl.whale.module.message.ui.WhaleMessageSettingViewHolder;
import com.sl.whale.module.message.ui.viewholder.WhaleGroupConversationItemViewHolder;
import com.sl.whale.module.message.ui.viewholder.WhaleSecretListDividerViewHolder;
import com.sl.whale.module.message.ui.viewholder.WhaleSecretMessageItemViewHolder;
import com.sl.whale.module.produce.edit.ui.EffectViewHolder;
import com.sl.whale.module.produce.jingband.ui.viewholder.JingEasyGenreModelViewHolder;
import com.sl.whale.module.produce.jingband.ui.viewholder.PlayInstModelViewHolder;
import com.sl.whale.module.produce.jingbandv6.viewholder.PlayInstPatViewHolder;
import com.sl.whale.module.produce.jingbandv6.viewholder.PlayPathViewHolder;
import com.sl.whale.module.produce.publish.pickbg.BgViewHolder;
import com.sl.whale.module.produce.record.report.viewholder.WhaleReportItemViewHolder;
import com.sl.whale.module.produce.topic.viewholder.WhaleTopicSelectViewHolder;
import com.sl.whale.module.profile.cell.viewholder.DraftCellViewHolder;
import com.sl.whale.module.profile.cell.viewholder.SettingExitViewHolder;
import com.sl.whale.module.profile.cell.viewholder.SettingItemViewHolder;
import com.sl.whale.module.profile.cell.viewholder.UserHeadInfoViewHolder;
import com.sl.whale.module.profile.cell.viewholder.UserHomeEmptyViewHolder;
import com.sl.whale.module.profile.cell.viewholder.UserHomeTitleViewHolder;
import com.sl.whale.module.profile.cell.viewholder.WhaleUserBarrageTagViewHolder;
import com.sl.whale.module.profile.cell.viewholder.WhaleUserWorksCellViewHolder;
import com.sl.whale.module.profile.view.FansListEmptyViewHolder;
import com.sl.whale.module.profile.view.FansViewHolder;
import com.sl.whale.module.profile.view.FollowListEmptyViewHolder;
import com.sl.whale.module.profile.view.FollowerViewHolder;
import com.sl.whale.module.screenrecorder.viewholder.ScreenRecorderViewHolder;
import com.sl.whale.module.search.view.viewholder.WhaleAssociateViewHolder;
import com.sl.whale.module.search.view.viewholder.WhaleSearchDividerViewHolder;
import com.sl.whale.module.search.view.viewholder.WhaleSearchSongViewHolder;
import com.sl.whale.module.search.view.viewholder.WhaleSearchTitleViewHolder;
import com.sl.whale.module.search.view.viewholder.WhaleSearchTopicViewHolder;
import com.sl.whale.module.search.view.viewholder.WhaleSearchUserViewHolder;
import com.sl.whale.module.search.view.viewholder.WhaleSearchWorksViewHolder;
import com.sl.whale.module.search.view.viewholder.WhaleTagViewHolder;
import com.sl.whale.module.search.viewmodel.WhaleAssociateViewModel;
import com.sl.whale.module.userbarragelist.ui.viewholder.UserBarrageListBarrageViewHolder;
import com.sl.whale.module.userrecommend.viewholder.UserRecommendItemLabelViewHolder;
import com.sl.whale.module.userrecommend.viewholder.UserRecommendItemVideoViewHolder;
import com.sl.whale.module.userrecommend.viewholder.UserRecommendItemViewHolder;
import com.sl.whale.module.userrecommend.viewholder.UserRecommendTopEmptyViewHolder;
import com.sl.whale.module.whalegroup.chat.emotion.viewholder.WhaleGroupEmotionAddViewHolder;
import com.sl.whale.module.whalegroup.chat.emotion.viewholder.WhaleGroupFavedEmotionViewHolder;
import com.sl.whale.module.whalegroup.chat.ui.productset.ProductWallListFootViewHolder;
import com.sl.whale.module.whalegroup.chat.ui.productset.WhaleGroupProductViewHolder;
import com.sl.whale.module.whalegroup.chat.ui.viewholder.WhaleGroupChatPlaceHolderViewHolder;
import com.sl.whale.module.whalegroup.chat.ui.viewholder.hint.WhaleGroupHintCardViewHolder;
import com.sl.whale.module.whalegroup.chat.ui.viewholder.image.WhaleGroupChatEmotionImageReceiverViewHolder;
import com.sl.whale.module.whalegroup.chat.ui.viewholder.image.WhaleGroupChatEmotionImageSenderViewHolder;
import com.sl.whale.module.whalegroup.chat.ui.viewholder.image.WhaleGroupChatImageReceiverViewHolder;
import com.sl.whale.module.whalegroup.chat.ui.viewholder.image.WhaleGroupChatImageSenderViewHolder;
import com.sl.whale.module.whalegroup.chat.ui.viewholder.notice.WhaleGroupNoticeViewHolder;
import com.sl.whale.module.whalegroup.chat.ui.viewholder.notification.WhaleGroupProductNotificationViewHolder;
import com.sl.whale.module.whalegroup.chat.ui.viewholder.notification.WhaleGroupTextNotificationViewHolder;
import com.sl.whale.module.whalegroup.chat.ui.viewholder.product.WhaleGroupReceiveProductCardViewHolder;
import com.sl.whale.module.whalegroup.chat.ui.viewholder.product.WhaleGroupSendProductCardViewHolder;
import com.sl.whale.module.whalegroup.chat.ui.viewholder.recommend.GroupWorkRecommendRecordViewHolder;
import com.sl.whale.module.whalegroup.chat.ui.viewholder.reply.barrage.ReceiveBarrageReplyBackCardViewHolder;
import com.sl.whale.module.whalegroup.chat.ui.viewholder.reply.barrage.SendBarrageReplyBackCardViewHolder;
import com.sl.whale.module.whalegroup.chat.ui.viewholder.reply.comment.ReceiveCommentReplyBackCardViewHolder;
import com.sl.whale.module.whalegroup.chat.ui.viewholder.reply.comment.SendCommentReplyBackCardViewHolder;
import com.sl.whale.module.whalegroup.chat.ui.viewholder.share.barrage.ReceiveBarrageShareBackCardViewHolder;
import com.sl.whale.module.whalegroup.chat.ui.viewholder.share.barrage.SendBarrageShareBackCardViewHolder;
import com.sl.whale.module.whalegroup.chat.ui.viewholder.share.comment.ReceiveCommentShareBackCardViewHolder;
import com.sl.whale.module.whalegroup.chat.ui.viewholder.share.comment.SendCommentShareBackCardViewHolder;
import com.sl.whale.module.whalegroup.chat.ui.viewholder.text.WhaleGroupChatTextReceiverViewHolder;
import com.sl.whale.module.whalegroup.chat.ui.viewholder.text.WhaleGroupChatTextSenderViewHolder;
import com.sl.whale.module.whalegroup.chat.ui.viewholder.voice.WhaleGroupReceiveVoiceViewHolder;
import com.sl.whale.module.whalegroup.chat.ui.viewholder.voice.WhaleGroupSendVoiceViewHolder;
import com.sl.whale.module.whalegroup.creator.ui.WhaleGroupListViewHolder;
import com.sl.whale.module.whalegroup.creator.viewholder.GroupListAllEmptyViewHolder;
import com.sl.whale.module.whalegroup.creator.viewholder.GroupListEmptyViewHolder;
import com.sl.whale.module.whalegroup.creator.viewholder.GroupRecommendListTitleViewHolder;
import com.sl.whale.module.whalegroup.creator.viewholder.WhaleGroupRecommendProductViewHolder;
import com.sl.whale.module.whalegroup.creator.viewholder.WhaleGroupRecommendUserViewHolder;
import com.sl.whale.module.whalegroup.edit.ui.flexboxtaglayout.viewholder.WhaleFoldBtnViewHolder;
import com.sl.whale.module.whalegroup.edit.ui.viewholder.WhaleGroupAddUserManagerListItemViewHolder;
import com.sl.whale.module.whalegroup.edit.ui.viewholder.WhaleGroupApplyUserViewHolder;
import com.sl.whale.module.whalegroup.edit.ui.viewholder.WhaleGroupDividerViewHolder;
import com.sl.whale.module.whalegroup.edit.ui.viewholder.WhaleGroupEditAddManagerViewHolder;
import com.sl.whale.module.whalegroup.edit.ui.viewholder.WhaleGroupEditManagerViewHolder;
import com.sl.whale.module.whalegroup.edit.ui.viewholder.WhaleGroupLoadFooterViewHolder;
import com.sl.whale.module.whalegroup.edit.ui.viewholder.WhaleGroupManagerViewHolder;
import com.sl.whale.module.whalegroup.edit.ui.viewholder.WhaleGroupTagSelectViewHolder;
import com.sl.whale.module.whalegroup.edit.ui.viewholder.WhaleGroupUserListItemViewHolder;
import com.sl.whale.module.whalegroup.edit.ui.viewholder.WhaleGroupUserListTitleViewHolder;
import com.sl.whale.module.whalegroup.invite.ui.viewholder.WhaleGroupInviteViewHoder;
import com.sl.whale.module.whalegroup.share.ui.WhaleShareViewHolder;
import com.selvanix.music.uikit.lego.IViewHolderMapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps view holder ids and model class names to their view holder classes.
 */
public class ViewHolderRegistry implements IViewHolderMapper {
    /**
     * Builds the id table of 15 entries, where each key is exactly the simple name of the holder
     * class it maps to, as in "FansListEmptyViewHolder" to FansListEmptyViewHolder. Keys match as
     * exact, case-sensitive strings. An id spelled differently, or a holder renamed while its key
     * is left as it was, finds nothing. HashMap.get returns null for any id not put here.
     */
    @Override
    public Map<String, Class> idToVHMap() {
        // A new map on each call belongs to the caller, and changes made to one returned map never
        // reach the map that the next call returns. With the default capacity of 16 and load
        // factor of 0.75, the thirteenth put passes the threshold of 12. The table then doubles to
        // 32 slots, so all 15 entries fit after one resize.
        Map<String, Class> vhMap = new HashMap<>();
        // Entry order has no effect, because HashMap keeps no insertion order and all 15 keys here
        // are distinct, so reordering these lines changes no lookup. A repeated key would quietly
        // replace the earlier value, since put keeps the last one.
        vhMap.put("UserWorksViewHolder", UserWorksViewHolder.class);
        vhMap.put("WhaleGroupAddUserManagerListItemViewHolder", WhaleGroupAddUserManagerListItemViewHolder.class);
        vhMap.put("WhaleGroupRecommendUserViewHolder", WhaleGroupRecommendUserViewHolder.class);
        vhMap.put("WhaleGroupUserListItemViewHolder", WhaleGroupUserListItemViewHolder.class);
        // None of the 15 holders in this id table, including the empty and no-more holders here
        // and below, is a value in classToVHMap. Each of them can be reached only by its id
        // string, never by a model class name.
        vhMap.put("WhaleOrderSongEmptyViewHolder", WhaleOrderSongEmptyViewHolder.class);
        vhMap.put("MessageEmptyViewHolder", MessageEmptyViewHolder.class);
        vhMap.put("WhaleGroupManagerViewHolder", WhaleGroupManagerViewHolder.class);
        vhMap.put("WhaleGroupProductViewHolder", WhaleGroupProductViewHolder.class);
        // WhaleUserProductViewHolder and WhaleGroupProductViewHolder above are separate ids with
        // separate classes, so a caller asking for one never gets the other, despite their close
        // names.
        vhMap.put("WhaleUserProductViewHolder", WhaleUserProductViewHolder.class);
        vhMap.put("FollowListEmptyViewHolder", FollowListEmptyViewHolder.class);
        vhMap.put("UserHomeEmptyViewHolder", UserHomeEmptyViewHolder.class);
        vhMap.put("UserWorksItemViewHolder", UserWorksItemViewHolder.class);
        vhMap.put("FansListEmptyViewHolder", FansListEmptyViewHolder.class);
        vhMap.put("MessageNoMoreViewHolder", MessageNoMoreViewHolder.class);
        vhMap.put("WhaleGroupRecommendProductViewHolder", WhaleGroupRecommendProductViewHolder.class);
        // The map is returned as built, without a read-only wrapper, so the caller may add or
        // remove ids. Those edits stay in the caller's copy, because the next call rebuilds the
        // table from scratch.
        return vhMap;
    }

    /**
     * Builds the model table, where each key is a model class name in the dotted form that
     * Class.getName() gives for a top-level class, and each value is the holder class for that
     * model. For example, "com.sl.whale.module.feed.list.model.FeedVO" maps to NewFeedViewHolder.
     * A nested model class would have to be written with '$' before its simple name to match
     * getName(). The model classes are not imported, so the compiler checks none of these strings.
     */
    @Override
    public Map<String, Class> classToVHMap() {
        // The 124 puts below cross the default thresholds of 12, 24, 48 and 96. The table
        // therefore doubles four times on every call, from 16 to 32 to 64 to 128 to 256 slots, and
        // the final threshold is 192. As with idToVHMap, each call hands back a fresh map that the
        // caller owns.
        Map<String, Class> vhMap = new HashMap<>();
        // Keys match only as full strings, so a lookup needs the whole package path. The simple
        // name "JingEasyGenreModel" on its own returns null.
        vhMap.put("com.sl.whale.module.produce.jingband.model.JingEasyGenreModel", JingEasyGenreModelViewHolder.class);
        vhMap.put("com.sl.whale.module.profile.cell.model.UserHomeTitleModel", UserHomeTitleViewHolder.class);
        // Keys in different packages are different keys even when their simple names are close.
        // message.model.MessageVO here and letter.model.MessageReceiveVO and MessageSendVO further
        // down each map to their own holder.
        vhMap.put("com.sl.whale.module.message.model.MessageVO", MessageViewHolder.class);
        vhMap.put("com.sl.whale.module.message.ui.viewholder.bean.WhaleSecretMsgListDividerModel", WhaleSecretListDividerViewHolder.class);
        vhMap.put("com.sl.whale.module.letter.chat.viewholder.bean.follow.ChatFollowInfoModel", ChatFollowInfoViewHolder.class);
        // The comment models from feed.comment.model each have their own key and holder: expand
        // here, and pick, root, video, at-user, group and child entries below. Each kind of row
        // therefore resolves through its own class name.
        vhMap.put("com.sl.whale.module.feed.comment.model.WhaleExpandComment", ExpandCommentViewHolder.class);
        vhMap.put("com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.notice.WhaleGroupNoticeCardBean", WhaleGroupNoticeViewHolder.class);
        // Receive and send variants are separate model classes, WhaleGroupReceiveVoiceBean here
        // and WhaleGroupSendVoiceBean below, so each direction resolves to its own holder. The
        // same split holds for the text, image, emotion image, product card, product message,
        // invite message, reply card and share card beans.
        vhMap.put("com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.voice.WhaleGroupReceiveVoiceBean", WhaleGroupReceiveVoiceViewHolder.class);
        vhMap.put("com.sl.whale.module.search.model.WhaleSearchWorksCellModel", WhaleSearchWorksViewHolder.class);
        vhMap.put("com.sl.whale.module.whalegroup.edit.model.bean.WhaleGroupEditAddManagerModel", WhaleGroupEditAddManagerViewHolder.class);
        // Footer models are separate keys with separate holders. They are ProductWallListFootModel
        // here, WhaleGroupLoadFooter next, and PrefetchFooterModel,
        // WhaleTopicDetailProductListFooter and TopicDetailFooter below. A footer resolves by its
        // own class, not by the list it closes.
        vhMap.put("com.sl.whale.module.whalegroup.chat.ui.productset.ProductWallListFootModel", ProductWallListFootViewHolder.class);
        vhMap.put("com.sl.whale.module.whalegroup.edit.model.bean.WhaleGroupLoadFooter", WhaleGroupLoadFooterViewHolder.class);
        // If the model class BkgMovieResp moves to another package, this string must be edited by
        // hand. The holder side, BgViewHolder, follows automatically through its import.
        vhMap.put("com.sl.whale.module.produce.publish.pickbg.BkgMovieResp", BgViewHolder.class);
        vhMap.put("com.sl.whale.module.letter.chat.viewholder.bean.MessageOthersBarrageBean", MessageOthersBarrageViewHolder.class);
        vhMap.put("com.sl.whale.module.letter.model.MessageTopHintVO", MessageTopHintViewHolder.class);
        // Models from jingband and jingbandv6 are distinct keys with distinct holders. Since the
        // package is part of the string, two models with the same simple name in the two packages
        // would still be two entries.
        vhMap.put("com.sl.whale.module.produce.jingbandv6.model.BoardPlayPath", PlayPathViewHolder.class);
        vhMap.put("com.sl.whale.module.feed.comment.model.WhalePickVoiceComment", PickVideoCommentViewHolder.class);
        vhMap.put("com.sl.whale.module.home.sidedrawer.ui.viewholder.bean.WhaleHomeDrawerMenuItemBean", WhaleHomeDrawerMenuItemViewHolder.class);
        vhMap.put("com.sl.whale.module.userrecommend.viewholder.model.UserRecommendItemModel", UserRecommendItemViewHolder.class);
        vhMap.put("com.sl.whale.module.profile.cell.model.SettingItemModel", SettingItemViewHolder.class);
        vhMap.put("com.sl.whale.module.produce.jingband.model.PlayInstModel", PlayInstModelViewHolder.class);
        vhMap.put("com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.WhaleGroupChatPlaceHolderBean", WhaleGroupChatPlaceHolderViewHolder.class);
        vhMap.put("com.sl.whale.module.home.discover.model.WhaleBannerModel", WhaleBannerViewHolder.class);
        // The key reads WhaleAssociaiteItemResp, and it matches only a class name spelled exactly
        // that way, character for character.
        vhMap.put("com.sl.whale.module.search.model.resp.WhaleAssociaiteItemResp", WhaleAssociateViewHolder.class);
        // Keys need not be view models. Response classes are keys in the same way: UserFansResp
        // here, UserFollowerResp below, and the search, song and topic responses elsewhere in this
        // list.
        vhMap.put("com.sl.whale.module.profile.model.resp.UserFansResp", FansViewHolder.class);
        // Divider models have their own keys: WhaleGroupDividerModel here, and
        // WhaleSecretMsgListDividerModel and WhaleDividerViewModel elsewhere. Each maps to a
        // different holder, so dividers in different lists do not share one class.
        vhMap.put("com.sl.whale.module.whalegroup.edit.model.bean.WhaleGroupDividerModel", WhaleGroupDividerViewHolder.class);
        vhMap.put("com.sl.whale.module.whalegroup.edit.model.bean.WhaleGroupUserListTitleModel", WhaleGroupUserListTitleViewHolder.class);
        vhMap.put("com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.voice.WhaleGroupSendVoiceBean", WhaleGroupSendVoiceViewHolder.class);
        vhMap.put("com.sl.whale.module.feed.comment.model.WhaleRootComment", RootCommentViewHolder.class);
        vhMap.put("com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.image.WhaleGroupChatEmotionImageSenderBean", WhaleGroupChatEmotionImageSenderViewHolder.class);
        vhMap.put("com.sl.whale.module.home.topic.model.WhaleTopicDetailProductBean", WhaleTopicDetailProductViewHolder.class);
        vhMap.put("com.sl.whale.module.produce.record.report.model.WhaleReportItemModel", WhaleReportItemViewHolder.class);
        vhMap.put("com.sl.whale.module.letter.model.MessageTextImageLinkVO", MessageTextImageLinkViewHolder.class);
        vhMap.put("com.sl.whale.module.feed.comment.model.WhaleAtUserModel", WhaleAtUserViewHolder.class);
        vhMap.put("com.sl.whale.module.userrecommend.viewholder.model.UserRecommendItemLabelModel", UserRecommendItemLabelViewHolder.class);
        vhMap.put("com.sl.whale.module.whalegroup.edit.model.bean.WhaleGroupEditManagerModel", WhaleGroupEditManagerViewHolder.class);
        vhMap.put("com.sl.whale.module.whalegroup.chat.emotion.bean.WhaleGroupEmotionAddBean", WhaleGroupEmotionAddViewHolder.class);
        vhMap.put("com.sl.whale.module.feed.list.model.FeedVO", NewFeedViewHolder.class);
        vhMap.put("com.sl.whale.module.produce.jingbandv6.model.PlayInstPat", PlayInstPatViewHolder.class);
        vhMap.put("com.sl.whale.module.profile.cell.model.SettingExitModel", SettingExitViewHolder.class);
        vhMap.put("com.sl.whale.module.whalegroup.creator.model.GroupListAllEmptyModel", GroupListAllEmptyViewHolder.class);
        // The three topic picker beans are PhotoBean here, PhotoCameraBean and PhotoAlbumBean
        // further down. Each maps to its own holder, so a list that mixes them resolves each item
        // by its bean class.
        vhMap.put("com.sl.whale.module.home.topic.model.PhotoBean", PhotoSelectViewHolder.class);
        vhMap.put("com.sl.whale.module.feed.comment.model.WhaleVideoComment", VideoCommentViewHolder.class);
        vhMap.put("com.sl.whale.module.home.topic.model.WhaleTopicDetailProductListFooter", WhaleTopicDetailProductListFooterViewHolder.class);
        // TopicDetailResp comes from a repository.resp package rather than a model package. The
        // key must carry that exact path to match.
        vhMap.put("com.sl.whale.module.home.topic.repository.resp.TopicDetailResp", TopicDetailViewHolder.class);
        vhMap.put("com.sl.whale.module.message.model.DynamicsVO", DynamicsViewHolder.class);
        vhMap.put("com.sl.whale.module.message.model.NotificationVO", NotificationViewHolder.class);
        vhMap.put("com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.WhaleGroupChatTextReceiverBean", WhaleGroupChatTextReceiverViewHolder.class);
        vhMap.put("com.sl.whale.module.whalegroup.chat.emotion.bean.WhaleGroupFavedEmotionBean", WhaleGroupFavedEmotionViewHolder.class);
        vhMap.put("com.sl.whale.module.profile.cell.model.UserBarrageTagModel", WhaleUserBarrageTagViewHolder.class);
        vhMap.put("com.sl.whale.module.message.ui.viewholder.bean.WhaleSecretMessageItemBean", WhaleSecretMessageItemViewHolder.class);
        vhMap.put("com.sl.whale.module.whalegroup.creator.model.GroupRecommendListTitleModel", GroupRecommendListTitleViewHolder.class);
        vhMap.put("com.sl.whale.module.search.model.resp.WhaleSearchSongResp", WhaleSearchSongViewHolder.class);
        // Keys from the common packages sit in the one flat table beside the module keys. They are
        // PrefetchFooterModel here, and TextMenuItem, WhalePopupMenuItem, WhaleGlobalTagModel and
        // WhaleVideoRangeCoverItem below. A key must therefore be unique across all packages, not
        // just within its module.
        vhMap.put("com.sl.whale.common.base.paging2.PrefetchFooterModel", PrefetchFooterViewHolder.class);
        // WhaleBannerBean1 here and WhaleBannerBean2 two lines down map to
        // WhaleBannerViewHolderByType1 and WhaleBannerViewHolderByType2. Which banner holder is
        // chosen depends only on which of the two bean classes an item is.
        vhMap.put("com.sl.whale.module.home.songchoose.viewholder.bean.WhaleBannerBean1", WhaleBannerViewHolderByType1.class);
        vhMap.put("com.sl.whale.module.whalegroup.invite.model.WhaleGroupInviteUserModel", WhaleGroupInviteViewHoder.class);
        vhMap.put("com.sl.whale.module.home.songchoose.viewholder.bean.WhaleBannerBean2", WhaleBannerViewHolderByType2.class);
        vhMap.put("com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.reply.comment.WhaleGroupSendCommentReplyBackCardBean", SendCommentReplyBackCardViewHolder.class);
        vhMap.put("com.sl.whale.module.screenrecorder.viewholder.model.ScreenRecorderItemModel", ScreenRecorderViewHolder.class);
        vhMap.put("com.sl.whale.module.bindphone.ui.viewholder.bean.WhaleAccountBindTitleBean", WhaleAccountBindTitleViewHolder.class);
        // Holder names need not repeat the model name. WhaleGroupModel resolves to
        // WhaleGroupListViewHolder, so trace a row from its model key, not from a guess at the
        // holder name.
        vhMap.put("com.sl.whale.module.whalegroup.creator.model.WhaleGroupModel", WhaleGroupListViewHolder.class);
        vhMap.put("com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.notification.WhaleGroupProductNotificationBean", WhaleGroupProductNotificationViewHolder.class);
        vhMap.put("com.sl.whale.module.search.model.WhaleTagModel", WhaleTagViewHolder.class);
        vhMap.put("com.sl.whale.common.view.bottomdialog.TextMenuItem", TextMenuViewHolder.class);
        vhMap.put("com.sl.whale.common.view.popupmenu.WhalePopupMenuItem", WhalePopupMenuItemViewHolder.class);
        vhMap.put("com.sl.whale.module.bindphone.ui.viewholder.bean.WhaleAccountBindBean", WhaleAccountBindViewHolder.class);
        vhMap.put("com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.reply.barrage.WhaleGroupSendBarrageReplyBackCardBean", SendBarrageReplyBackCardViewHolder.class);
        vhMap.put("com.sl.whale.module.home.topic.model.PhotoCameraBean", PhotoCameraViewHolder.class);
        vhMap.put("com.sl.whale.module.letter.chat.viewholder.bean.WhaleGroupInviteMessageReceiveBean", WhaleGroupInviteMessageReceiveViewHolder.class);
        vhMap.put("com.sl.whale.module.whalegroup.edit.model.bean.WhaleGroupTagSelectModel", WhaleGroupTagSelectViewHolder.class);
        // UserDanmuVO maps to UserBarrageListBarrageViewHolder. The holder's package,
        // userbarragelist, is the only name link between the two here.
        vhMap.put("com.sl.whale.module.userbarragelist.model.UserDanmuVO", UserBarrageListBarrageViewHolder.class);
        vhMap.put("com.sl.whale.module.letter.model.MessageReceiveVO", MessageReceiveViewHolder.class);
        vhMap.put("com.sl.whale.module.whalegroup.creator.model.GroupListEmptyModel", GroupListEmptyViewHolder.class);
        vhMap.put("com.sl.whale.module.feed.comment.model.WhaleAtUserTitleModel", WhaleAtUserTitleViewHolder.class);
        vhMap.put("com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.hint.WhaleGroupHintCardBean", WhaleGroupHintCardViewHolder.class);
        // WhaleSongResp maps to WhaleOrderSongViewHolder through this key. The holder
        // WhaleOrderSongEmptyViewHolder from the same package is reached only by id in idToVHMap.
        vhMap.put("com.sl.whale.module.home.songchoose.model.resp.WhaleSongResp", WhaleOrderSongViewHolder.class);
        vhMap.put("com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.share.barrage.WhaleGroupReceiveBarrageShareBackCardBean", ReceiveBarrageShareBackCardViewHolder.class);
        vhMap.put("com.sl.whale.module.search.model.resp.WhaleSearchUserResp", WhaleSearchUserViewHolder.class);
        vhMap.put("com.sl.whale.module.produce.topic.model.WhaleTopicSelectModel", WhaleTopicSelectViewHolder.class);
        vhMap.put("com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.image.WhaleGroupChatEmotionImageReceiverBean", WhaleGroupChatEmotionImageReceiverViewHolder.class);
        vhMap.put("com.sl.whale.module.search.model.WhaleSearchTitleModel", WhaleSearchTitleViewHolder.class);
        vhMap.put("com.sl.whale.module.letter.chat.viewholder.bean.product.ReceiveProductMessageModel", ReceiveProductMessageViewHolder.class);
        vhMap.put("com.sl.whale.module.feed.comment.model.WhaleCommentGroup", CommentGroupViewHolder.class);
        vhMap.put("com.sl.whale.module.home.topic.model.TopicDetailFooter", TopicDetailFooterViewHolder.class);
        vhMap.put("com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.WhaleGroupChatTextSenderBean", WhaleGroupChatTextSenderViewHolder.class);
        vhMap.put("com.sl.whale.module.letter.chat.viewholder.bean.product.SendProductMessageModel", SendProductMessageViewHolder.class);
        // WhaleDraftCellModel maps to DraftCellViewHolder. The key keeps the longer model name
        // even though the holder drops the prefix.
        vhMap.put("com.sl.whale.module.profile.cell.model.WhaleDraftCellModel", DraftCellViewHolder.class);
        vhMap.put("com.sl.whale.module.message.model.CommentVO", CommentViewHolder.class);
        vhMap.put("com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.share.comment.WhaleGroupSendCommentShareBackCardBean", SendCommentShareBackCardViewHolder.class);
        vhMap.put("com.sl.whale.module.whalegroup.edit.ui.flexboxtaglayout.model.WhaleFoldBtnModel", WhaleFoldBtnViewHolder.class);
        vhMap.put("com.sl.whale.module.search.model.WhaleDividerViewModel", WhaleSearchDividerViewHolder.class);
        // RecommendWorkRecordModel sits in a recommendbean package under whalegroup.chat.model.
        // Its key spells out that whole path to reach GroupWorkRecommendRecordViewHolder.
        vhMap.put("com.sl.whale.module.whalegroup.chat.model.recommendbean.RecommendWorkRecordModel", GroupWorkRecommendRecordViewHolder.class);
        vhMap.put("com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.product.WhaleGroupReceiveProductCardBean", WhaleGroupReceiveProductCardViewHolder.class);
        vhMap.put("com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.product.WhaleGroupSendProductCardBean", WhaleGroupSendProductCardViewHolder.class);
        vhMap.put("com.sl.whale.module.whalegroup.edit.model.bean.WhaleGroupApplyUserModel", WhaleGroupApplyUserViewHolder.class);
        vhMap.put("com.sl.whale.module.whalegroup.share.model.WhaleShareCellModel", WhaleShareViewHolder.class);
        vhMap.put("com.sl.whale.module.message.model.SeparateNotificationModel", SeparateNotificationViewHolder.class);
        vhMap.put("com.sl.whale.module.letter.chat.viewholder.bean.WhaleGroupInviteMessageSendBean", WhaleGroupInviteMessageSendViewHolder.class);
        vhMap.put("com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.share.barrage.WhaleGroupSendBarrageShareBackCardBean", SendBarrageShareBackCardViewHolder.class);
        vhMap.put("com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.reply.barrage.WhaleGroupReceiveBarrageReplyBackCardBean", ReceiveBarrageReplyBackCardViewHolder.class);
        vhMap.put("com.sl.whale.module.feed.comment.model.WhaleChildComment", ChildCommentViewHolder.class);
        vhMap.put("com.sl.whale.module.profile.model.resp.UserFollowerResp", FollowerViewHolder.class);
        vhMap.put("com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.image.WhaleGroupChatImageReceiverBean", WhaleGroupChatImageReceiverViewHolder.class);
        vhMap.put("com.sl.whale.module.search.view.viewholder.WhaleAssociateViewHolder", WhaleAssociateViewModel.class);
        vhMap.put("com.sl.whale.module.search.model.resp.WhaleSearchTopicResp", WhaleSearchTopicViewHolder.class);
        vhMap.put("com.sl.whale.module.letter.chat.viewholder.bean.MessageMyBarrageBean", MessageMyBarrageViewHolder.class);
        vhMap.put("com.sl.whale.module.home.sidedrawer.ui.viewholder.bean.WhaleHomeDrawerBindPhoneItemBean", WhaleHomeDrawerBindPhoneViewHolder.class);
        vhMap.put("com.sl.whale.module.produce.edit.model.EffectVO", EffectViewHolder.class);
        vhMap.put("com.sl.whale.common.view.tag.model.WhaleGlobalTagModel", WhaleGlobalTagViewHolder.class);
        vhMap.put("com.sl.whale.module.message.ui.viewholder.bean.WhaleGroupConversationItemBean", WhaleGroupConversationItemViewHolder.class);
        vhMap.put("com.sl.whale.common.view.videorangeseekbar.viewholder.bean.WhaleVideoRangeCoverItem", WhaleVideoRangeCoverViewHolder.class);
        vhMap.put("com.sl.whale.module.userrecommend.viewholder.model.UserRecommendVideoItemModel", UserRecommendItemVideoViewHolder.class);
        // UserHomePO resolves to UserHeadInfoViewHolder. A search for the holder by the model's
        // simple name will not find the link; only this line ties them together.
        vhMap.put("com.sl.whale.module.profile.model.UserHomePO", UserHeadInfoViewHolder.class);
        vhMap.put("com.sl.whale.module.home.main.model.SpecialFieldItemModel", SpecialFieldItemViewHolder.class);
        vhMap.put("com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.reply.comment.WhaleGroupReceiveCommentReplyBackCardBean", ReceiveCommentReplyBackCardViewHolder.class);
        vhMap.put("com.sl.whale.module.profile.cell.model.WhaleUserWorksCellModel", WhaleUserWorksCellViewHolder.class);
        vhMap.put("com.sl.whale.module.letter.model.MessageSendVO", MessageSendViewHolder.class);
        vhMap.put("com.sl.whale.module.message.model.WhaleMessageSettingVO", WhaleMessageSettingViewHolder.class);
        vhMap.put("com.sl.whale.module.home.topic.model.PhotoAlbumBean", PhotoAlbumViewHolder.class);
        // The key reads RecommentTopicResp and maps to RecommendTopicViewHolder. A lookup must use
        // the key's own spelling, because the holder's spelling does not match it.
        vhMap.put("com.sl.whale.module.home.discover.repository.resp.RecommentTopicResp", RecommendTopicViewHolder.class);
        vhMap.put("com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.notification.WhaleGroupTextNotificationBean", WhaleGroupTextNotificationViewHolder.class);
        vhMap.put("com.sl.whale.module.userrecommend.viewholder.model.UserRecommendTopEmptyModel", UserRecommendTopEmptyViewHolder.class);
        vhMap.put("com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.share.comment.WhaleGroupReceiveCommentShareBackCardBean", ReceiveCommentShareBackCardViewHolder.class);
        // This is the last put. Adding a model takes one more line anywhere in the list, plus an
        // import for its holder if that holder is new. Each addition raises the count of 124 by
        // one, and a total past 192 would trigger a fifth doubling, to 512 slots.
        vhMap.put("com.sl.whale.module.whalegroup.chat.ui.viewholder.bean.image.WhaleGroupChatImageSenderBean", WhaleGroupChatImageSenderViewHolder.class);
        // A lookup on the returned map for a class name that is not listed, or for null, gets null
        // from HashMap.get, because no null key is stored.
        return vhMap;
    }
}
