// Stand-in for the WeChat open SDK's SendAuth: the sign-in request.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public boolean checkArgs() {
            return scope != null && scope.length() > 0;
        }
    }
}
