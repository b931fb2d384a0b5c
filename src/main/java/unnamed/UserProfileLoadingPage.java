/*
 * Shows a loading screen that resolves a user from launch extras and then opens UserInfoActivity.
 * init reads the id, nickname and username. requestUserInfo then reports a profile event and asks
 * the server by id, or by username if there is no id, and on success passes the returned KUserInfo
 * on. A not-found result, or having neither an id nor a username, opens a profile built only from
 * the launch values. Any other failure shows an error whose retry runs requestUserInfo again.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.UserInfoActivity;
import com.belnora.zyj.ui.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelBase;

import uilib.frame.BaseActivity;

public class UserProfileLoadingPage extends BasePage {
    private LoadingView loadingView;
    /**
     * Launch values, read from the show-id intent first and then from the activity intent when no
     * id was found there. requestUserInfo replaces nulls: the id and username become empty strings
     * and the nickname becomes a single space.
     */
    private String userId,nickname,userName;


    public UserProfileLoadingPage(Context context) {
        super(context, R.layout.layout_loading_page);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar pc = new TitleBar(this.context, "", null, null, null, null, null, null, null, null);
        pc.applyDefaultStyle();
        pc.applyLoadingStyle();
        return pc;
    }

    @Override
    protected void init(Intent intent) {
        if (getBaseActivity().getShowIdItent() != null) {
            userId = getBaseActivity().getShowIdItent().getExtras().getString("KUserId.id");
            nickname = getBaseActivity().getShowIdItent().getExtras().getString("name");
            userName = getBaseActivity().getShowIdItent().getExtras().getString("KUserId.username");
        }
        // The fallback runs only when the id is missing. All three values are then reread,
        // overwriting any nickname or username taken from the show-id intent.
        if (userId == null) {
            userId = getBaseActivity().getIntent().getExtras().getString("KUserId.id");
            nickname = getBaseActivity().getIntent().getExtras().getString("name");
            userName = getBaseActivity().getIntent().getExtras().getString("KUserId.username");
        }
        super.init(intent);
        start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void start() {

        requestUserInfo();
    }

    private void requestUserInfo() {
        // The view is looked up once and kept, so retries reuse it.
        if (loadingView == null) {

            loadingView = (LoadingView) SkinManager.findView(view, R.id.layout_loading_page_loading_view);
        }
        // While the view reports it is loading, a second call returns without sending another
        // request.
        if (loadingView.isLoading()) {
            return;
        }
        loadingView.showLoading();
        KModelBase.CSGetUserInfo getUserInfo = null;
        if (userId == null) {
            userId = "";
        }
        if (userName == null) {
            userName = "";
        }
        if (nickname == null) {
            nickname = " ";
        }
        // The profile event is reported with both the id and the username before the lookup is
        // chosen, so it is sent even when no request follows.
        KModelBase.KPair propeties = KModelBase.KPair.newBuilder().setKey("KUserId.userId").setValue(userId).build();
        KModelBase.KPair namePropeties = KModelBase.KPair.newBuilder().setKey("KUserId.username").setValue(userName).build();
        List<KModelBase.KPair> list = new ArrayList<>();
        list.add(propeties);
        list.add(namePropeties);
        CommonEngine.reportEventWithParams(KModelBase.EReport.ERPT_Profile, list);
        // The id wins over the username. For example, id "" with username "alice" looks up by
        // name, and both blank skips the network.
        if (!StringUtils.isBlank(userId)) {
            getUserInfo = KModelBase.CSGetUserInfo.newBuilder().setUserId(userId).build();
        } else if (!StringUtils.isBlank(userName)) {
            getUserInfo = KModelBase.CSGetUserInfo.newBuilder().setUserName(userName).build();
        }
        if (getUserInfo == null) {
            openProfileWithoutNetwork();
            return;
        }
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetUserInfo, getUserInfo, false, new NetworkCallback() {
            @Override
            public void onFinish(int callId, KCore.ECmd cmd, final int netErrorCode, final int errorCode, final String errMsg, GeneratedMessage message) {
                if (netErrorCode == 0 && errorCode == 0 && message != null) {
                    final KModelBase.SCGetUserInfo scGetUserInfo = (KModelBase.SCGetUserInfo) message;
                    final KModelBase.KUserInfo userInfo = scGetUserInfo.getUserInfo();
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // The server's KUserInfo and its own user id replace the launch values
                            // in the intent passed to gotoBasePage.
                            loadingView.finishLoading(null, null, null);

                            Intent intent = new Intent(context, UserInfoActivity.class);
                            intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
                            intent.putExtra("KUserId.id", userInfo.getUserId());
                            intent.putExtra("KUserInfo", userInfo);
                            navigator.gotoBasePage(intent, BaseActivity.SHOW_SUCC);
                        }
                    }));
                    return;
                }
                // Error code 100001, or an errMsg containing the given text, is treated as a
                // missing user. That case opens the local-only profile on the UI thread instead of
                // showing an error.
                if (errorCode == 100001 || (!StringUtils.isEmpty(errMsg) && errMsg.trim().contains("用户不存在"))) {
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            openProfileWithoutNetwork();
                        }
                    }));
                } else {
                    // Every other failure, network or server, is shown on loadingView, and its
                    // retry calls requestUserInfo again.
                    LoadingDialogHelper.showError(loadingView, netErrorCode, errorCode, errMsg, new LoadingDialogHelper.RetryCallback() {
                        @Override
                        public void onRetry() {
                            requestUserInfo();
                        }
                    });
                }

            }
        });
    }

    /**
     * Builds the profile intent from launch values only. A KUserInfo is attached only when the
     * nickname is non-empty, and "" + userId keeps the id extra a String. Unlike the success path,
     * this intent also sets select.mode to true.
     */
    private void openProfileWithoutNetwork() {
        loadingView.finishLoading(null, null, null);
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
        if (!StringUtils.isEmpty(nickname)) {
            intent.putExtra("KUserInfo", KModelBase.KUserInfo.newBuilder().setNickName(nickname).setUserId("" + userId).build());
        }
        intent.putExtra("KUserId.id", "" + userId);
        intent.putExtra("select.mode", true);
        navigator.gotoBasePage(intent, BaseActivity.SHOW_SUCC);
    }
}
