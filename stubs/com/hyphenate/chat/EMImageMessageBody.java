// Stand-in for the Easemob chat SDK's EMImageMessageBody: an image kept on this machine; its remote url is the local file's path.
package com.hyphenate.chat;

import java.io.File;

public class EMImageMessageBody extends EMMessageBody {
    private final String localUrl;

    public EMImageMessageBody(File imageFile) {
        this.localUrl = imageFile.getAbsolutePath();
    }

    public String getRemoteUrl() {
        return localUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    /** No server, so no access secret. */
    public String getSecret() {
        return "";
    }
}
