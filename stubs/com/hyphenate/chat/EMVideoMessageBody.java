// Stand-in for the Easemob chat SDK's EMVideoMessageBody: a video kept on this machine, with its thumbnail and length.
package com.hyphenate.chat;

public class EMVideoMessageBody extends EMMessageBody {
    private final String localUrl;
    private final String localThumb;
    private final int length;

    public EMVideoMessageBody(String videoPath, String thumbPath, int length) {
        this.localUrl = videoPath;
        this.localThumb = thumbPath;
        this.length = length;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    public int getDuration() {
        return length;
    }
}
