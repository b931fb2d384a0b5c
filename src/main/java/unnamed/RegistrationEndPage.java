/*
 * Shows an ended sign-up under the action's title, with a link that opens a web page for applying
 * to host an event. init takes the action from the inner intent when it has one, otherwise from
 * the activity's intent, and then runs super.init and sets up the link.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belnora.zyj.R;

import cyviro.model.KModelTopic;

import uilib.components.NTTextView;

public class RegistrationEndPage extends BasePage {

    /**
     * action数据
     */
    private KModelTopic.KAction action;

    public RegistrationEndPage(Context context) {
        super(context, R.layout.layout_registration_end);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        String title = action.getTitle();
        TitleBar titleBar = new TitleBar(context, title, null, null, null, null, null, null, null, null);
        titleBar.showBackButton();
        return titleBar;
    }

    @Override
    protected void init(Intent intent) {
        if (getBaseActivity().getShowIdItent() != null) {// 内部activity页面跳转使用
            action = (KModelTopic.KAction) getBaseActivity().getShowIdItent().getExtras().get("KAction");
        }
        // The activity's own intent is read only when the inner one is absent or has no "KAction"
        // extra.
        if (action == null) {
            action = (KModelTopic.KAction) getBaseActivity().getIntent().getExtras().get("KAction");
        }

        super.init(intent);
        initViews();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    private void initViews() {
        NTTextView tvApplyAbout = (NTTextView) view.findViewById(R.id.tv_apply_about);
        tvApplyAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a web view titled for applying to host an event, at the manual page URL
                // looked up for the "action" key.
                ActivityUtil2.openWebView(context, false, "申请举办活动", IpPlot.getManPageUrl("action"));
            }
        });
    }
}
