// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi, libammsdk), which no registry here serves.
package com.tencent.mm.sdk.openapi;

public final class WXMediaMessage {
    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public interface IMediaObject {
    }
}
