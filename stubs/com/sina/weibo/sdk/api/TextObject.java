// Stand-in for the Weibo SDK's TextObject: shared text.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
    public String text;
}
