/*
 * Fetches one recipel by id behind a loading screen and then opens the recipel display screen with
 * it. init reads the id and a select-mode flag, and onCreate starts loadRecipel. loadRecipel sends
 * CSGetRecipel; on success it stops the spinner on the UI thread and passes the recipel and select
 * mode on to ShowRecipelActivity. A failed request shows an error whose retry calls loadRecipel
 * again.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.ShowRecipelActivity;
import com.belnora.zyj.ui.view.LoadingView;

import cyviro.core.KCore;
import cyviro.model.KModelRecipel;

import uilib.frame.BaseActivity;

public class RecipelDetailPage2 extends BasePage {

	private LoadingView loadingView;
	private String recipelId;
	private boolean selectMode = false;

	public RecipelDetailPage2(Context context) {
		super(context, R.layout.layout_loading_page);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		TitleBar titleBar = new TitleBar(context, "详情", null, null, null, null,
				null, null, null, null);
		titleBar.applyDefaultStyle();
		return titleBar;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void init(Intent intent) {
		super.init(intent);

		// selectMode is taken from the same intent as the id: when the show-id intent has an empty
		// or missing id, both values are read again from the launching intent.
		if (this.getBaseActivity().getShowIdItent() != null) {
			recipelId = this.getBaseActivity().getShowIdItent().getExtras()
					.getString("KRecipelId");
			selectMode = this.getBaseActivity().getShowIdItent().getExtras()
					.getBoolean("select.mode");
		}
		if (StringUtils.isEmpty(recipelId)) {
			recipelId = this.getBaseActivity().getIntent().getExtras()
					.getString("KRecipelId");
			selectMode = this.getBaseActivity().getIntent().getExtras()
					.getBoolean("select.mode");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// loadRecipel reads recipelId, which only init sets.
		loadRecipel();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void loadRecipel() {
		if (loadingView == null)
			loadingView = (LoadingView) SkinManager.findView(view,
					R.id.layout_loading_page_loading_view);
		// A request in flight makes repeat calls, such as from retry, return early.
		if (loadingView.isLoading())
			return;
		loadingView.startLoading();

		// With no id no request is sent.
		if (StringUtils.isEmpty(recipelId))
			return;

		KModelRecipel.CSGetRecipel cs = KModelRecipel.CSGetRecipel.newBuilder()
				.setId(recipelId).build();

		NetworkEngine.getInstance().sendItem2(
				KCore.ECmd.Cmd_CSGetRecipel, cs, false,
				new NetworkCallback() {
					@Override
					public void onFinish(int queueId,
							KCore.ECmd cmd, int errorId,
							int subErrorId, final String desc, GeneratedMessage newItemt) {
						// Anything short of zero codes plus a reply message goes to the error
						// path.
						if (errorId == 0 && subErrorId == 0
								&& newItemt != null) {
							final KModelRecipel.SCGetRecipel scMessage = (KModelRecipel.SCGetRecipel) newItemt;

							ThreadPool.getInstance().runInUiThread(
									new ThreadPool.TPRunnable(new Runnable() {
										@Override
										public void run() {

											loadingView.stopLoading(null, null,
													null);

											Intent intent = new Intent(
													context,
													ShowRecipelActivity.class);
											// The show id extra matches the page id given to the
											// navigator.
											intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
											intent.putExtra("KRecipel",
													scMessage.getRecipel());
											intent.putExtra("select.mode",
													selectMode);
											navigator.gotoBasePage(intent,
													BaseActivity.SHOW_SUCC);
										}
									}));
						} else {
							LoadingDialogHelper.showError(
									loadingView, errorId,
									subErrorId, desc,
									new LoadingDialogHelper.RetryCallback() {
										@Override
										public void onRetry() {
											loadRecipel();
										}
									});
						}
					}
				});
	}
}
