/*
 * Loading screen that requests the wallet detail and, on success, navigates to WalletActivity with
 * it. init resolves the from-type, first from the show-id intent and then from the activity
 * intent. onCreate registers an observer for event 3 and starts loadWalletDetail. That method also
 * sends a bind-info request whose result is merged into the cached user info. A failed detail
 * request shows an error with a retry that runs the whole load again.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.WalletActivity;
import com.belnora.zyj.ui.view.LoadingView;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelWallet;

import uilib.frame.BaseActivity;

/**
 * 钱包加载页，获取钱包详情后跳转到钱包界面
 */
public class WalletPage extends BasePage {

	/**
	 * Found lazily on the first load, then reused on retries.
	 */
	private LoadingView loadingView;
	/**
	 * When null, the detail request is built without an eft field.
	 */
	private KModelBase.EFromType fromType;
	private Observer observer = new Observer() {
		@Override
		public void onNotify(Object sender, int id, Object... args) {
			if (id == 3) {
				ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
					public void run() {
					}
				}));
			}
		}
	};

	public WalletPage(Context context) {
		super(context, R.layout.layout_loading_page);
	}

	@Override
	public BaseTitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(context, "钱包", null, null, null, null, null, null, null, null);
        titleBar.setup();
        titleBar.setTitleColor(R.color.black);
        return titleBar;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void init(Intent intent) {

		// The show-id intent takes priority; the activity intent's "EFromType" is read only if
		// that yields nothing.
		if (getBaseActivity().getShowIdItent() != null) {
			fromType = (KModelBase.EFromType) getBaseActivity().getShowIdItent().getExtras().get("EFromType");
		}
		if (fromType == null) {
			fromType = (KModelBase.EFromType) getBaseActivity().getIntent().getExtras().get("EFromType");
		}
		super.init(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventCenter.getInstance().addListener(3, observer);
		loadWalletDetail();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventCenter.getInstance().remove(observer);
	}

	private void fetchBindInfo() {
		KModelBase.CSGetBindInfo request = KModelBase.CSGetBindInfo.newBuilder().build();

		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetBindInfo, request, true, new NetworkCallback() {
			@Override
			public void onFinish(final int tag, KCore.ECmd cmd, int errorType, int errorCode, String errorMsg, GeneratedMessage message) {
				// Requires no error type, no error code and a message; failures are dropped
				// without feedback.
				if (errorType == 0 && errorCode == 0 && message != null) {
					final KModelBase.SCGetBindInfo response = (KModelBase.SCGetBindInfo) message;
					// Bind info is applied only while the engine reports a registered state.
					if (!NetworkEngine.getInstance().isRegisted2()) {
						return;
					}

					// Copies the current user info through its protobuf builder, replacing only
					// the bind info, then stores the result.
					KModelBase.KUserInfo userInfo = KModelBase.KUserInfo.newBuilder(NetworkEngine.getInstance().getUserInfo()).setBindInfo(response.getBindInfo()).build();
					NetworkEngine.getInstance().setUserInfo2(userInfo, true, false);
				}
			}
		});
	}

	private void loadWalletDetail() {
		// The bind-info request is sent before the loading guard, so it goes out even when this
		// call returns early.
		fetchBindInfo();
		
		if (loadingView == null) {
			loadingView = (LoadingView) SkinManager.findView(view, R.id.layout_loading_page_loading_view);
		}
		// Skips a second detail request while one is already showing as loading.
		if (loadingView.isLoading()) {
			return;
		}
		loadingView.showLoading();
		KModelWallet.CSGetWalletDetail request = null;
		if (fromType != null) {
			request = KModelWallet.CSGetWalletDetail.newBuilder().setEft(fromType).build();
		} else {
			request = KModelWallet.CSGetWalletDetail.newBuilder().build();
		}
		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetWalletDetail,
				request, true, new NetworkCallback() {
					@Override
					public void onFinish(final int tag, KCore.ECmd cmd, final int errorType, final int errorCode, final String errorMsg, GeneratedMessage message) {
						if (errorType == 0 && errorCode == 0 && message != null) {
							final KModelWallet.SCGetWalletDetail walletDetail = (KModelWallet.SCGetWalletDetail) message;
							// Network callbacks switch to the UI thread before touching the
							// loading view or navigating.
							ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
								public void run() {
									loadingView.stopLoading(null, null, null);
									Intent intent = new Intent(context, WalletActivity.class);
									intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
									// The detail message travels to the wallet screen under "v1",
									// with SHOW_SUCC as the show id.
									intent.putExtra("v1", walletDetail);

									navigator.gotoBasePage(intent, BaseActivity.SHOW_SUCC);
									// Stops listening once navigation has begun; onDestroy also
									// removes it.
									EventCenter.getInstance().remove(observer);
								}
							}));
						} else {
							// Runs for any error type, error code or missing message; retry calls
							// loadWalletDetail again, which resends bind info and rechecks the
							// loading guard.
							LoadingDialogHelper.showError(loadingView, errorType, errorCode, errorMsg, new LoadingDialogHelper.RetryCallback() {
								public void onRetry() {
									loadWalletDetail();
								}
							});
						}
					}
        });
	}
}
