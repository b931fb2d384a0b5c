package unnamed;

import android.view.View;

import com.belnora.zyj.ui.view.LoadingView;

/**
 * Shows a failed request in a page's loading view, with a retry action.
 */
public class LoadingDialogHelper {

	public interface RetryCallback {
		void onRetry();
	}

	/**
	 * The message is msg, or the text PageUtil gives for the codes when msg is empty. Tapping
	 * retry calls the callback, whose load shows the spinner again (pages skip a load while it
	 * shows).
	 */
	public static void showError(final LoadingView loadingView, int retCode, int dataRet, String msg,
			final RetryCallback callback) {
		if (loadingView == null) {
			return;
		}
		String text = PageUtil.getNetworkErrorMessage(retCode, dataRet, msg);
		if (StringUtils.isEmpty(text)) {
			text = "加载失败";
		}
		loadingView.stopLoading(text, "点击重试", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onRetry();
				}
			}
		});
	}
}
