/*
 * Shows a loading screen while it fetches one bill by id, then hands the bill to the refund detail
 * screen. init takes the id from the activity's show-id intent, or else from the launching intent,
 * and then calls loadBill. loadBill sends a CSGetBill request and unpacks a successful reply into
 * a wallet item. On the UI thread it then stops the spinner and opens RefundDetailActivity with
 * that item. Any failure shows an error on the loading view, and its retry calls loadBill again.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.RefundDetailActivity;
import com.belnora.zyj.ui.view.LoadingView;

import cyviro.core.KCore;
import cyviro.model.KModelWallet;

import uilib.frame.BaseActivity;

public class BillDetailPage2 extends BasePage {

	private LoadingView loadingView;
	private String billId;

	public BillDetailPage2(Context context) {
		super(context, R.layout.layout_loading_page);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		TitleBar titleBar = new TitleBar(context, "账单详情", null, null, null,
				null, null, null, null, null);
		titleBar.applyDefaultStyle();
		titleBar.setTitleColor(R.color.black);
		return titleBar;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void init(Intent intent) {
		// The show-id intent wins when it carries an id; a null id from it, or no such intent,
		// makes the launching intent's extras the source.
		if (this.getBaseActivity().getShowIdItent() != null)
			billId = this.getBaseActivity().getShowIdItent().getExtras()
					.getString("id");
		if (billId == null)
			billId = this.getBaseActivity().getIntent().getExtras()
					.getString("id");

		// The load is started from init, not onCreate, after billId has been set above.
		super.init(intent);
		loadBill();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void loadBill() {
		if (loadingView == null)
			loadingView = (LoadingView) SkinManager.findView(view,
					R.id.layout_loading_page_loading_view);
		// While a request is in flight the spinner is running, so a second call, for example a
		// quick double retry, returns without sending another request.
		if (loadingView.isLoading())
			return;
		loadingView.startLoading();

		KModelWallet.CSGetBill cs = KModelWallet.CSGetBill.newBuilder().setBillId(billId).build();

		NetworkEngine.getInstance().sendItem2(
				KCore.ECmd.Cmd_CSGetBill, cs, false,
				new NetworkCallback() {
					@Override
					public void onFinish(int queueId,
							KCore.ECmd cmd, int errorId,
							int subErrorId, final String desc, GeneratedMessage newItemt) {
						// Success needs both error codes at zero and a reply message; a zero code
						// with no message still takes the error path.
						if (errorId == 0 && subErrorId == 0
								&& newItemt != null) {
							final KModelWallet.SCGetBill scMessage = (KModelWallet.SCGetBill) newItemt;
							final KModelWallet.KWalletItem item = scMessage.getBill();

							ThreadPool.getInstance().runInUiThread(
									new ThreadPool.TPRunnable(new Runnable() {
										@Override
										public void run() {

											loadingView.stopLoading(null, null,
													null);
											Intent intent = new Intent(context,
													RefundDetailActivity.class);
											// The show id put in the extras matches the page id
											// handed to the navigator.
											intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
											intent.putExtra("obj0",
													item);
											navigator
													.gotoBasePage(intent, BaseActivity.SHOW_SUCC);
										}
									}));
						} else {
							LoadingDialogHelper.showError(loadingView,
									errorId, subErrorId, desc,
									new LoadingDialogHelper.RetryCallback() {
										@Override
										public void onRetry() {
											loadBill();
										}
									});
						}
					}
				});
	}
}
