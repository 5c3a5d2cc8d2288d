package com.selvanix.music.route;

import com.selvanix.amshell.command.AbstractCommand;
import com.selvanix.amshell.command.CommandRegistry;

/**
 * 注册全局的路由数据
 */
public class RouteRegistry {
    private static final String COMMANDS = "com.sl.whale.navigation.commands.";

    /**
     * Registers the command of that name under the alias. The commands are found by name, so a
     * command whose screen is not in this build yet is skipped (and logged) instead of keeping
     * every route out of the app.
     */
    @SuppressWarnings("unchecked")
    private static void register(String command, String alias) {
        try {
            CommandRegistry.getInstance().register(
                    (Class<? extends AbstractCommand>) Class.forName(COMMANDS + command), alias);
        } catch (ClassNotFoundException e) {
            android.util.Log.w("RouteRegistry", command + " is not in this build; " + alias + " has no route");
        }
    }

    public static void registerRoutes() {
        // These URI strings are the keys that links and pages use to reach a command, so renaming
        // one changes which callers land on it. Naming styles are mixed (camelCase, snake_case, an
        // HY_ prefix) and must be kept character for character. Java string equality is
        // case-sensitive, though how the registry compares keys is its own affair.
        register("MessagePageCommand", "expectopatronum://messagePage");
        // web, webPage and webPageTransparent are three separate keys bound to three different
        // command classes. A link selects one only by its exact name.
        register("WebCommand", "expectopatronum://web");
        // debug_open and debug_close are two routes with two commands, not one toggle. They,
        // change_env, clear_memory and test sit beside the user-facing routes with no condition
        // around them.
        register("DebugOpenCommand", "expectopatronum://debug_open");
        register("JingBandPageCommand", "expectopatronum://jingBandPage");
        register("ClearMemoryCommand", "expectopatronum://clear_memory");
        register("ChangeEnvCommand", "expectopatronum://change_env");
        register("FastUploadPageCommand", "expectopatronum://fastUploadPage");
        register("RecordingModeCommand", "expectopatronum://recording_mode");
        register("GroupInviteFriendCommand", "expectopatronum://HY_groupInviteFriend");
        register("GroupEditCommand", "expectopatronum://HY_groupEdit");
        register("GroupManagerListCommand", "expectopatronum://HY_groupManagerList");
        register("ConfirmDialogCommand", "expectopatronum://confirm_dialog");
        register("WebPageCommand", "expectopatronum://webPage");
        register("SearchShowAllCommand", "expectopatronum://searchshowall");
        register("BindPhoneCommand", "expectopatronum://HY_bindPhone");
        register("CheckUpgradeCommand", "expectopatronum://check_upgrade");
        // share and share_dialog are distinct keys, mapped to ShareCommand and ShareDialogCommand
        // respectively.
        register("ShareCommand", "expectopatronum://share");
        register("DuetViewPageCommand", "expectopatronum://duetViewPage");
        register("DebugCloseCommand", "expectopatronum://debug_close");
        register("CreateGroupGuideCommand", "expectopatronum://HY_createGroupGuide");
        register("MessageNoticePageCommand", "expectopatronum://messageNoticePage");
        register("HyGroupSettingCommand", "expectopatronum://HY_groupSetting");
        register("ClearLevelCommand", "expectopatronum://clear_level");
        register("CheckNotificationPermissionCommand", "expectopatronum://check_notification_permission");
        // The key spells AnnounceMent with a capital M, unlike the class name. Links must use this
        // exact spelling to reach GroupAnnouncementEditCommand.
        register("GroupAnnouncementEditCommand", "expectopatronum://HY_groupAnnounceMentEdit");
        register("MyGroupListCommand", "expectopatronum://HY_myGroupList");
        register("BadgeCommand", "expectopatronum://badge");
        register("GroupWorkSelectPageCommand", "expectopatronum://HY_groupWorkSelectPage");
        register("GroupDescEditCommand", "expectopatronum://HY_groupDescEdit");
        register("VideoDetailCommand", "expectopatronum://videoDetailPage");
        register("ShareDialogCommand", "expectopatronum://share_dialog");
        register("TopicDetailCommand", "expectopatronum://topicDetailPage");
        register("LoginCommand", "expectopatronum://login");
        register("UserDetailCommand", "expectopatronum://userDetailPage");
        register("GroupChatCommand", "expectopatronum://HY_groupChat");
        register("SingViewPageCommand", "expectopatronum://singViewPage");
        register("MessageCommentPageCommand", "expectopatronum://messageCommentPage");
        register("TestCommand", "expectopatronum://test");
        register("GroupAddManagerListCommand", "expectopatronum://HY_groupAddManagerList");
        register("HyGroupNameEditCommand", "expectopatronum://HY_groupNameEdit");
        register("HyGroupUserListCommand", "expectopatronum://HY_groupUserList");
        register("GroupWorkRecommendCommand", "expectopatronum://HY_groupWorkRecommend");
        register("SysLinkCommand", "expectopatronum://HY_sysLink");
        register("TransparentWebPageCommand", "expectopatronum://webPageTransparent");
        register("GroupCreateCommand", "expectopatronum://HY_groupCreate");
    }
}
