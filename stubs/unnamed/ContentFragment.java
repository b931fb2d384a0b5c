package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for the shop service's web fragment, which cannot be had: a web view that opens the
 * page at argument "web.view.url" when one is given (the shop id alone, argument "v0", leads
 * nowhere). It reports page titles, shares the page's address and steps back through its history.
 */
public class ContentFragment extends Fragment {

	public interface TitleListener {
		void onTitle(String title);
	}

	private WebView webView;
	private TitleListener titleListener;

	public void setTitleListener(TitleListener listener) {
		titleListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		webView = new WebView(inflater.getContext());
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (titleListener != null) {
					titleListener.onTitle(title);
				}
			}
		});
		String url = getArguments() == null ? null : getArguments().getString("web.view.url");
		if (!StringUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
		return webView;
	}

	/**
	 * Steps back one page if it can.
	 */
	public boolean canGoBack() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}

	/**
	 * Offers the page's address to the system share.
	 */
	public void onShareClick() {
		if (webView == null || StringUtils.isEmpty(webView.getUrl())) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, webView.getUrl());
		startActivity(Intent.createChooser(intent, null));
	}

	@Override
	public void onDestroyView() {
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
		super.onDestroyView();
	}
}
