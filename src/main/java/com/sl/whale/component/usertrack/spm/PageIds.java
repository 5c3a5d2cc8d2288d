/*
 * Holds the tracking identity of each screen as a Pair constant: first is the readable page title
 * and second is the page id string. Spm.Builder takes one of these pairs, keeps second as the node
 * segment of the spm string and first as the title, and PageMap ties some of the constants to
 * Activity classes. Most ids are decimal digit strings, but a few begin with the letter b; the
 * shown code only concatenates them as text. Some constants share both title and id with another
 * one, so events built from them cannot be told apart by id.
 */
package com.sl.whale.component.usertrack.spm;

import android.util.Pair;

/**
 * 页面id
 */
public class PageIds {

    /**
     * 首页
     */
    public static final Pair<String, String> homePage = new Pair<>("首页", "12630414");

    /**
     * 录制页
     */
    public static final Pair<String, String> recordPage = new Pair<>("录制页", "12630430");

    /**
     * 新手分享页
     */
    public static final Pair<String, String> newbieSharePage = new Pair<>("新手分享页", "12630432");

    /**
     * 小鲸鱼页
     */
    public static final Pair<String, String> smallWhalePage = new Pair<>("小鲸鱼页", "12630438");

    /**
     * 个人中心页
     */
    public static final Pair<String, String> profilePage = new Pair<>("个人中心页", "12521893");

    /**
     * 手机登录注册页
     */
    public static final Pair<String, String> phoneLoginRegisterPage = new Pair<>("手机登录注册页", "13841378");

    /**
     * 一键登录注册页
     */
    public static final Pair<String, String> oneClickLoginRegisterPage = new Pair<>("一键登录注册页", "b36108786");

    /**
     * 设置页
     */
    public static final Pair<String, String> settingsPage = new Pair<>("设置页", "12521901");

    /**
     * 设置页_问题反馈页
     */
    public static final Pair<String, String> settingsFeedbackPage = new Pair<>("设置页_问题反馈页", "12521934");

    /**
     * 设置页_修改资料页
     */
    public static final Pair<String, String> settingsEditProfilePage = new Pair<>("设置页_修改资料页", "12521931");

    /**
     * 设置页_关于页
     */
    public static final Pair<String, String> settingsAboutPage = new Pair<>("设置页_关于页", "12521936");

    /**
     * 用户协议页
     */
    public static final Pair<String, String> userAgreementPage = new Pair<>("用户协议页", "12521898");

    /**
     * 隐私协议页
     */
    public static final Pair<String, String> privacyPolicyPage = new Pair<>("隐私协议页", "12521899");

    /**
     * 设置页_社区公约
     */
    public static final Pair<String, String> settingsCommunityRulesPage = new Pair<>("设置页_社区公约", "12639780");

    /**
     * 设置页_版权保护投诉指引
     */
    public static final Pair<String, String> settingsCopyrightComplaintGuidePage = new Pair<>("设置页_版权保护投诉指引", "12639783");

    /**
     * 设置页_原创音乐上传指引页
     */
    public static final Pair<String, String> settingsOriginalMusicUploadGuidePage = new Pair<>("设置页_原创音乐上传指引页", "12972582");

    /**
     * 我的红包页
     */
    public static final Pair<String, String> myRedPacketPage = new Pair<>("我的红包页", "12639786");

    /**
     * 提现详情页
     */
    public static final Pair<String, String> withdrawDetailPage = new Pair<>("提现详情页", "12639788");

    /**
     * 作品播放页
     */
    public static final Pair<String, String> worksPlayPage = new Pair<>("作品播放页", "12630442");

    /**
     * 消息页
     */
    public static final Pair<String, String> messagePage = new Pair<>("消息页", "12521982");

    /**
     * 排行榜页
     */
    public static final Pair<String, String> rankingPage = new Pair<>("排行榜页", "12643455");

    /**
     * 视频播放页
     */
    public static final Pair<String, String> videoPlayPage = new Pair<>("视频播放页", "12521885");

    /**
     * 视频播放页_评论页
     */
    public static final Pair<String, String> videoCommentPage = new Pair<>("视频播放页_评论页", "12521869");

    /**
     * Same title and id as videoCommentPage, and videoVoicePage below also uses id 12521869, so a
     * Builder with no chains set yields a2s59.12521869.0.0 for all three; Pair.equals compares
     * first and second, so this pair and videoCommentPage are also equal as objects.
     */
    public static final Pair<String, String> videoCommentPageCopy = new Pair<>("视频播放页_评论页", "12521869");

    /**
     * 视频播放页_语音页
     */
    public static final Pair<String, String> videoVoicePage = new Pair<>("视频播放页_语音页", "12521869");

    /**
     * 我关注的列表页
     */
    public static final Pair<String, String> followingListPage = new Pair<>("我关注的列表页", "12770701");

    /**
     * 视频播放页_分享页
     */
    public static final Pair<String, String> videoSharePage = new Pair<>("视频播放页_分享页", "12833128");

    /**
     * 活动页
     */
    public static final Pair<String, String> activityPage = new Pair<>("活动页", "12832947");

    /**
     * 话题详情页
     */
    public static final Pair<String, String> topicDetailPage = new Pair<>("话题详情页", "12521888");

    /**
     * 关注列表页
     */
    public static final Pair<String, String> followListPage = new Pair<>("关注列表页", "12521937");

    /**
     * 粉丝列表页
     */
    public static final Pair<String, String> fansListPage = new Pair<>("粉丝列表页", "12521940");

    /**
     * 搜索页
     */
    public static final Pair<String, String> searchPage = new Pair<>("搜索页", "12521964");

    /**
     * 搜索结果页
     */
    public static final Pair<String, String> searchResultPage = new Pair<>("搜索结果页", "12521968");

    /**
     * 歌曲搜索结果页
     */
    public static final Pair<String, String> songSearchResultPage = new Pair<>("歌曲搜索结果页", "12521995");

    /**
     * 用户结果页
     */
    public static final Pair<String, String> userSearchResultPage = new Pair<>("用户结果页", "12521973");

    /**
     * 话题结果页
     */
    public static final Pair<String, String> topicSearchResultPage = new Pair<>("话题结果页", "12521978");

    /**
     * 作品结果页
     */
    public static final Pair<String, String> worksSearchResultPage = new Pair<>("作品结果页", "12521980");

    /**
     * 消息评论页
     */
    public static final Pair<String, String> messageCommentPage = new Pair<>("消息评论页", "12521985");

    /**
     * 消息通知页
     */
    public static final Pair<String, String> messageNotificationPage = new Pair<>("消息通知页", "12521987");

    /**
     * 选歌页_推荐页
     */
    public static final Pair<String, String> songPickRecommendPage = new Pair<>("选歌页_推荐页", "12832950");

    /**
     * 选歌页_热门页
     */
    public static final Pair<String, String> songPickHotPage = new Pair<>("选歌页_热门页", "12542656");

    /**
     * 选歌页_已点页
     */
    public static final Pair<String, String> songPickOrderedPage = new Pair<>("选歌页_已点页", "12542651");

    /**
     * 唱歌准备页
     */
    public static final Pair<String, String> singPreparePage = new Pair<>("唱歌准备页", "12832952");

    /**
     * 独唱页
     */
    public static final Pair<String, String> soloSingPage = new Pair<>("独唱页", "13342640");

    /**
     * 搓歌页
     */
    public static final Pair<String, String> pickSongPage = new Pair<>("搓歌页", "14242501");

    /**
     * 弹唱页
     */
    public static final Pair<String, String> guitarSingPage = new Pair<>("弹唱页", "14579258");

    /**
     * 唱歌完成页
     */
    public static final Pair<String, String> singCompletePage = new Pair<>("唱歌完成页", "12522005");

    /**
     * 唱歌完成页_调音面板页
     */
    public static final Pair<String, String> singCompleteTunerPanelPage = new Pair<>("唱歌完成页_调音面板页", "12522018");

    /**
     * 独唱页_自由截取页
     */
    public static final Pair<String, String> soloFreeClipPage = new Pair<>("独唱页_自由截取页", "13342648");

    /**
     * 作品发布页
     */
    public static final Pair<String, String> worksPublishPage = new Pair<>("作品发布页", "12522032");

    /**
     * 唱歌完成页_素材库选择页
     */
    public static final Pair<String, String> singCompleteMaterialPickPage = new Pair<>("唱歌完成页_素材库选择页", "12522013");

    /**
     * 修音作品预览页
     */
    public static final Pair<String, String> tuneWorksPreviewPage = new Pair<>("修音作品预览页", "12830715");

    /**
     * 作品发布页_话题选择页
     */
    public static final Pair<String, String> worksPublishTopicPickPage = new Pair<>("作品发布页_话题选择页", "12859232");

    /**
     * 选歌页_话题页
     */
    public static final Pair<String, String> songPickTopicPage = new Pair<>("选歌页_话题页", "13224822");

    /**
     * 合唱页
     */
    public static final Pair<String, String> duetPage = new Pair<>("合唱页", "13342644");

    /**
     * 调音页
     */
    public static final Pair<String, String> tunerPage = new Pair<>("调音页", "13342656");

    /**
     * 邀请好友页
     */
    public static final Pair<String, String> inviteFriendPage = new Pair<>("邀请好友页", "12521962");

    /**
     * 邀请好友欢迎页
     */
    public static final Pair<String, String> inviteFriendWelcomePage = new Pair<>("邀请好友欢迎页", "13405457");

    /**
     * Profile-completion page; like the documented constants, first is the title Spm.Builder
     * stores and second is the id that becomes the second dot-separated segment of getSpm().
     */
    public static final Pair<String, String> profileCompletionPage = new Pair<>("信息完善页", "13134066");

    /**
     * KOL弹框页
     */
    public static final Pair<String, String> kolDialogPage = new Pair<>("KOL弹框页", "13180898");

    /**
     * 测亲密度页
     */
    public static final Pair<String, String> intimacyTestPage = new Pair<>("测亲密度页", "13312645");

    /**
     * 消息动态页
     */
    public static final Pair<String, String> messageFeedPage = new Pair<>("消息动态页", "13304502");

    /**
     * Album-pick page under the sing-complete page; its id 12522011 differs from
     * singCompleteMaterialPickPage (12522013), which is the pair PageMap assigns to
     * PickBgActivity, so the two pick screens report under separate ids.
     */
    public static final Pair<String, String> singCompleteAlbumPickPage = new Pair<>("唱歌完成页_相册选择页", "12522011");

    /**
     * 弹幕弹框页
     */
    public static final Pair<String, String> danmakuDialogPage = new Pair<>("弹幕弹框页", "13535756");

    /**
     * 人声对齐页
     */
    public static final Pair<String, String> vocalAlignPage = new Pair<>("人声对齐页", "b12053969");

    /**
     * 关注页
     */
    public static final Pair<String, String> followPage = new Pair<>("关注页", "b46225977");

    /**
     * 绑定手机页
     */
    public static final Pair<String, String> bindPhonePage = new Pair<>("绑定手机页", "13847396");

    /**
     * 本地上传页
     */
    public static final Pair<String, String> localUploadPage = new Pair<>("本地上传页", "13859201");

    /**
     * 本地上传页_预览页
     */
    public static final Pair<String, String> localUploadPreviewPage = new Pair<>("本地上传页_预览页", "13859204");

    /**
     * Gameplay detail page; it has no PageMap entry, so a lookup by Activity class will not return
     * it and the pair has to be handed to Spm.Builder directly.
     */
    public static final Pair<String, String> gameplayDetailPage = new Pair<>("玩法详情页", "13860625");

    /**
     * Account-security page under settings; its id 13841365 appears on no other constant, so this
     * screen's spm string is unique, unlike the duplicated comment and topic entries.
     */
    public static final Pair<String, String> settingsAccountSecurityPage = new Pair<>("设置页_账号安全页", "13841365");

    /**
     * 弹幕列表页
     */
    public static final Pair<String, String> danmakuListPage = new Pair<>("弹幕列表页", "13923615");

    /**
     * Solo-prepare page, with an id of its own, distinct from both singPreparePage (12832952) and
     * soloSingPage (13342640), so the solo preparation step is tracked apart from both.
     */
    public static final Pair<String, String> soloPreparePage = new Pair<>("独唱准备页", "13978994");

    /**
     * 录屏页
     */
    public static final Pair<String, String> screenRecordPage = new Pair<>("录屏页", "b87035521");

    /**
     * 私信列表页
     */
    public static final Pair<String, String> privateMessageListPage = new Pair<>("私信列表页", "13979580");

    /**
     * 私信列表页_聊天页
     */
    public static final Pair<String, String> privateMessageChatPage = new Pair<>("私信列表页_聊天页", "13979585");

    /**
     * 私信列表页_聊天页_设置页
     */
    public static final Pair<String, String> privateMessageChatSettingsPage = new Pair<>("私信列表页_聊天页_设置页", "13979586");

    /**
     * 话题详情页
     */
    public static final Pair<String, String> topicDetailPageAlt = new Pair<>("话题详情页", "12521888");

    /**
     * 群创建页
     */
    public static final Pair<String, String> groupCreatePage = new Pair<>("群创建页", "14286963");

    /**
     * 群编辑页
     */
    public static final Pair<String, String> groupEditPage = new Pair<>("群编辑页", "14286964");

    /**
     * 群设置页
     */
    public static final Pair<String, String> groupSettingsPage = new Pair<>("群设置页", "14286965");

    /**
     * 群成员列表页
     */
    public static final Pair<String, String> groupMemberListPage = new Pair<>("群成员列表页", "14286966");

    /**
     * 管理员列表页
     */
    public static final Pair<String, String> adminListPage = new Pair<>("管理员列表页", "14302936");

    /**
     * 添加管理员列表页
     */
    public static final Pair<String, String> addAdminListPage = new Pair<>("添加管理员列表页", "14302941");

    /**
     * 邀请群成员页_粉丝页
     */
    public static final Pair<String, String> inviteGroupMemberFansPage = new Pair<>("邀请群成员页_粉丝页", "14286968");

    /**
     * 邀请群成员页_关注页
     */
    public static final Pair<String, String> inviteGroupMemberFollowPage = new Pair<>("邀请群成员页_关注页", "14286970");

    /**
     * Group chat room page; the title prefix of groupChatEmojiManagePage marks that constant as a
     * page beneath this one, but the ids carry no such link (14286919 vs 14523790), so only the
     * title shows the hierarchy.
     */
    public static final Pair<String, String> groupChatRoomPage = new Pair<>("群聊天室页", "14286919");
    /**
     * Group works-collection page; its pair is used as it stands, so editing the id string changes
     * the spm segment reported for this screen.
     */
    public static final Pair<String, String> groupWorksCollectionPage = new Pair<>("群作品集页", "14286923");

    /**
     * 群聊天室页_表情管理页
     */
    public static final Pair<String, String> groupChatEmojiManagePage = new Pair<>("群聊天室页_表情管理页", "14523790");

    /** Page nodes, reached as PageIds.NodeB: the same table as the package's NodeB. */
    public static class NodeB extends com.sl.whale.component.usertrack.spm.NodeB {
    }
}
