// Stand-in for the Sophix hot-fix SDK's PatchLoadStatusListener: told how loading a patch went (the stand-in loads none).
package com.taobao.sophix.listener;

public interface PatchLoadStatusListener {
    void onLoad(int mode, int code, String info, int handlePatchVersion);
}
