/*
 * Confirmation screen for signing out. Cancel closes the activity, and confirm asks NetworkEngine
 * to log out. On success it also signs out of the EMChat engine, stops any audio playing through
 * AudioPlayService and finishes the activity. On failure it shows the error message in a toast. To
 * reach the audio service, the page binds to it in onCreate, keeps the reference in playService
 * while connected, and unbinds in onDestroy.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.LinearLayout;

import com.base.emchat.EMChatEngine;
import com.base.media.music.service.AudioPlayService;
import com.belnora.zyj.R;

import cyviro.core.KRegist;
import cyviro.model.KModelBase;

import uilib.components.NTTextView;

public class LogoutCheckPage extends BasePage {
    /**
     * Set by serviceConnection once the bind completes and cleared on disconnect, so it can be
     * null at any point and every use must check it.
     */
    private AudioPlayService playService;
    public LogoutCheckPage(Context context) {
        super(context, R.layout.layout_regist);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        return new TitleBar(context);
    }

    @Override
    protected void init(Intent intent) {
        super.init(intent);
        initButtons();
    }

    private void initButtons() {
        // The panel holding both buttons, which gets the slide-up animation at the end of this
        // method.
        LinearLayout layout = (LinearLayout) SkinManager.findView(view, R.id.wx_logout_check);

        NTTextView cancel = (NTTextView) SkinManager.findView(view, R.id.wx_logout_check_cancle);
        NTTextView yes = (NTTextView) SkinManager.findView(view, R.id.wx_logout_check_yes);

        // Cancel only finishes the hosting activity. The cast requires context to be an Activity.
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ((Activity) context).finish();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Only onLoginResult matters for logout. The user-id and user-info callbacks are
                // left empty.
                NetworkEngine.getInstance().logout(new NetworkEngine.AuthCallback() {
                    @Override
                    public void onLoginResult(boolean isSuc, KRegist.KUserId userId, int errorCode, String errorMessage) {
                        // Success path: EMChat sign-out first, then audio stop, then the activity
                        // is closed and a toast is shown with the same context.
                        if (isSuc) {
                            EMChatEngine.getInstance().loginOutEmchat();
                            // 当用户退出时，停止正在播放的音乐
                            if (playService != null) {
                                playService.stopPlayback();
                            }
                            getBaseActivity().finish();
                            ToastUtil.show(context, "");
                        } else {
                            // On failure the page stays open with the server's errorMessage shown,
                            // so the user can confirm again or cancel.
                            ToastUtil.show(context, "" + errorMessage + "");
                        }
                    }

                    @Override
                    public void onUserIdResult(int errorCode, int reCode, String arg2, KRegist.KUserId arg3) {}

                    @Override
                    public void onUserInfoResult(int errorCode, int reCode, String errorMessage, KModelBase.KUserInfo userInfo, boolean isLogin) {}
                });

            }
        });
        layout.setAnimation(AnimationUtil.createSlideUpAnimation());
    }
    /* 和播放声音绑定，当退出当前账号的时候，停止所有正在播放的音乐 */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast to LocalBinder only holds when the service returns that binder, which is
            // the case for a bind inside the same process.
            playService = ((AudioPlayService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Runs when the service goes away unexpectedly. Dropping the reference makes the null
            // check in the logout path skip stopPlayback.
            playService = null;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent service = new Intent(context, AudioPlayService.class);
        // BIND_AUTO_CREATE creates the service if it is not running, so the connection exists even
        // when nothing is playing.
        context.bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the bind in onCreate. Without it Android reports a leaked service connection
        // when the page's context is destroyed.
        context.unbindService(serviceConnection);
    }

}
