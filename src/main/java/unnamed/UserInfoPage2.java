/*
 * Loads a user's profile and then their outpatient list in two chained server requests behind one
 * loading view, and opens MyInfoActivity with both. init resolves the user id and calls
 * loadUserInfo. When that succeeds, it hides the loading view and calls loadOutpatient with the
 * profile, whose own success builds the Intent on the UI thread. Each step has its own retry, and
 * the outpatient retry reuses the profile already fetched. An Observer reloads the profile
 * whenever event 3 arrives, from onCreate until navigation or onDestroy.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.MyInfoActivity;
import com.belnora.zyj.ui.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelMy;

import uilib.frame.BaseActivity;

/**
 * 个人资料页面
 * 
 */
public class UserInfoPage2 extends BasePage {
	private LoadingView loadingView;

	/**
	 * Key for both requests, read from "KUserId.id"; it is also passed on to MyInfoActivity.
	 */
	private String userId;

	public UserInfoPage2(Context context) {
		super(context, R.layout.layout_loading_page);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		TitleBar titleBar = new TitleBar(context, "个人资料", null, null, null, null, null, null, null, null);
		titleBar.showBackButton();
		return titleBar;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void init(Intent intent) {
		// The show-id intent is checked first. The launch intent is the fallback whenever that
		// left userId null.
		if (this.getBaseActivity().getShowIdItent() != null)
			userId = this.getBaseActivity().getShowIdItent().getExtras().getString("KUserId.id");
		if (userId == null)
			userId = this.getBaseActivity().getIntent().getExtras().getString("KUserId.id");

		super.init(intent);

		loadUserInfo();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener stays registered until MyInfoActivity is opened or the page is destroyed,
		// whichever happens first.
		EventCenter.getInstance().addListener(3, observer);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventCenter.getInstance().remove(observer);
	}

	/**
	 * On event 3 the reload is posted to the UI thread. Because loadUserInfo checks isShowing, an
	 * event that arrives while a request is pending sends nothing.
	 */
	private Observer observer = new Observer() {

		@Override
		public void onNotify(Object sender, int id, Object... args) {
			switch (id) {
			case 3:
			{
				ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
					@Override
					public void run() {
						loadUserInfo();
					}
				}));

				break;
			}
			default:
				break;
			}
		}
	};

	private void loadUserInfo() {
		// Found once and shared by both steps, so they never show two loading views at the same
		// time.
		if (loadingView == null)
			loadingView = (LoadingView) SkinManager.findView(rootView, R.id.layout_loading_page_loading_view);
		if (loadingView.isShowing())
			return;
		loadingView.show();

		KModelBase.CSGetUserInfo cs = KModelBase.CSGetUserInfo.newBuilder().setUserId(userId).build();

		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetUserInfo, cs, false, new NetworkCallback() {

			@Override
			public void onFinish(int what, KCore.ECmd cmd, int statusCode, int statusSubCode, String statusTip, GeneratedMessage result) {
				// Both status codes must be zero with a non-null message; otherwise the error
				// branch runs.
				if (statusCode == 0 && statusSubCode == 0 && result != null) {
					final KModelBase.SCGetUserInfo sc = (KModelBase.SCGetUserInfo) result;
					final KModelBase.KUserInfo userInfo = sc.getUserInfo();

					ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

						@Override
						public void run() {
							// Hiding first matters here: loadOutpatient returns early while the
							// loading view reports that it is showing. Without this step the
							// second request would not be sent.
							loadingView.hide(null, null, null);

							loadOutpatient(userInfo);
						}
					}));
				} else {
					LoadingDialogHelper.showError(loadingView, statusCode, statusSubCode, statusTip, new LoadingDialogHelper.RetryCallback() {
						@Override
						public void onRetry() {
							loadUserInfo();
						}
					});
				}
			}
		});
	}

	/**
	 * Second step of the load. userInfo is only carried through to the Intent and to the retry.
	 */
	private void loadOutpatient(final KModelBase.KUserInfo userInfo) {

		if (loadingView == null)
			loadingView = (LoadingView) SkinManager.findView(rootView, R.id.layout_loading_page_loading_view);
		if (loadingView.isShowing())
			return;
		loadingView.show();

		// The request uses the userId field, not an id taken from userInfo.
		KModelMy.CSGetOutpatient cs = KModelMy.CSGetOutpatient.newBuilder().setUserId(userId).build();

		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetOutpatient, cs, false, new NetworkCallback() {

			@Override
			public void onFinish(int what, KCore.ECmd cmd, int statusCode, int statusSubCode, String statusTip, GeneratedMessage result) {
				if (statusCode == 0 && statusSubCode == 0 && result != null) {
					KModelMy.SCGetOutpatient sc = (KModelMy.SCGetOutpatient) result;
					List<KModelBase.KOutpatient> outpatientsList = sc.getOutpatientsList();
					// Copied into a final ArrayList so Intent.putExtra can take it as a
					// Serializable and the runnable can capture it.
					final ArrayList<KModelBase.KOutpatient> outpatientItemtList = new ArrayList<KModelBase.KOutpatient>();
					outpatientItemtList.addAll(outpatientsList);

					ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

						@Override
						public void run() {
							loadingView.hide(null, null, null);

							Intent intent = new Intent(context, MyInfoActivity.class);
							intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
							// MyInfoActivity receives the id, the profile and the outpatient list
							// under these three keys.
							intent.putExtra("KUserId.id", userId);
							intent.putExtra("KUserInfo", userInfo);
							intent.putExtra("KOutpatientItemtList", outpatientItemtList);
							navigator.gotoBasePage(intent, BaseActivity.SHOW_SUCC);
							// Once MyInfoActivity is open, event 3 no longer triggers a reload
							// here.
							EventCenter.getInstance().remove(observer);
						}
					}));
				} else {

					LoadingDialogHelper.showError(loadingView, statusCode, statusSubCode, statusTip, new LoadingDialogHelper.RetryCallback() {
						@Override
						public void onRetry() {
							// Retry repeats only the outpatient request, using the profile already
							// in hand; the profile is not fetched again.
							loadOutpatient(userInfo);
						}
					});

				}
			}
		});
	}
}
