/*
 * Receives Weibo share results and has no page of its own. onCreate creates and registers the
 * Weibo API, then passes the launching intent to handleWeiboResponse, and onNewIntent does the
 * same for later intents. The SDK calls back onResponse, which shows a toast, may add daily
 * points, resets the share state and finishes the activity.
 */
package com.belnora.zyj.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import uilib.frame.BaseActivity;

import unnamed.BasePage;
import unnamed.PageUtil;
import unnamed.ShareUtil;
import unnamed.ToastUtil;

public class WBEntryActivity extends BaseActivity implements
		IWeiboHandler.Response {

	private IWeiboShareAPI shareApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The API must be created and registered before any intent is handled; onNewIntent relies
		// on this field having been set here.
		shareApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		shareApi.registerApp();
		shareApi.handleWeiboResponse(getIntent(), this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newer intent instead of the one that
		// first launched the activity.
		setIntent(intent);
		shareApi.handleWeiboResponse(intent, this);
	}

	@Override
	public void onResponse(BaseResponse baseResponse) {
		if (baseResponse != null) {
			switch (baseResponse.errCode) {
			// errCode 0 shows a success toast; share state 3 adds daily point 3 and share state 4
			// adds daily point 4, and any other state adds no points.
			case 0:
				ToastUtil.showToast(this, "分享成功");
				if (ShareUtil.getShareState() == 3) {
					PageUtil.addDailyPoint(3);
				} else if(ShareUtil.getShareState() == 4) {
					PageUtil.addDailyPoint(4);
				}
				break;
			case 1:
				ToastUtil.showToast(this, "分享取消");
				break;
			case 2:
				ToastUtil.showToast(this, "分享失败" + "Error Message: " + baseResponse.errMsg);
				break;
			}
			// Runs for every non-null response, including error codes other than 0, 1 and 2, which
			// show no toast.
			ShareUtil.resetShareState();
		}
		// The activity finishes even when the response is null.
		finish();
	}

	@Override
	public BasePage createView() {
		return null;
	}

}
