// Stand-in for the Weibo SDK's ImageObject: a shared image, as compressed bytes.
package com.sina.weibo.sdk.api;

public class ImageObject extends BaseMediaObject {
    public byte[] imageData;

    public void setImageObject(byte[] data) {
        this.imageData = data;
    }
}
