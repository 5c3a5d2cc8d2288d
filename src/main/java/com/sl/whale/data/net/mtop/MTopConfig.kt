/*
 * Groups the API method names used by the network layer into four lists by service. It also
 * defines MTopAppName, an enum in which each entry supplies an app name string and an optional
 * HTTP method. The lists and the enum are plain constants, and nothing here links a list to an
 * enum entry.
 */
package com.sl.whale.data.net.mtop

import mtopsdk.mtop.domain.MethodEnum

class MTopConfig {
    companion object {

        /**
         * Each entry is a dotted method suffix that begins with a dot; this list covers product,
         * comment, relation, config, message and group calls.
         */
        val mainApiMethods = arrayOf(
            ".production.productservice.getaudioinfo",
            ".production.productservice.getproducdetail",
            ".production.productservice.getthumbuplist",
            ".production.productservice.getproductlist",
            ".comment.addcomment",
            ".comment.getdanmulist",
            ".comment.gettextdanmulist",
            ".comment.pickdanmu",
            ".comment.updatedanmuinfo",
            ".comment.getgiftskin",
            ".comment.getcommentlist",
            ".comment.getcommenttree",
            ".comment.getjumpcomment",
            ".comment.getuserskinlist",
            ".comment.setuserskin",
            ".comment.getEventSkin", // 活动皮肤
            ".comment.getuserdanmulist",
            ".user.relation.getfanslist",
            ".user.relation.getfollowlist",
            ".common.whaleclientconfig.getconfig", //全局配置信息
            ".comment.getuserdanmulist", //我的弹幕
            ".message.facade.imservice.msglist", // 获取消息列表
            ".message.facade.imservice.delmsg", // 删除消息
            ".message.facade.imservice.send",  // 发送消息
            ".message.facade.imservice.clearUnreadCount",
            ".group.userservice.getfrienduserlist"  // 朋友圈id列表
        )

        /**
         * Recommendation calls; the entries carry a version segment such as v1, v2 or v3.
         */
        val recommendApiMethods = arrayOf(
            ".api.v1.rank.song",
            ".api.v1.recommend.song",
            ".api.v2.sug",
            ".api.v1.recommend.keyword",
            ".api.v1.recommend.solo",
            ".api.v1.recommend.meetu.song",
            ".api.v3.recommend.follow.user"
        )

        /**
         * Search calls, every one under the v2 path.
         */
        val searchApiMethods = arrayOf(
            ".api.v2.search.topic",
            ".api.v2.search.user",
            ".api.v2.search.song",
            ".api.v2.search.solo",
            ".api.v2.search.all"
        )

        /**
         * Account and user-profile calls, covering third-party login and binding, SMS and
         * one-click login, phone validation and user switches.
         */
        val userApiMethods = arrayOf(
            ".user.accountservice.loginbythird",
            ".user.accountservice.test",
            ".user.accountservice.bindthird",
            ".user.userservice.getuserinfo",
            ".user.accountservice.loginbysmscode",
            ".user.accountservice.loginbyoneclick",
            ".user.userservice.updateuserinfo",
            ".user.accountservice.unbindthird",
            ".user.accountservice.getuseraccounts",
            ".user.accountservice.validatephone",
            ".user.accountservice.sendsmscode",
            ".user.userservice.updateuseravatar",
            ".user.accountservice.bindmobile",
            ".user.accountservice.bindmobilebyoneclick",
            ".user.misc.userswitchservice.changeswitch",
            ".user.misc.userswitchservice.getswitch"
        )

        /**
         * Each entry overrides both abstract members, so callers can read appName() and method()
         * without branching on the entry.
         */
        enum class MTopAppName {

            STANDARD {
                override fun appName(): String {
                    return "mtop.whale"
                }

                // A null result means this enum chooses no method; STANDARD, NORMAL and SEARCH all
                // return null.
                override fun method(): MethodEnum? {
                    return null
                }

            },
            NORMAL {
                override fun appName(): String {
                    return "mtop.ep.appServer"
                }

                override fun method(): MethodEnum? {
                    return null
                }
            },
            SEARCH {
                override fun appName(): String {
                    return "mtop.ep.publishEpSearchServer"
                }

                override fun method(): MethodEnum? {
                    return null
                }
            },
            RECOMMEND {
                override fun appName(): String {
                    return "mtop.ep.recommendServer"
                }

                // RECOMMEND and THIRD_LOGIN are the only entries that ask for GET.
                override fun method(): MethodEnum? {
                    return MethodEnum.GET
                }

            },
            THIRD_LOGIN {
                override fun appName(): String {
                    return "mtop.xlab.whale"
                }
                override fun method(): MethodEnum? {
                    return MethodEnum.GET
                }
            }
            // The semicolon ends the entry list and is required before the abstract member
            // declarations.
            ;

            abstract fun appName(): String

            // Nullable so that an entry can decline to choose a method.
            abstract fun method(): MethodEnum?
        }

    }

}
