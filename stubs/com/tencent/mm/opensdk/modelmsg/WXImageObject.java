// Stand-in for the WeChat open SDK's WXImageObject: a shared image.
package com.tencent.mm.opensdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;
}
