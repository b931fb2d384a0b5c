/*
 * Fetches one recipel record behind a loading screen and forwards it to either the record detail
 * screen or the photo screen, as chosen by a page type. init reads the page type, record id and
 * three flags. onCreate registers an observer for event 3 and calls loadRecord, which sends
 * CSGetRecipelRecord. On success it stops the spinner on the UI thread, opens the screen for the
 * page type and unregisters the observer. Failures show an error whose retry repeats loadRecord.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.PhotoRecipelActivity;
import com.belnora.zyj.ui.activity.ShowRecipelRecordActivity;
import com.belnora.zyj.ui.view.LoadingView;

import cyviro.core.KCore;
import cyviro.model.KModelRecipel;

import uilib.frame.BaseActivity;

public class RecipelRecordPage extends BasePage {

	/**
	 * Values of pageType, read from the type.page extra; a missing extra means TYPE_DETAIL.
	 */
	public static final int TYPE_DETAIL = 0;
	public static final int TYPE_PHOTO = 1;

	private LoadingView loadingView;
	private String recordId;
	private int pageType;
	/**
	 * Flags passed unchanged to the detail screen; the photo screen does not receive them.
	 */
	private boolean selectMode = false;
	private boolean viewMode = false;
	private boolean erfRecipelChat = false;

	public RecipelRecordPage(Context context) {
		super(context, R.layout.layout_loading_page);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		// A pageType other than the two constants leaves the title empty.
		String title = "";
		if (pageType == TYPE_DETAIL)
			title = "详情";
		else if (pageType == TYPE_PHOTO)
			title = "拍方抓药";

		TitleBar titleBar = new TitleBar(context, title, null, null, null, null,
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

		// All five values come from the show-id intent when it exists; if that leaves recordId
		// empty, all five are read again from the launching intent, replacing every value taken
		// from the show-id intent.
		if (this.getBaseActivity().getShowIdItent() != null) {
			pageType = this.getBaseActivity().getShowIdItent().getExtras()
					.getInt("type.page", TYPE_DETAIL);
			recordId = this.getBaseActivity().getShowIdItent().getExtras()
					.getString("KRecipelRecordId");
			selectMode = this.getBaseActivity().getShowIdItent().getExtras()
					.getBoolean("select.mode");
			viewMode = this.getBaseActivity().getShowIdItent().getExtras()
					.getBoolean("view.mode");
			erfRecipelChat = this.getBaseActivity().getShowIdItent().getExtras()
					.getBoolean("erf_reciple_chat");
		}
		if (StringUtils.isEmpty(recordId)) {
			pageType = this.getBaseActivity().getIntent().getExtras()
					.getInt("type.page", TYPE_DETAIL);
			recordId = this.getBaseActivity().getIntent().getExtras()
					.getString("KRecipelRecordId");
			selectMode = this.getBaseActivity().getIntent().getExtras()
					.getBoolean("select.mode");
			viewMode = this.getBaseActivity().getIntent().getExtras()
					.getBoolean("view.mode");
			erfRecipelChat = this.getBaseActivity().getIntent().getExtras()
					.getBoolean("erf_reciple_chat");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Event 3 is observed from here until onDestroy, or until navigation, whichever comes
		// first.
		EventCenter.getInstance().addListener(3, observer);

		loadRecord();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Covers the cases where no navigation removed the observer: failure, or a pageType other
		// than the two constants.
		EventCenter.getInstance().remove(observer);
	}

	private void loadRecord() {
		if (loadingView == null)
			loadingView = (LoadingView) SkinManager.findView(view,
					R.id.layout_loading_page_loading_view);
		// Returns while a request is outstanding, so a repeated retry sends at most one request at
		// a time.
		if (loadingView.isLoading())
			return;
		loadingView.startLoading();

		// With no record id nothing is sent.
		if (StringUtils.isEmpty(recordId))
			return;

		KModelRecipel.CSGetRecipelRecord cs = KModelRecipel.CSGetRecipelRecord.newBuilder().setId(recordId).build();

		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetRecipelRecord, cs, false, new NetworkCallback() {
					@Override
					public void onFinish(int queueId, KCore.ECmd cmd, int errorId, int subErrorId, final String desc, GeneratedMessage newItemt) {
						// Success requires zero error codes and a reply; everything else goes to
						// the error path.
						if (errorId == 0 && subErrorId == 0 && newItemt != null) {

							final KModelRecipel.SCGetRecipelRecord scMessage = (KModelRecipel.SCGetRecipelRecord) newItemt;

							ThreadPool.getInstance().runInUiThread(
									new ThreadPool.TPRunnable(new Runnable() {
										@Override
										public void run() {

											loadingView.stopLoading(null, null,
													null);

											// TYPE_DETAIL forwards the record with all three
											// flags; TYPE_PHOTO forwards only the record, under
											// show id and page id 2.
											if (pageType == TYPE_DETAIL) {
												Intent intent = new Intent(
														context,
														ShowRecipelRecordActivity.class);
												intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
												intent.putExtra(
														"KRecipelRecord",
														scMessage.getRecipel());
												intent.putExtra("select.mode",
														selectMode);
												intent.putExtra("view.mode",
														viewMode);
												intent.putExtra(
														"erf_reciple_chat",
														erfRecipelChat);
												navigator.gotoBasePage(intent,
														BaseActivity.SHOW_SUCC);

												// Event 3 stops being observed once this page has
												// handed off.
												EventCenter
														.getInstance()
														.remove(
																observer);
											} else if (pageType == TYPE_PHOTO) {
												Intent intent = new Intent(
														context,
														PhotoRecipelActivity.class);
												intent.putExtra("show.id", 2);
												intent.putExtra(
														"KRecipelRecord",
														scMessage.getRecipel());
												navigator.gotoBasePage(intent,
														2);

												EventCenter
														.getInstance()
														.remove(
																observer);
											}
										}
									}));
						} else {
							LoadingDialogHelper.showError(loadingView, errorId,
									subErrorId, desc, new LoadingDialogHelper.RetryCallback() {
										@Override
										public void onRetry() {
											loadRecord();
										}
									});
						}
					}
				});
	}

	/**
	 * Only event id 3 is handled, which is the id registered in onCreate.
	 */
	private Observer observer = new Observer() {
		@Override
		public void onNotify(Object sender, int id, Object... args) {
			switch (id) {
			case 3:
				ThreadPool.getInstance().runInUiThread(
						new ThreadPool.TPRunnable(new Runnable() {
							@Override
							public void run() {
							}
						}));
				break;
			default:
				break;
			}
		}
	};
}
