package com.sl.whale.module.common.share.plugin;

/** The copy-link plugin under the name ShareService registers ("copy_plugin"). */
public class CopySharePlugin extends CopyTextSharePlugin {
}
