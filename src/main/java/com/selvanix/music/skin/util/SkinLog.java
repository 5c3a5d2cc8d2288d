package com.selvanix.music.skin.util;

/**
 * The skin module's log (see {@link com.selvanix.music.skin.log.SkinLog}).
 */
public class SkinLog extends com.selvanix.music.skin.log.SkinLog {
}
