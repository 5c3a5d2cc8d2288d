/*
 * Gson type token that lets a JSON array be read back as a TextExtra list.
 */
package com.sl.whale.module.home.songchoose.util

import com.google.gson.reflect.TypeToken
import com.sl.whale.module.feed.comment.model.TextExtra

class TextExtraListType : TypeToken<List<TextExtra>>()
