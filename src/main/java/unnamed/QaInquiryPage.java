/*
 * Acts as a loading page for one consultation inquiry: it fetches the inquiry by id and then hands
 * it to the detail screen. init reads the inquiry id and a page type from the intent. onCreate
 * starts the request while a loading view is shown. A failed request shows an error with a retry
 * that runs the same load again. On success the loading view is reset on the UI thread and the
 * page type chooses the detail mode: 3 and 2 each open their own mode, and any other value leaves
 * this page showing nothing further.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.QaInquiryDetailActivity;
import com.belnora.zyj.ui.view.LoadingView;

import cyviro.core.KCore;
import cyviro.model.KModelCell;

public class QaInquiryPage extends BasePage {
    /**
     * Inquiry id from the intent's "id" extra. A null value means no request is ever made.
     */
    private String qaInquiryId;

    private LoadingView loadingView;

    /**
     * Read from "type.page". Only 2 and 3 lead anywhere after loading.
     */
    private int pageType;

    public QaInquiryPage(Context context) {
        super(context, R.layout.layout_loading_page);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(this.context, "会诊单", null, null, null, null, null, null, null, null);
        titleBar.setupViews();
        return titleBar;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void init(Intent intent) {
        // Prefers the show-id intent over the activity intent, with the same keys in both.
        if (getBaseActivity().getShowIdItent() != null) {
            this.qaInquiryId = getBaseActivity().getShowIdItent().getExtras().getString("id");
            this.pageType = getBaseActivity().getShowIdItent().getExtras().getInt("type.page");
        } else {
            this.qaInquiryId = getBaseActivity().getIntent().getExtras().getString("id");
            this.pageType = getBaseActivity().getIntent().getExtras().getInt("type.page");
        }
        super.init(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadQaInquiry();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Loads the inquiry unless the id is null or a load is already in progress. The isLoading
     * check keeps repeated retries from sending duplicate requests.
     */
    private void loadQaInquiry() {
        if (this.qaInquiryId != null) {
            // The loading view is looked up once and then reused on retries.
            if (this.loadingView == null) {
                this.loadingView = (LoadingView) SkinManager.findView(this.view, R.id.layout_loading_page_loading_view);
            }
            if (!this.loadingView.isLoading()) {
                this.loadingView.showLoading();
                KModelCell.CSGetQaInquiry inquiry = KModelCell.CSGetQaInquiry.newBuilder().setQaInquiryId(this.qaInquiryId).build();
                NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetQaInquiry, inquiry, false, new NetworkCallback() {
                    @Override
                    public void onFinish(int seq, KCore.ECmd cmd, int errorCode, int subErrorCode, String errorMsg, GeneratedMessage response) {
                        // Any nonzero code, nonzero sub-code or missing response counts as
                        // failure. The retry calls this method again, which passes the isLoading
                        // check once the error is showing.
                        if (errorCode != 0 || subErrorCode != 0 || response == null) {
                            LoadingDialogHelper.showError(QaInquiryPage.this.loadingView, errorCode, subErrorCode, errorMsg, new LoadingDialogHelper.RetryCallback() {
                                @Override
                                public void onRetry() {
                                    QaInquiryPage.this.loadQaInquiry();
                                }
                            });
                        } else {
                            final KModelCell.SCGetQaInquiry res = (KModelCell.SCGetQaInquiry) response;
                            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    // Clears the loading state before navigating, so a later call
                                    // could start a new load.
                                    QaInquiryPage.this.loadingView.reset(null, null, null);
                                    // Mode three gets only the inquiry. Mode two also gets the
                                    // page type under "type.page".
                                    if (QaInquiryPage.this.pageType == 3) {
                                        Intent intent = new Intent(QaInquiryPage.this.context, QaInquiryDetailActivity.class);
                                        intent.putExtra("show.id", QaInquiryDetailActivity.MODE_THREE);
                                        intent.putExtra("v0", res.getQaInquiry());
                                        QaInquiryPage.this.navigator.gotoBasePage(intent, QaInquiryDetailActivity.MODE_THREE);
                                    } else if (QaInquiryPage.this.pageType == 2) {
                                        Intent intent2 = new Intent(QaInquiryPage.this.context, QaInquiryDetailActivity.class);
                                        intent2.putExtra("show.id", QaInquiryDetailActivity.MODE_TWO);
                                        intent2.putExtra("type.page", QaInquiryPage.this.pageType);
                                        intent2.putExtra("v0", res.getQaInquiry());
                                        QaInquiryPage.this.navigator.gotoBasePage(intent2, QaInquiryDetailActivity.MODE_TWO);
                                    }
                                }
                            }));
                        }
                    }
                });
            }
        }
    }
}
