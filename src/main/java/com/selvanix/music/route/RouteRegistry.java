package com.selvanix.music.route;

import com.sl.whale.navigation.commands.BadgeCommand;
import com.sl.whale.navigation.commands.BindPhoneCommand;
import com.sl.whale.navigation.commands.ChangeEnvCommand;
import com.sl.whale.navigation.commands.CheckNotificationPermissionCommand;
import com.sl.whale.navigation.commands.CheckUpgradeCommand;
import com.sl.whale.navigation.commands.ClearLevelCommand;
import com.sl.whale.navigation.commands.ClearMemoryCommand;
import com.sl.whale.navigation.commands.ConfirmDialogCommand;
// import com.sl.whale.navigation.commands.CreateGroupGuideCommand;  // left out until it compiles: needs WhaleGroupGuideCreateActivity (group chat)
import com.sl.whale.navigation.commands.DebugCloseCommand;
import com.sl.whale.navigation.commands.DebugOpenCommand;
// import com.sl.whale.navigation.commands.DuetViewPageCommand;  // left out until it compiles: needs ProjectPublisher, RecordDuetActivity (produce)
// import com.sl.whale.navigation.commands.FastUploadPageCommand;  // left out until it compiles: needs ProjectPublisher, FastUploadActivity (produce)
import com.sl.whale.navigation.commands.GroupAddManagerListCommand;
import com.sl.whale.navigation.commands.GroupAnnouncementEditCommand;
import com.sl.whale.navigation.commands.GroupChatCommand;
import com.sl.whale.navigation.commands.GroupCreateCommand;
import com.sl.whale.navigation.commands.GroupDescEditCommand;
import com.sl.whale.navigation.commands.GroupEditCommand;
import com.sl.whale.navigation.commands.GroupInviteFriendCommand;
import com.sl.whale.navigation.commands.GroupManagerListCommand;
import com.sl.whale.navigation.commands.GroupWorkRecommendCommand;
import com.sl.whale.navigation.commands.GroupWorkSelectPageCommand;
import com.sl.whale.navigation.commands.HyGroupNameEditCommand;
import com.sl.whale.navigation.commands.HyGroupSettingCommand;
import com.sl.whale.navigation.commands.HyGroupUserListCommand;
// import com.sl.whale.navigation.commands.JingBandPageCommand;  // left out until it compiles: needs JingBandV6Activity (produce)
import com.sl.whale.navigation.commands.LoginCommand;
import com.sl.whale.navigation.commands.MessageCommentPageCommand;
import com.sl.whale.navigation.commands.MessageNoticePageCommand;
import com.sl.whale.navigation.commands.MessagePageCommand;
// import com.sl.whale.navigation.commands.MyGroupListCommand;  // left out until it compiles: needs WhaleGroupListActivity (group chat)
import com.sl.whale.navigation.commands.RecordingModeCommand;
// import com.sl.whale.navigation.commands.SearchShowAllCommand;  // left out until it compiles: needs WhaleSearchShowAllBaseActivity (search)
// import com.sl.whale.navigation.commands.ShareCommand;  // left out until it compiles: needs ShareService and the share panel (wait for FeedVO)
// import com.sl.whale.navigation.commands.ShareDialogCommand;  // left out until it compiles: needs ShareService and the share panel (wait for FeedVO)
// import com.sl.whale.navigation.commands.SingViewPageCommand;  // left out until it compiles: needs ProjectPublisher, SoloRecordActivity (produce)
import com.sl.whale.navigation.commands.SysLinkCommand;
import com.sl.whale.navigation.commands.TestCommand;
// import com.sl.whale.navigation.commands.TopicDetailCommand;  // left out until it compiles: needs WhaleTopicDetailActivity (topic)
import com.sl.whale.navigation.commands.TransparentWebPageCommand;
// import com.sl.whale.navigation.commands.UserDetailCommand;  // left out until it compiles: needs WhaleNewUserActivity (profile)
// import com.sl.whale.navigation.commands.VideoDetailCommand;  // left out until it compiles: needs WhaleProductActivity (feed)
import com.sl.whale.navigation.commands.WebCommand;
import com.sl.whale.navigation.commands.WebPageCommand;
import com.selvanix.amshell.command.CommandRegistry;

/**
 * 注册全局的路由数据
 */
public class RouteRegistry {
    public static void registerRoutes() {
        // These URI strings are the keys that links and pages use to reach a command, so renaming
        // one changes which callers land on it. Naming styles are mixed (camelCase, snake_case, an
        // HY_ prefix) and must be kept character for character. Java string equality is
        // case-sensitive, though how the registry compares keys is its own affair.
        CommandRegistry.getInstance().register(MessagePageCommand.class, "expectopatronum://messagePage");
        // web, webPage and webPageTransparent are three separate keys bound to three different
        // command classes. A link selects one only by its exact name.
        CommandRegistry.getInstance().register(WebCommand.class, "expectopatronum://web");
        // debug_open and debug_close are two routes with two commands, not one toggle. They,
        // change_env, clear_memory and test sit beside the user-facing routes with no condition
        // around them.
        CommandRegistry.getInstance().register(DebugOpenCommand.class, "expectopatronum://debug_open");
        // CommandRegistry.getInstance().register(JingBandPageCommand.class, "expectopatronum://jingBandPage");  // left out until it compiles (README)
        CommandRegistry.getInstance().register(ClearMemoryCommand.class, "expectopatronum://clear_memory");
        CommandRegistry.getInstance().register(ChangeEnvCommand.class, "expectopatronum://change_env");
        // CommandRegistry.getInstance().register(FastUploadPageCommand.class, "expectopatronum://fastUploadPage");  // left out until it compiles (README)
        CommandRegistry.getInstance().register(RecordingModeCommand.class, "expectopatronum://recording_mode");
        CommandRegistry.getInstance().register(GroupInviteFriendCommand.class, "expectopatronum://HY_groupInviteFriend");
        CommandRegistry.getInstance().register(GroupEditCommand.class, "expectopatronum://HY_groupEdit");
        CommandRegistry.getInstance().register(GroupManagerListCommand.class, "expectopatronum://HY_groupManagerList");
        CommandRegistry.getInstance().register(ConfirmDialogCommand.class, "expectopatronum://confirm_dialog");
        CommandRegistry.getInstance().register(WebPageCommand.class, "expectopatronum://webPage");
        // CommandRegistry.getInstance().register(SearchShowAllCommand.class, "expectopatronum://searchshowall");  // left out until it compiles (README)
        CommandRegistry.getInstance().register(BindPhoneCommand.class, "expectopatronum://HY_bindPhone");
        CommandRegistry.getInstance().register(CheckUpgradeCommand.class, "expectopatronum://check_upgrade");
        // share and share_dialog are distinct keys, mapped to ShareCommand and ShareDialogCommand
        // respectively.
        // CommandRegistry.getInstance().register(ShareCommand.class, "expectopatronum://share");  // left out until it compiles (README)
        // CommandRegistry.getInstance().register(DuetViewPageCommand.class, "expectopatronum://duetViewPage");  // left out until it compiles (README)
        CommandRegistry.getInstance().register(DebugCloseCommand.class, "expectopatronum://debug_close");
        // CommandRegistry.getInstance().register(CreateGroupGuideCommand.class, "expectopatronum://HY_createGroupGuide");  // left out until it compiles (README)
        CommandRegistry.getInstance().register(MessageNoticePageCommand.class, "expectopatronum://messageNoticePage");
        CommandRegistry.getInstance().register(HyGroupSettingCommand.class, "expectopatronum://HY_groupSetting");
        CommandRegistry.getInstance().register(ClearLevelCommand.class, "expectopatronum://clear_level");
        CommandRegistry.getInstance().register(CheckNotificationPermissionCommand.class, "expectopatronum://check_notification_permission");
        // The key spells AnnounceMent with a capital M, unlike the class name. Links must use this
        // exact spelling to reach GroupAnnouncementEditCommand.
        CommandRegistry.getInstance().register(GroupAnnouncementEditCommand.class, "expectopatronum://HY_groupAnnounceMentEdit");
        // CommandRegistry.getInstance().register(MyGroupListCommand.class, "expectopatronum://HY_myGroupList");  // left out until it compiles (README)
        CommandRegistry.getInstance().register(BadgeCommand.class, "expectopatronum://badge");
        CommandRegistry.getInstance().register(GroupWorkSelectPageCommand.class, "expectopatronum://HY_groupWorkSelectPage");
        CommandRegistry.getInstance().register(GroupDescEditCommand.class, "expectopatronum://HY_groupDescEdit");
        // CommandRegistry.getInstance().register(VideoDetailCommand.class, "expectopatronum://videoDetailPage");  // left out until it compiles (README)
        // CommandRegistry.getInstance().register(ShareDialogCommand.class, "expectopatronum://share_dialog");  // left out until it compiles (README)
        // CommandRegistry.getInstance().register(TopicDetailCommand.class, "expectopatronum://topicDetailPage");  // left out until it compiles (README)
        CommandRegistry.getInstance().register(LoginCommand.class, "expectopatronum://login");
        // CommandRegistry.getInstance().register(UserDetailCommand.class, "expectopatronum://userDetailPage");  // left out until it compiles (README)
        CommandRegistry.getInstance().register(GroupChatCommand.class, "expectopatronum://HY_groupChat");
        // CommandRegistry.getInstance().register(SingViewPageCommand.class, "expectopatronum://singViewPage");  // left out until it compiles (README)
        CommandRegistry.getInstance().register(MessageCommentPageCommand.class, "expectopatronum://messageCommentPage");
        CommandRegistry.getInstance().register(TestCommand.class, "expectopatronum://test");
        CommandRegistry.getInstance().register(GroupAddManagerListCommand.class, "expectopatronum://HY_groupAddManagerList");
        CommandRegistry.getInstance().register(HyGroupNameEditCommand.class, "expectopatronum://HY_groupNameEdit");
        CommandRegistry.getInstance().register(HyGroupUserListCommand.class, "expectopatronum://HY_groupUserList");
        CommandRegistry.getInstance().register(GroupWorkRecommendCommand.class, "expectopatronum://HY_groupWorkRecommend");
        CommandRegistry.getInstance().register(SysLinkCommand.class, "expectopatronum://HY_sysLink");
        CommandRegistry.getInstance().register(TransparentWebPageCommand.class, "expectopatronum://webPageTransparent");
        CommandRegistry.getInstance().register(GroupCreateCommand.class, "expectopatronum://HY_groupCreate");
    }
}
