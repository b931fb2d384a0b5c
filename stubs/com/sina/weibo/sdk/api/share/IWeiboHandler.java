// Stand-in for the Weibo SDK's IWeiboHandler: receives share outcomes.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse response);
    }
}
