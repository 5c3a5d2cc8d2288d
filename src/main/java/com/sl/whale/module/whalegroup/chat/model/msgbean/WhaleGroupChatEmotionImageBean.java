package com.sl.whale.module.whalegroup.chat.model.msgbean;

import java.io.Serializable;

/**
 * The custom data of an emotion (sticker) message: the image [url], the id of the emotion and its size.
 */
public class WhaleGroupChatEmotionImageBean implements Serializable {
    private String url;
    private String emoticonId;
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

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
