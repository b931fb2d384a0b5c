/*
 * Shows a follow-up example page with one send button, whose action depends on two extras read in
 * init. When the page was opened with is_from_send, the button sends CSCreateVisit; on success it
 * returns the created visit to the caller under "KVisit" with RESULT_OK and finishes. Otherwise
 * the button launches FullScreenActivity for result with request code 108. onActivityResult routes
 * that result to handleShareResult, which either asks ServerRequests.createVisit2 for a visit to
 * pass to ShareUtil, or opens AllPatientsActivity with is_from_send set. With extra_from_chat the
 * button is hidden altogether.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.AllPatientsActivity;
import com.belnora.zyj.ui.activity.FullScreenActivity;

import cyviro.core.KCore;
import cyviro.model.KModelAdvisory;

import uilib.components.NTButton;

public class FollowUpExamplePage extends BasePage {

    /**
     * Read from the launching intent. When true, the send button is GONE, so neither send path can
     * start from this page.
     */
    private boolean fromChat;
    private boolean fromSend;

    public FollowUpExamplePage(Context context) {
        super(context, R.layout.layout_follow_up_example);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(context, "随访复诊", null, null, null, null,
                null, null, null, null);
        titleBar.setOnBackListener(new TitleBar.TitleBarListener() {

            @Override
            public boolean onBack() {

                return false;
            }
        });
        titleBar.initStyle();
        titleBar.setTitleColor(R.color.black);
        return titleBar;
    }

    @Override
    protected void init(Intent data) {
        // Both flags are read before super.init and initViews, so the click handler and the
        // visibility choice see their final values. getExtras() must be non-null here, so callers
        // have to supply at least one extra.
        fromSend = getBaseActivity().getIntent().getExtras().getBoolean("is_from_send", false);
        fromChat = getBaseActivity().getIntent().getExtras().getBoolean("extra_from_chat", false);
        super.init(data);
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        NTButton sendButton = (NTButton) view.findViewById(R.id.btn_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fromSend skips the share picker: the visit is created directly and handed back
                // to the caller, instead of going through the option chosen in FullScreenActivity.
                if (fromSend) {
                    createVisit();
                } else {
                    Intent intent = new Intent(context, FullScreenActivity.class);
                    intent.putExtra("fs.vt", 1);
                    intent.putExtra("fs.v5", 129);
                    // Request code 108 is the only one onActivityResult handles, so changing it
                    // here requires changing the matching case there.
                    ActivityUtil.startActivityResult(getBaseActivity(), intent, 108);
                }
            }
        });
        if (fromChat) {
            sendButton.setVisibility(View.GONE);
        } else {
            sendButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, or results without a data intent, are ignored, so backing out of the
        // picker leaves the page as it was.
        if (Activity.RESULT_OK == resultCode && null != data) {
            switch (requestCode) {
                case 108:
                    handleShareResult(data);
                    break;
            }
        }
    }

    private void handleShareResult(Intent shareData) {
        // The chosen option comes back under "fs.v3" and defaults to 1 when absent, so a result
        // without that extra is treated like case 1. shareType is final because the anonymous
        // callback passes it on to ShareUtil.shareVisit2.
        final int shareType = shareData.getExtras().getInt("fs.v3", 1);
        switch (shareType) {
            case 1:
                ToastUtil.showLong(context, "正在获取分享链接...");
                ServerRequests.createVisit2(new ServerRequests.VisitCallback() {
                    @Override
                    public void onVisitCreated(KModelAdvisory.KVisit visit) {
                        ShareUtil.shareVisit2(shareType, visit, null, null, null);
                    }

                    @Override
                    public void onNoVisit() {

                    }
                });
                break;

            // Starts the patient list with is_from_send set to true, the same extra this page
            // reads into fromSend, so that flow can be chained back here.
            case 7:
                Intent intent = new Intent(context, AllPatientsActivity.class);
                intent.putExtra("is_from_send", true);
                intent.putExtra("type.page", 2);
                ActivityUtil.startActivity2(getBaseActivity(), intent);
                break;

            default:
                break;
        }

    }

    public void createVisit() {
        KModelAdvisory.CSCreateVisit cs = KModelAdvisory.CSCreateVisit.newBuilder()
                .build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSCreateVisit, cs, true, new NetworkCallback() {
            @Override
            public void onFinish(int seqId, KCore.ECmd cmd, int errorCode, int subErrorCode, String errorMsg, GeneratedMessage result) {
                if (errorCode == 0 && subErrorCode == 0 && result != null) {
                    KModelAdvisory.SCCreateVisit scCreateVisit = (KModelAdvisory.SCCreateVisit) result;
                    // A successful reply that carries no visit still counts as failure: the
                    // activity stays open and a retry toast is shown.
                    if (!scCreateVisit.hasVisit()) {
                        ToastUtil.show(context, "创建随访复诊失败，请重试");
                        return;
                    }
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("KVisit", scCreateVisit.getVisit());
                    // The result is set before finish, so the caller's onActivityResult receives
                    // the visit.
                    getBaseActivity().setResult(Activity.RESULT_OK, resultIntent);
                    getBaseActivity().finish();
                } else {
                    PageUtil.showNetworkError(errorCode, subErrorCode, errorMsg, true);
                }
            }
        });
    }
}
