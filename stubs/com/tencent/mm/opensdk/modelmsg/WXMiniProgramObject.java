// Stand-in for the WeChat open SDK's WXMiniProgramObject: a shared mini program page.
package com.tencent.mm.opensdk.modelmsg;

public class WXMiniProgramObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
    public int miniprogramType;
    public String userName;
    public String path;
}
