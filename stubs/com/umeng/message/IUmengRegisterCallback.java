// Stand-in for the Umeng push SDK's IUmengRegisterCallback: the outcome of registering for push.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
