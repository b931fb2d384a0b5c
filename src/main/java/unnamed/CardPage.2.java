package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.MyCardActivity;
import com.belnora.zyj.ui.view.LoadingView;

import cyviro.core.KCore;
import cyviro.model.KModelBase;

/**
 * 名片页
 * 
 */
public class CardPage extends BasePage {
	private LoadingView loadingView;

	private String userName;

	private boolean certChecked = false;

	private boolean forceGuestView = false;

	public CardPage(Context context) {
		super(context, R.layout.layout_loading_page);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		TitleBar titleBar = new TitleBar(context, "名片", null, null, null, null, null, null, null, null);
		titleBar.showBackButton();
		return titleBar;
	}

	@Override
	public void onResume2() {
		super.onResume2();
	}

	@Override
	protected void init3(Intent intent) {

		// All three values are read from the show-id intent first. If that gave no user name, all
		// three are read again from the launching intent, which overwrites both flags.
		if (this.getBaseActivity().getShowIdItent() != null) {
			userName = this.getBaseActivity().getShowIdItent().getExtras().getString("KUserId.username");
			certChecked = getBaseActivity().getShowIdItent().getExtras().getBoolean("check.cert.result", false);
			forceGuestView = getBaseActivity().getShowIdItent().getExtras().getBoolean("v1", false);
		}
		if (userName == null) {
			userName = this.getBaseActivity().getIntent().getExtras().getString("KUserId.username");
			certChecked = getBaseActivity().getIntent().getExtras().getBoolean("check.cert.result", false);
			forceGuestView = getBaseActivity().getIntent().getExtras().getBoolean("v1", false);
		}

		super.init3(intent);

		loadCard();
	}

	@Override
	public void onCreate2(Bundle savedInstanceState) {
		super.onCreate2(savedInstanceState);

	}

	@Override
	public void onDestroy2() {
		super.onDestroy2();
	}

	private void loadCard() {

		if (loadingView == null)
			loadingView = (LoadingView) SkinManager.findView(rootView, R.id.layout_loading_page_loading_view);
		// Skips the call while a request is already in flight.
		if (loadingView.isShowing())
			return;
		loadingView.show();

		// userName must be non-null here, since the protobuf setter throws on null.
		KModelBase.CSGetCard cs = KModelBase.CSGetCard.newBuilder().setUserName(userName).build();

		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetCard, cs, false, new NetworkCallback() {

			@Override
			public void onFinish(int what, KCore.ECmd cmd, int statusCode, int statusSubCode, String statusTip, final GeneratedMessage result) {
				if (statusCode == 0 && statusSubCode == 0 && result != null) {
					final KModelBase.SCGetCard sc = (KModelBase.SCGetCard) result;
					final KModelBase.KUserCard ret = sc.getUser();

					ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

						@Override
						public void run() {
							loadingView.hide(null, null, null);

							// A user's own card opens with show.id 1, the cert flag and request
							// code 1. Any other card, or the user's own card with forceGuestView
							// (v1) set, opens with show.id 2, no flag and request code 2.
							if (ret.getUserName().equals(NetworkEngine.getInstance().getUserInfo().getUserName()) && !forceGuestView) {
								Intent intent = new Intent(context, MyCardActivity.class);
								intent.putExtra("show.id", 1);
								intent.putExtra("obj0", sc);
								intent.putExtra("check.cert.result", certChecked);
								pageHost.gotoBasePage(intent, 1);
							} else {
								Intent intent = new Intent(context, MyCardActivity.class);
								intent.putExtra("show.id", 2);
								intent.putExtra("obj0", sc);
								pageHost.gotoBasePage(intent, 2);
							}
						}
					}));
				} else {
					// Retry repeats the same card request.
					LoadingDialogHelper.showError(loadingView, statusCode, statusSubCode, statusTip, new LoadingDialogHelper.RetryCallback() {
						@Override
						public void onRetry() {
							loadCard();
						}
					});
				}
			}
		});
	}
}
