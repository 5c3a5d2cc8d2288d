/*
 * Adds a mutable hex color string, with a fixed default, to MusicCollect.
 */
package com.selvanix.music.component.biz.collect.model

class OfficialMusicCollect : MusicCollect() {
    var rgb = "#CCCCCC"
}
