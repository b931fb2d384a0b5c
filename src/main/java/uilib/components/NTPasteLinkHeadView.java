/*
 * Builds a form for pasting a web link, with a link field, a title field and a web preview.
 * Construction inflates the form and checks the clipboard; if the first item is an http or https
 * URL, a dialog offers to paste it into the link field. showTransferLink fills the title and loads
 * the destination link into the preview. saveTopic must come after showTransferLink; it sends the
 * topic id and edited title, and on success shows a toast, posts an event and finishes the host
 * activity. Link taps in the preview go first to DeepLinkRouter, then open a separate page or load
 * in place.
 */
package uilib.components;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;

import cyviro.core.KCore;
import cyviro.model.KModelAdvisory;

import uilib.frame.BaseActivity;

import unnamed.DeepLinkRouter;
import unnamed.EventCenter;
import unnamed.HintDialog;
import unnamed.ActivityUtil;
import unnamed.ImageUtils2;
import unnamed.Logger;
import unnamed.IpPlot;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.PriceFormatter;
import unnamed.ToastUtil;
import unnamed.ViewInflater;

public class NTPasteLinkHeadView extends LinearLayout {

    /**
     * Created on first need and reused; each showPasteDialog call resets its texts and listeners.
     */
    private HintDialog pasteDialog;
    private NTEditText linkEdit;
    private NTEditText titleEdit;
    private NTWebView webView;
    private LinearLayout transferContent;
    /**
     * Null until showTransferLink runs; saveTopic reads its topic id.
     */
    private KModelAdvisory.SCTransferLink transferLink;
    /**
     * Set by showTransferLink and read through getFlag.
     */
    private boolean loaded = false;

    public NTPasteLinkHeadView(Context context) {
        super(context);
        initView(context);
    }

    public NTPasteLinkHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Only logs the dispatch result with the action name; the super result is returned unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);
        Logger.debug("CheckClick", "NTNotificationView dispatchTouchEvent", result, PriceFormatter.actionName(ev.getAction()));
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        Logger.debug("CheckClick", "NTNotificationView onTouchEvent", result, PriceFormatter.actionName(event.getAction()));
        return result;
    }

    private void initView(Context context) {
        View head = ViewInflater.inflate(R.layout.layout_paste_links_head, null);
        linkEdit = (NTEditText) head.findViewById(R.id.et_link_url);
        webView = (NTWebView)head.findViewById(R.id.webview);
        // Installs LinkWebViewClient, so every navigation inside the preview passes through its
        // shouldOverrideUrlLoading.
        webView.configure(true, new LinkWebViewClient(), null);
        transferContent = (LinearLayout) head.findViewById(R.id.ll_transfer_content);
        // Padding is converted from dp: 15 on left, top and bottom, 5 on the right; at a density
        // of 2.0 that is 30, 30, 10 and 30 pixels.
        linkEdit.setPadding(ImageUtils2.dpToPx(getContext(), 15.0F), ImageUtils2.dpToPx(getContext(), 15.0F), ImageUtils2.dpToPx(getContext(), 5.0F), ImageUtils2.dpToPx(getContext(), 15.0F));
        linkEdit.setBackgroundResource(R.drawable.bg_linecolor_stroke_white_solid);
        titleEdit = (NTEditText) head.findViewById(R.id.et_title);
        titleEdit.setPadding(ImageUtils2.dpToPx(getContext(), 15.0F), ImageUtils2.dpToPx(getContext(), 15.0F), ImageUtils2.dpToPx(getContext(), 5.0F), ImageUtils2.dpToPx(getContext(), 15.0F));
        LinearLayout explain = (LinearLayout) head.findViewById(R.id.ll_explain);
        explain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help page address comes from IpPlot.getHelpPath, made absolute by
                // NetworkEngine.buildUrl.
                ActivityUtil.openWebPage(getContext(), false, "如何复制网页链接", NetworkEngine.buildUrl(IpPlot.getHelpPath()));
            }
        });
        // The clipboard is checked during construction, so the paste dialog can appear before this
        // view is even attached.
        checkClipboard();
        addView(head);
    }

    /**
     * Adds rather than replaces, so repeated calls stack watchers; a confirmed paste also triggers
     * them.
     */
    public void setEditChangedListener(TextWatcher listener) {
        linkEdit.addTextChangedListener(listener);
    }


    public String getEditText() {
        return linkEdit.getText().toString();
    }

    /**
     * transferLink must be non-null; loaded becomes true as soon as loading starts, not when the
     * page finishes.
     */
    public void showTransferLink(KModelAdvisory.SCTransferLink transferLink) {
        this.transferLink = transferLink;
        titleEdit.setText(transferLink.getTitle());
        webView.loadUrl(transferLink.getDestLink());
        transferContent.setVisibility(VISIBLE);
        loaded = true;
    }

    public boolean getFlag() {
        return loaded;
    }

    /**
     * url is final because both click listeners capture it; confirming writes it into the link
     * field, then dismisses.
     */
    private void showPasteDialog(final String url) {
        if (pasteDialog == null) {
            pasteDialog = new HintDialog(getContext());
        }
        pasteDialog.setHintText("立即粘贴您剪贴板内的链接？");
        pasteDialog.setContentText(url);
        pasteDialog.setCancelListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPasteDialog();
            }
        });
        pasteDialog.setConfirmListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                linkEdit.setText(url);
                dismissPasteDialog();
            }
        });
        pasteDialog.show();
    }

    private void checkClipboard() {
        ClipboardManager clipboard = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a primary clip, nothing is offered and no dialog appears.
        if (clipboard.hasPrimaryClip()) {

            ClipData clipData = clipboard.getPrimaryClip();
            clipData.getDescription();

            // Only the first clip item is offered for pasting
            CharSequence text = clipData.getItemAt(0).getText();
            // Non-text clip items give null text and are skipped.
            if (text != null) {
                String url = text.toString();
                // isNetworkUrl accepts only http and https addresses, so other text stays on the
                // clipboard unoffered.
                if (URLUtil.isNetworkUrl(url)) {
                    showPasteDialog(url);
                }
            }
        }
    }

    private void dismissPasteDialog() {
        // Safe to call when the dialog was never created or is already hidden.
        if (pasteDialog != null && pasteDialog.isShowing()) {
            pasteDialog.dismiss();
        }
    }

    /**
     * Requires showTransferLink to have run first, because the topic id is read from transferLink.
     */
    public void saveTopic() {
        updateEdu(transferLink.getTopicId(),
                titleEdit.getText().toString(),null);
    }


    private void updateEdu(String topicId,String title,String desc){
        KModelAdvisory.CSUpdateEdu csUpdateEdu=KModelAdvisory.CSUpdateEdu.newBuilder()
                .setTopicId(topicId).setTitle(title)
                .build();
        NetworkEngine.getInstance().send(KCore.ECmd.Cmd_CSUpdateEdu,csUpdateEdu,false, new NetworkCallback() {
            @Override
            public void onFinish(int requestId, KCore.ECmd cmd,  int respcode, int subcode, String info, GeneratedMessage data) {
                // Only a zero response code, zero subcode and non-null data lead to any action;
                // other responses are ignored here.
                if (respcode == 0 && subcode == 0 && data!=null){
                    final KModelAdvisory.SCUpdateEdu scUpdateEdu=(KModelAdvisory.SCUpdateEdu) data;
                    // The toast, event and finish are posted to the UI thread through ThreadPool.
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // The host context must be a BaseActivity, since the following finish
                            // call casts it to one.
                            ToastUtil.show(getContext(),"保存成功");
                            EventCenter.getInstance().notify(null, 10094, new Object[]{null});
                            ((BaseActivity)getContext()).finish();
                        }
                    }));
                }
            }
        });
    }

    class LinkWebViewClient extends WebViewClient {

        /**
         * Private constructor, so this client is built only inside NTPasteLinkHeadView, as
         * initView does.
         */
        private LinkWebViewClient() {}

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // When DeepLinkRouter handles the URL, nothing else happens and the preview stays
            // where it is.
            if (!DeepLinkRouter.handleLink(getContext(), url)) {
                String title = "";
                WebView.HitTestResult result = view.getHitTestResult();
                if (null != result) {
                    int type = result.getType();
                    // Taps on anchors, plain or wrapping an image, open in a separate web page
                    // with an empty title; other navigations load inside the preview.
                    if (type == WebView.HitTestResult.ANCHOR_TYPE || type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                        // 标签类型是链接, 采用web页面打开
                        ActivityUtil.openWebPage(getContext(), false, title, url);

                    } else {
                        // 其他链接, 打开webview加载。
                        view.loadUrl(url);
                    }
                } else {
                    // With no hit-test result, the URL is loaded in place.
                    view.loadUrl(url);
                }
            }
            // Returning true for every URL means the WebView never navigates by itself; pages
            // change only through the explicit loadUrl calls above.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }

    }
}
