package com.selvanix.music.skin.color;

/**
 * Skin colors (see {@link com.selvanix.music.skin.util.SkinColorHelper}).
 */
public class SkinColorHelper extends com.selvanix.music.skin.helper.SkinColorHelper {
}
