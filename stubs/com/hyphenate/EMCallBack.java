// Stand-in for the Easemob chat SDK's EMCallBack: the outcome of a send, download or sign-in.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
