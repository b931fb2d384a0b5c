/*
 * Fetches one health report by its id behind a loading screen, then opens EditHealthReportActivity
 * with it. init resolves the id from the intent extras and calls loadPresentation, which sends a
 * CSGetPresentation request. On success the report is put in an Intent and opened on the UI
 * thread. On failure the error view offers a retry with the same id.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.EditHealthReportActivity;
import com.belnora.zyj.ui.view.LoadingView;

import cyviro.core.KCore;
import cyviro.model.KModelAdvisory;

import uilib.frame.BaseActivity;

/**
 * 健康简报页面
 * 
 */
public class HealthReportPage extends BasePage {
	private LoadingView loadingView;

	/**
	 * Set in init before the request is built, and reused unchanged by every retry.
	 */
	private String presentationId;

	public HealthReportPage(Context context) {
		super(context, R.layout.layout_loading_page);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		TitleBar titleBar = new TitleBar(context, "健康简报", null, null, null, null, null, null, null, null);
		titleBar.showBackButton();
		return titleBar;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void init(Intent intent) {
		// The show-id intent is tried first. The launch intent is used only when that gave no id,
		// for example when a show-id intent exists but has no "id" key.
		if (this.getBaseActivity().getShowIdItent() != null)
			presentationId = this.getBaseActivity().getShowIdItent().getExtras().getString("id");
		if (presentationId == null)
			presentationId = this.getBaseActivity().getIntent().getExtras().getString("id");

		super.init(intent);

		loadPresentation();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void loadPresentation() {

		// The view is looked up once. The isShowing check stops a second request while one is
		// pending.
		if (loadingView == null)
			loadingView = (LoadingView) SkinManager.findView(rootView, R.id.layout_loading_page_loading_view);
		if (loadingView.isShowing())
			return;
		loadingView.show();

		KModelAdvisory.CSGetPresentation cs = KModelAdvisory.CSGetPresentation.newBuilder().setPresentationId(presentationId).build();

		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetPresentation, cs, false, new NetworkCallback() {

			@Override
			public void onFinish(int what, KCore.ECmd cmd, int statusCode, int statusSubCode, String statusTip, final GeneratedMessage result) {
				// Success needs zero status codes and a non-null message; otherwise the error
				// branch runs.
				if (statusCode == 0 && statusSubCode == 0 && result != null) {
					final KModelAdvisory.SCGetPresentation sc = (KModelAdvisory.SCGetPresentation) result;

					ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

						@Override
						public void run() {
							loadingView.hide(null, null, null);

							Intent intent = new Intent(context, EditHealthReportActivity.class);
							// "show.id" and "type.page" are both given 2 here, while gotoBasePage
							// itself still receives SHOW_SUCC.
							intent.putExtra("show.id", 2);
							intent.putExtra("type.page", 2);
							// The report message from the response goes to the next page as "v0".
							intent.putExtra("v0", sc.getPresentation());
							pageHost.gotoBasePage(intent, BaseActivity.SHOW_SUCC);
						}
					}));
				} else {
					LoadingDialogHelper.showError(loadingView, statusCode, statusSubCode, statusTip, new LoadingDialogHelper.RetryCallback() {
						@Override
						public void onRetry() {
							// Retry resends the request for the same presentationId.
							loadPresentation();
						}
					});
				}
			}
		});
	}
}
