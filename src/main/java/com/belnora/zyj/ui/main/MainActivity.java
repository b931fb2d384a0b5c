/*
 * Host activity for the app's main pages. On creation it stores the screen size and itself in
 * AppConfig. It also chooses a first-run or returning page from the "ifapp" pref, which createView
 * turns into a GuardPage, SplashPage or MainPage3. On creation and on each new intent it checks
 * the "conflict" and "account_removed" extras. Either one logs out of chat and the network engine,
 * then shows a dialog that cannot be cancelled; its OK button opens ZYJLoginActivity. A launcher
 * shortcut is requested once, which is tracked both by querying the launcher favorites and by the
 * "sc" pref.
 */
package com.belnora.zyj.ui.main;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.base.emchat.EMChatEngine;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.ZYJLoginActivity;
import com.belnora.zyj.ui.page.GuardPage;
import com.belnora.zyj.ui.page.MainPage3;

import cyviro.core.KRegist;
import cyviro.model.KModelBase;

import uilib.frame.BaseActivity;

import unnamed.AppConfig;
import unnamed.NetworkEngine;
import unnamed.SplashPage;
import unnamed.ActivityUtil;
import unnamed.ToastUtil;
import unnamed.BasePage;
import unnamed.PrefsManager;
import unnamed.Logger;

public class MainActivity extends BaseActivity {

	private static final String TAG = "MainActivity";

	/**
	 * Values of mShowId that createView maps to pages; changeShowId here only ever picks the first
	 * two.
	 */
	public static final int PAGE_GUARD = 0;
	public static final int PAGE_FALLBACK = 1;
	public static final int PAGE_MAIN3 = 2;

	/**
	 * Page built by createView; showPage and getMainPage3 treat it as a MainPage3.
	 */
	private BasePage currentPage;

	/**
	 * Builders are created lazily and reused, so each later dialog resets the title, message and
	 * button on the same builder.
	 */
	private android.app.AlertDialog.Builder conflictDialog;
	private android.app.AlertDialog.Builder removedDialog;

	/**
	 * True while the matching dialog is on screen: set after show() succeeds and cleared by that
	 * dialog's OK button.
	 */
	public boolean dialogShowing = false;
	public boolean removedDialogShowing = false;

	/**
	 * Set as soon as a dialog path starts and cleared only on OK, so a second intent carrying the
	 * same extra does not log out or show the dialog again meanwhile.
	 */
	private boolean conflictHandled;
	private boolean removedHandled;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.d(TAG, "onCreate()");
		DisplayMetrics display = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(display);
		AppConfig.SCREEN_WIDTH = display.widthPixels;
		AppConfig.SCREEN_HEIGHT = display.heightPixels;
		Logger.d("tag1", "display.getWidth()", display.widthPixels, display.heightPixels);

		mWithSlideRigntinLeftout = false;
		mWithSlideBottominTopout = false;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Unless the stored "gv" value equals the fixed literal, ifapp is forced to true so
		// changeShowId picks the guard page; it is written before super.onCreate so it is in place
		// for page selection.
		String gv = PrefsManager.getInstance().getPrefs("conf").getString("gv", "");
		if (!"20190604".equals(gv)) {
			PrefsManager.getInstance().getPrefs("conf").putBoolean("ifapp", true, true);
		}
		super.onCreate(savedInstanceState);

		// isShortcutAdded also counts an earlier broadcast through the "sc" pref, so the shortcut
		// request is sent at most once per stored prefs.
		if (!isShortcutAdded()) {
			addShortcut();
		}

		AppConfig.ActivityState.currentActivity = this;
		AppConfig.ActivityState.MODE = MainActivity.this.hashCode();

		// 处理重复登录
		if (getIntent().getBooleanExtra("conflict", false) && !conflictHandled) {
			showConflictDialog();
		}
		// 处理账号不存在
		else if (getIntent().getBooleanExtra("account_removed", false) && !removedHandled) {
			showAccountRemovedDialog();
		}
	}

	/**
	 * 显示帐号在别处登录dialog
	 */
	private void showConflictDialog() {

		// Logout is started before any UI, so the session ends even if the dialog cannot be shown.
		registerLogoutCallback();
		conflictHandled = true;
		EMChatEngine.getInstance().loginOutEmchat();
		String conflictTitle = getResources().getString(R.string.Logoff_notification);
		// No dialog is shown on a finishing activity; any exception while building or showing it
		// is swallowed, leaving dialogShowing false.
		if (!MainActivity.this.isFinishing()) {
			try {
				if (conflictDialog == null)
					conflictDialog = new android.app.AlertDialog.Builder(MainActivity.this);
				conflictDialog.setTitle(conflictTitle);
				conflictDialog.setMessage(R.string.connect_conflict);
				conflictDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						dialogShowing = false;
						conflictHandled = false;
						Intent intent = new Intent(MainActivity.this, ZYJLoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				});
				// Without a cancel option the only way out is OK, which leads to the login screen.
				conflictDialog.setCancelable(false);
				conflictDialog.create().show();
				dialogShowing = true;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 账号被移除的dialog
	 */
	private void showAccountRemovedDialog() {
		registerLogoutCallback();
		// Same sequence as the conflict path: logout first, guard flag set, then a dialog that
		// cannot be cancelled, whose OK button opens login.
		removedHandled = true;

		EMChatEngine.getInstance().loginOutEmchat();
		String removedTitle = getResources().getString(R.string.Remove_the_notification);
		if (!MainActivity.this.isFinishing()) {
			try {
				if (removedDialog == null)
					removedDialog = new android.app.AlertDialog.Builder(MainActivity.this);
				removedDialog.setTitle(removedTitle);
				removedDialog.setMessage("用户已被移除！");
				removedDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						removedDialogShowing = false;
						removedHandled = false;
						Intent intent = new Intent(MainActivity.this, ZYJLoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				});
				removedDialog.setCancelable(false);
				removedDialog.create().show();
				removedDialogShowing = true;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 强制退出登录
	 * 
	 */
	protected void registerLogoutCallback() {
		// Only results reported with auto false produce a toast, which includes the hint text; the
		// user ID and user info callbacks are ignored.
		NetworkEngine.getInstance().logout(new NetworkEngine.AuthCallback() {
			@Override
			public void onLoginResult(boolean auto, KRegist.KUserId userId, int type, String hint) {
				if (!auto) {
					ToastUtil.show(getBaseContext(), "退出登录失败，请重试(" + hint + ")");
				}
			}

			@Override
			public void onUserIdResult(int cmd, int errCode, String errMsg, KRegist.KUserId item) {
			}

			@Override
			public void onUserInfoResult(int cmd, int errCode, String errMsg, KModelBase.KUserInfo item, boolean additional) {
			}
		});
	}

	@Override
	public void changeShowId() {
		super.changeShowId();
		// ifapp defaults to true, so a missing pref also counts as a first launch: a fresh install
		// gives PAGE_GUARD (0), and once false is stored the result is PAGE_FALLBACK (1).
		boolean isFirst = PrefsManager.getInstance().getPrefs("conf")
				.getBoolean("ifapp", true);
		if (isFirst) {
			mShowId = PAGE_GUARD;
		} else {
			mShowId = PAGE_FALLBACK;
		}
		Logger.d(TAG, "onCreate()", "isFirst", isFirst, "mShowId", mShowId);
	}

	@Override
	public void onNewIntent(Intent intent) {
		Logger.d(TAG, "onNewIntent()");
		super.onNewIntent(intent);

		// 处理重复登录
		if (intent.getBooleanExtra("conflict", false) && !conflictHandled) {
			showConflictDialog();
		}
		// 处理账号不存在
		else if (intent.getBooleanExtra("account_removed", false) && !removedHandled) {
			showAccountRemovedDialog();
		}

		// 处理其它跳转命令
		ActivityUtil.handleJumpCommand(intent);
	}

	public void showPage(int tab) {
		// Does nothing unless the current page is a MainPage3.
		if (currentPage instanceof MainPage3) {
			((MainPage3) currentPage).selectTab(tab);
		}
	}

	public MainPage3 getMainPage3() {
		return (MainPage3) currentPage;
	}

	@Override
	public void onDestroy() {
		Logger.d(TAG, "onDestroy()");
		super.onDestroy();

		// Clears the static reference so AppConfig does not keep pointing at a destroyed activity.
		AppConfig.ActivityState.currentActivity = null;
	}

	private boolean isShortcutAdded() {
		String AUTHORITY = "";
		// The launcher settings provider authority is picked by SDK level, with FROYO and later
		// using the launcher2 provider.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
			AUTHORITY = "com.android.launcher2.settings";
		} else {
			AUTHORITY = "com.android.launcher.settings";
		}
		final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favorites?notify=true");
		final ContentResolver cr = getContentResolver();
		// Asks for launcher favorites whose title equals the app name; any returned row counts as
		// already added, and a null cursor counts as not added.
		Cursor cursor = cr.query(CONTENT_URI, new String[] { "title", "iconResource" }, "title=?",
				new String[] { getString(R.string.app_name) }, null);
		boolean isAdded = false;
		if (cursor != null && cursor.getCount() > 0) {
			isAdded = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		// 已发送过添加快捷方式的广播也视为已添加
		boolean isScAdd = PrefsManager.getInstance().getPrefs("conf").getBoolean("sc",
				false);
		Logger.i(TAG, "isAddShortCut()", isAdded, isScAdd);
		return isAdded || isScAdd;
	}

	private void addShortcut() {
		// This is the legacy install-shortcut broadcast; its "duplicate" extra is set to false so
		// the launcher does not add a second copy.
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON,
				Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.icon));
		shortcut.putExtra("duplicate", false);

		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(this, R.drawable.icon));
		// The shortcut launches IntoMainActivity as a launcher entry, which then forwards to this
		// activity.
		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
		shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutIntent.setClass(AppConfig.APP_CONTEXT, IntoMainActivity.class);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		// "sc" is stored before sending, so later launches skip the request even if the launcher
		// ignores the broadcast.
		PrefsManager.getInstance().getPrefs("conf").putBoolean("sc", true, true);
		sendBroadcast(shortcut);
	}

	@Override
	public void onResume() {
		Logger.d(TAG, "onResume()");
		super.onResume();
	}

	@Override
	public BasePage createView() {
		Logger.d(TAG, "createView()", "mShowId", mShowId);
		// mShowId is mapped to a page: 0 gives GuardPage, 1 gives SplashPage and 2 gives
		// MainPage3.
		switch (mShowId) {
			case PAGE_GUARD:
				// 第一次进来
				currentPage = new GuardPage(this);
				break;
			case PAGE_FALLBACK:
				currentPage = new SplashPage(this);
				break;
			case PAGE_MAIN3:
				currentPage = new MainPage3(this);
				break;
		}

		// The chosen page gets this activity as its navigator before being returned to the base
		// class.
		currentPage.setNavigator(this);
		return currentPage;
	}

}
