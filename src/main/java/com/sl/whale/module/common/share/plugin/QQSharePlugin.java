package com.sl.whale.module.common.share.plugin;

/** The QQ friends plugin under the name ShareService registers ("qq_share_plugin"). */
public class QQSharePlugin extends QqSharePlugin {
}
