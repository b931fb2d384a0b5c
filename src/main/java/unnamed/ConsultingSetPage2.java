/*
 * Fetches the user's consultation settings behind a loading screen, then opens
 * ConsultingSetActivity with them. init runs loadUserSet, which sends an empty CSGetUserSet
 * request. On success, the KUserSet and the launching intent's certificate-check flag are passed
 * to the next page on the UI thread. On failure the error is shown with a retry. An Observer for
 * event 3 is added in onCreate and removed after navigation or in onDestroy.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.ConsultingSetActivity;
import com.belnora.zyj.ui.view.LoadingView;

import cyviro.core.KCore;
import cyviro.model.KModelAdvisory;

import uilib.frame.BaseActivity;

/**
 * 咨询设置页面
 * 
 */
public class ConsultingSetPage2 extends BasePage {

	/**
	 * Found on the first load and reused. While it is showing, new loads are refused.
	 */
	private LoadingView loadingView;

	public ConsultingSetPage2(Context context) {
		super(context, R.layout.layout_loading_page);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		TitleBar titleBar = new TitleBar(context, "咨询设置", null, null, null, null, null, null, null, null);
		titleBar.showBackButton();
		return titleBar;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void init(Intent intent) {
		super.init(intent);
		loadUserSet();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventCenter.getInstance().addListener(3, observer);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventCenter.getInstance().remove(observer);
	}

	/**
	 * Exists from construction, before onCreate registers it. Only id 3 has a case; any other id
	 * does nothing.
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

					}
				}));

				break;
			}
			default:
				break;
			}
		}
	};

	private void loadUserSet() {
		if (loadingView == null)
			loadingView = (LoadingView) SkinManager.findView(rootView, R.id.layout_loading_page_loading_view);

		// This guard keeps a second call from sending a duplicate request while one is pending.
		if (loadingView.isShowing())
			return;
		loadingView.show();

		// The request has no fields set.
		KModelAdvisory.CSGetUserSet cs = KModelAdvisory.CSGetUserSet.newBuilder().build();

		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetUserSet, cs, false, new NetworkCallback() {

			@Override
			public void onFinish(int what, KCore.ECmd cmd, int statusCode, int statusSubCode, String statusTip, GeneratedMessage result) {
				// Success requires both status codes to be zero and a non-null result; a zero
				// status with no message still shows an error.
				if (statusCode == 0 && statusSubCode == 0 && result != null) {
					KModelAdvisory.SCGetUserSet sc = (KModelAdvisory.SCGetUserSet) result;

					// Taken out as a final local so the UI-thread runnable can capture it.
					final KModelAdvisory.KUserSet set = sc.getUserSet();

					ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

						@Override
						public void run() {
							loadingView.hide(null, null, null);

							Intent intent = new Intent(context, ConsultingSetActivity.class);
							intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
							intent.putExtra("v0", set);
							// The flag is read from the activity's launch intent, never from a
							// show-id intent, and is false when the key is absent.
							intent.putExtra("check.cert.result", getBaseActivity().getIntent().getBooleanExtra("check.cert.result", false));
							pageHost.gotoBasePage(intent, BaseActivity.SHOW_SUCC);
							// The event 3 listener is dropped once the settings page is open, not
							// only in onDestroy.
							EventCenter.getInstance().remove(observer);

						}
					}));
				} else {

					LoadingDialogHelper.showError(loadingView, statusCode, statusSubCode, statusTip, new LoadingDialogHelper.RetryCallback() {
						@Override
						public void onRetry() {
							// Retry repeats the same request.
							loadUserSet();
						}
					});

				}
			}
		});
	}
}
