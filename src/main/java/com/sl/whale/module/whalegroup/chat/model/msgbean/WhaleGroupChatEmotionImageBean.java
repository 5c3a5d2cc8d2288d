package com.sl.whale.module.whalegroup.chat.model.msgbean;

import java.io.Serializable;

/**
 * The custom data of an emotion (sticker) message: the image [url] and the id of the emotion.
 */
public class WhaleGroupChatEmotionImageBean implements Serializable {
    private String url;
    private String emoticonId;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getEmoticonId() {
        return emoticonId;
    }

    public void setEmoticonId(String emoticonId) {
        this.emoticonId = emoticonId;
    }
}
