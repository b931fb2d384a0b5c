/*
 * Fetches one reservation by id behind a loading view and, on success, hands it to ColumnActivity
 * together with the page it came from. init reads the id and the EConfirmFrom source, then calls
 * loadReservation after super.init. A failed request shows an error on the loading view through
 * LoadingDialogHelper, with a retry that runs loadReservation again.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.ColumnActivity;
import com.belnora.zyj.ui.view.LoadingView;

import cyviro.core.KCore;
import cyviro.model.KModelInquiry;

import uilib.frame.BaseActivity;

public class ReservationDetailPage extends BasePage {
	private LoadingView loadingView;
	private String reservationId;
	private KModelInquiry.EConfirmFrom confirmFrom;//是从那个界面跳转过来的。

	public ReservationDetailPage(Context context) {
		super(context, R.layout.layout_loading_page);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		TitleBar tb = new TitleBar(this.context, "预约详情", null, null,
				null, null, null, null, null, null);
		tb.hideRightButtons();
		return tb;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void init(Intent intent) {
		// The id and source come from the show-id intent when there is one, otherwise from the
		// launching intent. Both are set before super.init runs.
		if (getBaseActivity().getShowIdItent() != null) {
			reservationId = ((String) getBaseActivity().getShowIdItent()
					.getExtras().get("id"));
			confirmFrom = (KModelInquiry.EConfirmFrom) getBaseActivity().getShowIdItent().getExtras().get("type.page");
		} else {
			reservationId = ((String) getBaseActivity().getIntent().getExtras()
					.get("id"));
			confirmFrom = (KModelInquiry.EConfirmFrom) getBaseActivity().getIntent().getExtras().get("type.page");
		}
		super.init(intent);
		loadReservation();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void loadReservation() {
		// The loading view is looked up once, on the first call, and kept afterwards.
		if (loadingView == null) {
			loadingView = (LoadingView) SkinManager.findView(view,
					R.id.layout_loading_page_loading_view);
		}
		// This guard stops a second request from starting while one is still running.
		if (loadingView.isLoading()) {
			return;
		}
		loadingView.startLoading();
		KModelInquiry.CSGetReservation req = KModelInquiry.CSGetReservation.newBuilder()
				.setId(reservationId).build();
		NetworkEngine.getInstance().sendItem2(
				KCore.ECmd.Cmd_CSGetReservation,
				req,
				true,
				new NetworkCallback() {
					@Override
					public void onFinish(int sn, KCore.ECmd cmd, final int ret,
							final int specificRet, final String errMsg,
							final GeneratedMessage rsp) {
						if (ret == 0 && specificRet == 0 && rsp != null) {
							// The reservation is taken out into a final local, so the UI runnable
							// reads only that value.
							final KModelInquiry.KReservation detail = ((KModelInquiry.SCGetReservation) rsp)
									.getReservation();
							ThreadPool.getInstance().runInUiThread(
									new ThreadPool.TPRunnable(new Runnable() {

										@Override
										public void run() {
											loadingView.finishLoading(null, null, null);
											Intent i = new Intent(context,
													ColumnActivity.class);
											i.putExtra("show.id", BaseActivity.SHOW_SUCC);
											i.putExtra("v1", detail);
											// confirmFrom is passed on unchanged, so the next
											// screen gets the same source this page received.
											i.putExtra("type.page", confirmFrom);
											navigator.gotoBasePage(i, BaseActivity.SHOW_SUCC);
										}
									}));
						} else {
							// On failure the page stays on the loading layout; the helper gets
							// both return codes and the server message.
							LoadingDialogHelper.showError(
									loadingView,
									ret,
									specificRet,
									errMsg,
									new LoadingDialogHelper.RetryCallback() {
										@Override
										public void onRetry() {
											// A retry repeats the whole load, including the
											// loading-in-progress guard.
											loadReservation();
										}
									});
						}
					}
				});
	}
}
