/*
 * Shares a link or a local image to QQ through the QqApi object created by init. init must run
 * before either share method, since api is otherwise null. Both share methods first check that the
 * QQ package is installed; if not, they show a toast and return without calling the callback.
 * Otherwise they pass a Bundle to api.shareToQq and report true on completion and false on error
 * or cancel.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.widget.Toast;

import java.util.List;

public class QqShareEngine {
	private static class QqShareEngineHolder {
		public static QqShareEngine instance = new QqShareEngine();
	}

	public static QqShareEngine getInstance() {
		return QqShareEngineHolder.instance;
	}
	
	/**
	 * Null until init runs; public, so callers can also reach it directly.
	 */
	public QqApi api;
	
	private QqShareEngine() {
		
	}
	
	public void init() {
		this.api = QqApi.createInstance("YOUR_QQ_APP_ID", AppConfig.APP_CONTEXT);
	}
	
	public QqApi getApi() {
		return this.api;
	}
	
	public void shareToQq(String title, String url, String content, String imageUrl, final ShareCallback callback) {
		// When QQ is missing the callback is never invoked, so callers must not wait for it.
		if (!isQqInstalled()) {
			ToastUtil.show(AppConfig.APP_CONTEXT, "您未安装QQ，请先安装QQ");
			return;
		}
		
		Bundle bundle = new Bundle();
		bundle.putString("targetUrl", url);
		// A missing title falls back to the app name, and a missing image falls back to a default
		// logo URL.
		bundle.putString("title", StringUtils.isEmpty(title) ? "示例应用" : title);
		if (!StringUtils.isEmpty(imageUrl)) {
			bundle.putString("imageUrl", imageUrl);
		} else {
			bundle.putString("imageUrl", "http://www.app.example/images/logo_80x80.png");
		}
		// Content is parsed as HTML and reduced to plain text. Text over 50 characters is cut to
		// its first 49, so 60 characters become 49 while exactly 50 are kept whole.
		String parsed = Html.fromHtml(content).toString();
		if (parsed.length() > 50) {
			bundle.putString("summary", parsed.substring(0, 49));
		} else {
			bundle.putString("summary", parsed);
		}
		bundle.putString("appName", "示例应用");
		// Shares from the activity held in AppConfig.ActivityState. The result is shown as a
		// toast and passed to the callback.
		api.shareToQq(AppConfig.ActivityState.currentActivity, bundle, new QqUiListener() {
			@Override
			public void onComplete(Object response) {
				ToastUtil.show(AppConfig.APP_CONTEXT, "分享成功");
				if (callback != null) {
					callback.onResult(true);
				}
			}
			
			@Override
			public void onError(QqUiError e) {
				ToastUtil.show(AppConfig.APP_CONTEXT, "分享失败");
				if (callback != null) {
					callback.onResult(false);
				}
			}
			
			@Override
			public void onCancel() {
				ToastUtil.show(AppConfig.APP_CONTEXT, "分享取消");
				if (callback != null) {
					callback.onResult(false);
				}
			}
		});
	}
	
	public void shareImageToQq(String localImagePath, final ShareCallback callback) {
		if (!isQqInstalled()) {
			ToastUtil.show(AppConfig.APP_CONTEXT, "您未安装QQ，请先安装QQ");
			return;
		}
		
		final Bundle params = new Bundle();
		params.putInt("req_type", 5);
		// The image is sent by local path only; no title, link or summary goes with it.
		params.putString("imageLocalUrl", localImagePath);
		params.putString("appName", "示例应用");
		api.shareToQq(AppConfig.ActivityState.currentActivity, params, new QqUiListener() {
			@Override
			public void onComplete(Object response) {
				Toast.makeText(AppConfig.APP_CONTEXT, "分享成功", Toast.LENGTH_SHORT).show();
				if (callback != null) {
					callback.onResult(true);
				}
			}
			
			@Override
			public void onError(QqUiError e) {
				Toast.makeText(AppConfig.APP_CONTEXT, "分享出错", Toast.LENGTH_SHORT).show();
				if (callback != null) {
					callback.onResult(false);
				}
			}
			
			@Override
			public void onCancel() {
				Toast.makeText(AppConfig.APP_CONTEXT, "分享取消", Toast.LENGTH_SHORT).show();
				if (callback != null) {
					callback.onResult(false);
				}
			}
		});
	}
	
	/**
	 * Scans every installed package for the QQ package name; a null list counts as not installed.
	 */
	private boolean isQqInstalled() {
		PackageManager pm = AppConfig.APP_CONTEXT.getPackageManager();
		List<PackageInfo> pinfo = pm.getInstalledPackages(0);
		
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				PackageInfo info = pinfo.get(i);
				if (info.packageName.equals("com.tencent.mobileqq")) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Receives true only from onComplete; errors and cancels both give false.
	 */
	public interface ShareCallback {
		public void onResult(boolean succ);
	}

}
