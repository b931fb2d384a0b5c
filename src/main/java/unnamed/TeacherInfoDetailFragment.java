/*
 * Shows one patient-education topic in a web view, with actions to save it to the library, to send
 * it, and, when "v0" is true, to delete it. init reads the topic and canDelete before BasePage
 * init runs. canDelete then decides whether the title bar menu gets a delete listener and whether
 * the add row is shown. A successful save broadcasts 10094 and a successful delete broadcasts
 * 10095 on EventCenter, and the delete also closes the page. Send goes through FullScreenActivity
 * for request 108, and the action returned from there either shares the topic or opens
 * AllPatientsActivity in send mode.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.AllPatientsActivity;
import com.belnora.zyj.ui.activity.FullScreenActivity;

import cyviro.core.KCore;
import cyviro.model.KModelAdvisory;
import cyviro.model.KModelCell;

import uilib.components.NTButton;
import uilib.components.NTWebView;

/**
 * 患教 - 详情
 */
public class TeacherInfoDetailFragment extends BasePage implements View.OnClickListener
{
    
    /**
     * Must be non-null after init, because initViews, onClick and the delete menu read it
     * directly.
     */
    private KModelCell.KTopicSumary topicSummary;
    /**
     * Taken from the "v0" extra, which defaults to false.
     */
    private boolean canDelete = false;
    
    private ProgressBar progressBar;
    
    public TeacherInfoDetailFragment(Context context)
    {
        super(context, R.layout.layout_teacher_info_detail);
    }
    
    @Override
    public BaseTitleBar createTitleBar()
    {
        // The delete listener exists only when canDelete is true, but the menu icon below is set
        // either way. The confirm callback ignores the chosen value because the menu holds a
        // single option.
        View.OnClickListener rightListener = canDelete ? new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AlertDialogs.showRadioMenu(context, "", new String[]{"删除"}, new AlertDialogs.SelectionListener()
                {
                    @Override
                    public void confirm(String value)
                    {
                        deleteFromEduDb(topicSummary.getId());
                    }
                }, null);
            }
        } : null;
        TitleBar titleBar = new TitleBar(context, "详情", null, null, null, null, null, null, rightListener, null);
        titleBar.setRightMenuIcon(R.drawable.icon_menu_more);
        titleBar.setTitleBarListener(new TitleBar.TitleBarListener()
        {
            @Override
            public boolean onBack()
            {
                return false;
            }
        });
        titleBar.refresh();
        return titleBar;
    }
    
    @Override
    protected void init(Intent intent)
    {
        // The show-id intent is read first and the launch intent otherwise. Whichever is used must
        // carry extras.
        if(getBaseActivity().getShowIdItent() != null)
        {
            topicSummary = (KModelCell.KTopicSumary) getBaseActivity().getShowIdItent().getExtras().get("KTopicSumary");
            canDelete = getBaseActivity().getShowIdItent().getExtras().getBoolean("v0", false);
        }
        else
        {
            topicSummary = (KModelCell.KTopicSumary) getBaseActivity().getIntent().getExtras().get("KTopicSumary");
            canDelete = getBaseActivity().getIntent().getExtras().getBoolean("v0", false);
        }
        // Both fields are set before super.init and initViews, because initViews uses both of
        // them.
        super.init(intent);
        initViews();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    private void initViews()
    {
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        NTWebView webView = (NTWebView) view.findViewById(R.id.webview);
        DetailWebViewClient detailWebViewClient = new DetailWebViewClient();
        ProgressWebChromeClient progressWebChromeClient = new ProgressWebChromeClient();
        // The first argument is true only for http or https URLs, as URLUtil.isNetworkUrl reports.
        webView.configure(URLUtil.isNetworkUrl(topicSummary.getRichUrl()), detailWebViewClient, progressWebChromeClient);
        webView.loadUrl(topicSummary.getRichUrl());
        LinearLayout ll_add = (LinearLayout) view.findViewById(R.id.ll_add);
        NTButton btn_send = (NTButton) view.findViewById(R.id.btn_send);
        ll_add.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        // A deletable topic hides the add-to-library row, and any other topic shows it.
        if(canDelete)
        {
            ll_add.setVisibility(View.GONE);
        }
        else
        {
            ll_add.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are ignored. data is not null-checked, so an OK result for 108 must carry
        // extras.
        if(Activity.RESULT_OK != resultCode)
        {
            return;
        }
        switch(requestCode)
        {
            case 108:
                handleFullScreenResult(data);
                break;
        }
    }
    
    private void handleFullScreenResult(Intent data)
    {
        // "fs.v3" defaults to 1, which shares the topic, and 7 forwards it to AllPatientsActivity.
        // Any other value does nothing.
        int type = data.getExtras().getInt("fs.v3", 1);
        KModelCell.KTopicSumary topicSumary = (KModelCell.KTopicSumary) data.getExtras().get("KTopicSumary");
        switch(type)
        {
            case 1:
                ShareUtil.sharePatientEdu(type, topicSumary, null, null, null);
                break;
            case 7:
                Intent intent = new Intent(context, AllPatientsActivity.class);
                intent.putExtra("is_from_send", true);
                intent.putExtra("KTopicSumary", topicSumary);
                // Opens the patient list in send mode with page type 3, carrying the topic that
                // FullScreenActivity returned.
                intent.putExtra("type.page", 3);
                ActivityUtil.startActivity(getBaseActivity(), intent);
                break;
        }
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
    }
    
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        switch(id)
        {
            case R.id.ll_add:
                addToEduDb(topicSummary.getId());
                break;
            case R.id.btn_send:
                // Request code 108 is what onActivityResult matches to handle the action chosen
                // there.
                Intent intent = new Intent(context, FullScreenActivity.class);
                intent.putExtra("fs.vt", 1);
                intent.putExtra("fs.v5", 129);
                intent.putExtra("KTopicSumary", topicSummary);
                ActivityUtil.startActivityForResult(getBaseActivity(), intent, 108);
                break;
        }
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventCenter.getInstance().remove(eventObserver);
    }
    
    private Observer eventObserver = new Observer()
    {
        @Override
        public void onNotify(Object sender, int id, Object... args)
        {
        }
    };
    
    private void addToEduDb(String topicId)
    {
        KModelAdvisory.CSAddToEduDB send = KModelAdvisory.CSAddToEduDB.newBuilder().setTopicId(topicId).build();
        // On success, the toast and the 10094 broadcast are posted to the UI thread. On failure,
        // the error goes to PageUtil.showNetworkError directly from the callback.
        NetworkEngine.getInstance().sendRequest(KCore.ECmd.Cmd_CSAddToEduDB, send, false, new NetworkCallback()
        {
            @Override
            public void onFinish(int callId, KCore.ECmd cmd, int netErrorCode, int errorCode, String errMsg, GeneratedMessage generatedMessage)
            {
                if(netErrorCode == 0 && errorCode == 0 && generatedMessage != null)
                {
                    KModelAdvisory.SCAddToEduDB data = (KModelAdvisory.SCAddToEduDB) generatedMessage;
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            ToastUtil.show(context, "保存成功");
                            // 10094 is one of the events TeacherCenterFragment registers to reload
                            // its first page.
                            EventCenter.getInstance().notify(null, 10094, (Object) null);
                        }
                    }));
                }
                else
                {
                    PageUtil.showNetworkError(netErrorCode, errorCode, errMsg, true);
                }
            }
        });
    }
    
    private void deleteFromEduDb(String topicId)
    {
        // The request body is a CSAddToEduDB that carries only the topic id, sent under
        // Cmd_CSDelEdu, and the response is cast to SCDelEdu.
        KModelAdvisory.CSAddToEduDB send = KModelAdvisory.CSAddToEduDB.newBuilder().setTopicId(topicId).build();
        NetworkEngine.getInstance().sendRequest(KCore.ECmd.Cmd_CSDelEdu, send, false, new NetworkCallback()
        {
            @Override
            public void onFinish(int callId, KCore.ECmd cmd, int netErrorCode, int errorCode, String errMsg, GeneratedMessage generatedMessage)
            {
                if(netErrorCode == 0 && errorCode == 0 && generatedMessage != null)
                {
                    KModelAdvisory.SCDelEdu data = (KModelAdvisory.SCDelEdu) generatedMessage;
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            ToastUtil.show(context, "删除成功");
                            // The 10095 broadcast goes out before finish, so a listening list
                            // reloads without the deleted topic.
                            EventCenter.getInstance().notify(null, 10095, (Object) null);
                            getBaseActivity().finish();
                        }
                    }));
                }
                else
                {
                    PageUtil.showNetworkError(netErrorCode, errorCode, errMsg, true);
                }
            }
        });
    }
    
    class DetailWebViewClient extends WebViewClient
    {
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Deep links are offered to DeepLinkRouter first, and a link it handles stops here.
            if(DeepLinkRouter.handleLink(context, url))
            {
                return true;
            }
            // A tap on an anchor opens the URL in a separate web page, and any other navigation
            // loads in this view. The method always returns true, so the WebView never loads a URL
            // on its own.
            WebView.HitTestResult result = view.getHitTestResult();
            if(result != null)
            {
                int type = result.getType();
                switch(type)
                {
                    case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                        ActivityUtil.openWebView(context, false, "", url);
                        break;
                    default:
                        view.loadUrl(url);
                        break;
                }
            }
            else
            {
                view.loadUrl(url);
            }
            return true;
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
        }
        
        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
        }
    }
    
    class ProgressWebChromeClient extends WebChromeClient
    {
        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            view.getContentHeight();
            view.getScale();
            // The bar stays visible until progress reaches 100, and its value is updated on every
            // callback.
            if(newProgress >= 100)
            {
                progressBar.setVisibility(View.GONE);
            }
            else
            {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(newProgress);
        }
        
        @Override
        public void onReceivedTitle(WebView view, String title)
        {
        }
    }
    
}
