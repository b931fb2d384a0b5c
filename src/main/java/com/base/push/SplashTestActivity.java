/*
 * Umeng splash screen that, before its default handling, turns on in-app message debug mode and
 * names the activity to open after the splash.
 */
package com.base.push;

import com.umeng.message.inapp.InAppMessageManager;
import com.umeng.message.inapp.UmengSplashMessageActivity;

public class SplashTestActivity extends UmengSplashMessageActivity {

	@Override
	public boolean onCustomPretreatment() {
		
		InAppMessageManager inAppManager = InAppMessageManager.getInstance(this);
		
		//开启Debug模式
		inAppManager.setInAppMsgDebugMode(true);
		
		//设置自定义首页路径
		inAppManager.setMainActivityPath("com.belnora.zyj.ui.main.IntoMainActivity");
		
		return super.onCustomPretreatment();
	}

}
