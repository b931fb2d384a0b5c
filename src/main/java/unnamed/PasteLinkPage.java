/*
 * Lets the user paste a web link, sends it over the network to be converted, and then saves the
 * converted result. The title bar's right button drives the flow. While the header view's flag is
 * unset, it sorts the pasted text into a link type and calls submitLink. submitLink sends a
 * CSTransferLink request and, on success, shows the returned SCTransferLink in the header and
 * relabels the button. While the flag is set, the same button calls saveTopic on the header
 * instead. A loading dialog covers each request, and the right button is enabled only while the
 * header's edit text is non-empty.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;

import java.util.ArrayList;

import cyviro.core.KCore;
import cyviro.model.KModelAdvisory;

import uilib.components.NTPasteLinkHeadView;
import uilib.components.list.NTRefreshListView;

public class PasteLinkPage extends BasePage implements View.OnClickListener{

    private LoadingDialog loadingDialog;
    private NTPasteLinkHeadView pasteLinkHeadView;
    private TitleBar titleBar;
    private Observer linkObserver = new Observer() {
        @Override
        public void onNotify(Object sender, int msgId, Object... args) {
        }
    };

    public PasteLinkPage(Context context) {
        super(context, R.layout.layout_paste_page_links);
    }


    @Override
    public BaseTitleBar createTitleBar() {
        this.titleBar = new TitleBar(context, "粘贴网页链接", "确定", null, null,
                null, null, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The flag belongs to the header view and this page only reads it, so the branch
                // taken depends on the header's state at the moment of the click.
                if(pasteLinkHeadView.getFlag()){
                    pasteLinkHeadView.saveTopic();
                }else{
                    String srcLink = pasteLinkHeadView.getEditText();
                    // ELT_NONE is the default. The ZYJ test runs first, so a link that passes both
                    // tests is sent as ELT_ZYJ.
                    KModelAdvisory.ELinkType elinkType = KModelAdvisory.ELinkType.ELT_NONE;
                    if (PriceFormatter.isZyjLink(srcLink)) {
                        elinkType = KModelAdvisory.ELinkType.ELT_ZYJ;
                    } else if (PriceFormatter.isWxMpLink(srcLink)) {
                        elinkType = KModelAdvisory.ELinkType.EVT_WX_MP;
                    }

                    submitLink(elinkType, srcLink);
                }
            }
        });

        this.titleBar.setListener(new TitleBar.TitleBarListener() {
            @Override
            public boolean onLeftClick() {

                return false;
            }
        });
        this.titleBar.showBackButton();
        this.titleBar.setRightTextColor(R.color.blue_text);
        return titleBar;
    }



    /**
     * Each call shows the shared loading dialog and sends its own request. Each reply hides the
     * dialog and updates the header on its own.
     */
    public void submitLink(KModelAdvisory.ELinkType elinkType, String srcLink) {
        showLoading();

        final KModelAdvisory.CSTransferLink csTransferLink =
                KModelAdvisory.CSTransferLink.newBuilder()
                        .setLinkType(elinkType)
                        .setSrcLink(srcLink)
                        .build();
        // Views are changed only inside runInUiThread, since Android allows view changes only on
        // the UI thread and this callback is not assumed to run there.
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSTransferLink, csTransferLink, false, new NetworkCallback() {
            @Override
            public void onFinish(int seq, KCore.ECmd cmd, int result, int subResult, String error, final GeneratedMessage message) {
                // All three conditions must hold. For example, result 0 and subResult 0 with a
                // null message still takes the error branch.
                if (result == 0 && subResult == 0 && message != null) {
                    // The cast relies on the reply to Cmd_CSTransferLink being an SCTransferLink.
                    final KModelAdvisory.SCTransferLink transferLink = (KModelAdvisory.SCTransferLink) message;

                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            pasteLinkHeadView.showTransferLink(transferLink);

                            //链接转换成功后按钮变成提交
                            titleBar.setRightText("提交");

                        }
                    }));
                } else {
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            // The runnable can read result, subResult and error straight from the
                            // callback's parameters because they are never reassigned, which makes
                            // them effectively final.
                            PageUtil.showNetworkError(result, subResult, error, true);
                        }
                    }));
                }
            }
        });

    }

    /**
     * The dialog is created once and reused, and its message is set only at creation.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setMessage(SkinManager.getInstance().getString(R.string.loading));
        }

        loadingDialog.show();
    }

    /**
     * Does nothing when no dialog was ever made or it is already dismissed.
     */
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void init(Intent intent) {
        getBaseActivity().getShowIdItent();

        super.init(intent);
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews() {

        NTRefreshListView listView = (NTRefreshListView) view.findViewById(R.id.listview);


        this.pasteLinkHeadView = new NTPasteLinkHeadView(context);
        pasteLinkHeadView.setEditChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks the header's current text rather than s. Emptying the field disables the
                // right button again.
                if(!StringUtils.isEmpty(pasteLinkHeadView.getEditText())){
                    titleBar.setRightEnabled(true);
                }else{
                    titleBar.setRightEnabled(false);
                }
            }
        });
        // The header is added before setAdapter, because on older Android versions ListView
        // rejects a header added after an adapter is set.
        listView.addHeaderView(this.pasteLinkHeadView);

        // The list has no items, so the page shows only the header, with refresh and load-more
        // turned off.
        ArrayList<ListItem> items = new ArrayList<>();

        listView.setFreshEnable(false);
        listView.setLoadEnable(false);
        listView.setIsEnablePerformanceModel(true);
        ItemListAdapter adapter = new ItemListAdapter(context, items, null);
        listView.setAdapter(adapter);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
