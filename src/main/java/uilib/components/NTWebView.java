/*
 * A WebView subclass whose configure method sets up user agent, downloads and, when asked,
 * JavaScript-related settings and clients in one call. configure is meant to run once, before
 * content loads, because it rewrites the user agent by appending to whatever string is already
 * set. Downloads are not handled in the view: their URLs are handed to whichever app can view
 * them. detach lets a holder pull the view out of its parent before discarding it.
 */
package uilib.components;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ZoomButtonsController;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import unnamed.UserAgent;
import unnamed.ActivityUtil;
import unnamed.Logger;
import unnamed.StringUtils;

public class NTWebView extends WebView {

  private static final String TAG = "NTWebView";

  public NTWebView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public NTWebView(Context context) {
    super(context);
  }

  public NTWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Only the user-agent and download setup happen for every call; JavaScript, no-cache mode,
   * storage, zoom, mixed content and both clients are applied only when useJavascript is true, so
   * passing false leaves the existing clients in place.
   */
  public void configure(boolean useJavascript, WebViewClient webViewClient, WebChromeClient webChromeClient) {
    try {
      // The app's user agent is added only when it is non-blank. It is appended after a space to
      // the existing string, or used alone if that string is blank. Any exception is logged and
      // setup continues.
      if (!StringUtils.isBlank(UserAgent.userAgent)) {
        String oldUserAgent = this.getSettings().getUserAgentString();
        StringBuilder sBuilder = new StringBuilder();
        if (!StringUtils.isBlank(oldUserAgent)) {
          sBuilder.append(oldUserAgent).append(" ").append(UserAgent.userAgent);
          this.getSettings().setUserAgentString(sBuilder.toString());
        } else {
          this.getSettings().setUserAgentString(UserAgent.userAgent);
        }

        Logger.d(TAG, "User-agent", this.getSettings().getUserAgentString());
      }
    } catch (Exception e) {
      Logger.e(TAG, "initUI()", e);
    }

    // Each download URL becomes an ACTION_VIEW intent with NEW_TASK, because the view's context
    // need not be an activity. A parse or launch failure is printed and swallowed.
    this.setDownloadListener(new DownloadListener() {
      @Override public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (NTWebView.this.getContext() == null) {
          return;
        }

        try {
          Uri uri = Uri.parse(url);
          Intent intent = new Intent(Intent.ACTION_VIEW, uri);
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          ActivityUtil.startActivity(getContext(), intent);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });

    if (useJavascript) {
      this.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
      this.getSettings().setJavaScriptEnabled(true);
      // Uses reflection to call removeJavascriptInterface with the name searchBoxJavaBridge_ on
      // API 11 and above; all four reflection failures are printed and ignored.
      if (11 <= android.os.Build.VERSION.SDK_INT) {
        try {
          Method m = this.getClass().getMethod("removeJavascriptInterface", new Class[] { String.class });
          m.invoke(this, "searchBoxJavaBridge_");
        } catch (NoSuchMethodException e) {
          e.printStackTrace();
        } catch (InvocationTargetException e) {
          e.printStackTrace();
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        } catch (IllegalArgumentException e) {
          e.printStackTrace();
        }
      }

      // Enable HTML5 local storage
      this.getSettings().setDatabaseEnabled(true);
      this.getSettings().setDomStorageEnabled(true);

      // Zoom controls
      getSettings().setSupportZoom(true);
      getSettings().setBuiltInZoomControls(true);
      // From API 11 built-in zoom stays on while its on-screen buttons are hidden. Older versions
      // have no such setting, so the controls of a ZoomButtonsController are hidden instead.
      if (Build.VERSION.SDK_INT >= 11) {
        getSettings().setDisplayZoomControls(false);
      } else {
        final ZoomButtonsController zoom_controll = new ZoomButtonsController(this);
        if (null != zoom_controll.getZoomControls()) {
          zoom_controll.getZoomControls().setVisibility(View.GONE);
        }
      }

      if (Build.VERSION.SDK_INT >= 21) {
        // The https pages keep the pictures of the http image host (IpPlot.getImgBaseUrl), but
        // insecure scripts are not loaded into them.
        getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
      }

      // A null client is skipped rather than set, so the view keeps whatever client it already
      // had.
      if (null != webViewClient) {
        this.setWebViewClient(webViewClient);
      }

      if (null != webChromeClient) {
        this.setWebChromeClient(webChromeClient);
      }
    }
  }

  /**
   * Removes this view from its parent, if it has one.
   */
  public void detach() {
    ViewParent viewParent = getParent();
    if (viewParent != null) {
      // The parent is cast to ViewGroup to reach removeView; any other ViewParent type would throw
      // ClassCastException.
      ViewGroup viewGroup = (ViewGroup) viewParent;
      viewGroup.removeView(this);
    }
  }

}
