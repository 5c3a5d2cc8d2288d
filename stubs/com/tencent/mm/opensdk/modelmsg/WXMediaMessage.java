// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), which no registry here serves.
package com.tencent.mm.opensdk.modelmsg;

public final class WXMediaMessage {
    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public interface IMediaObject {
    }
}
