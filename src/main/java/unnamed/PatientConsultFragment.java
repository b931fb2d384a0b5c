/*
 * Hosts a ChatFragment conversation with one user and keeps the title bar in step with that user's
 * nickname. init reads the user id, an optional patient or user info, and chatType from whichever
 * intent the host offers, and picks an initial title. initChat then starts an asynchronous
 * nickname lookup and attaches the chat fragment to R.id.container. The title can later change
 * through the lookup callback or through event 10040 carrying a KChatUser, and both apply it on
 * the UI thread. When chatType is 3, the title bar gets a button that opens the patient's record.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.base.emchat.EMChatEngine;
import com.base.emchat.ui.ChatFragment;
import com.base.emchat.utils.EaseCommonUtils;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.PatientDetailActivity;

import java.lang.ref.WeakReference;

import cyviro.model.KModelBase.EChatUserType;
import cyviro.model.KModelBase.KChatUser;
import cyviro.model.KModelBase.KUserInfo;
import cyviro.model.KModelCell.KPatient;

import uilib.frame.BaseActivity;

public class PatientConsultFragment extends BasePage {

    private ChatFragment chatFragment;
    private String userId;
    private String title = "";
    private Bundle arguments;
    private TitleBar titleBar;
    /**
     * Holds this page only weakly, so a lookup still pending after the page is gone does not keep
     * the page in memory.
     */
    private ChatUserCallback userCallback = new ChatUserCallback(this);
    public static boolean chatEnabled;
    /**
     * Read from the "chatType" extra. A value of 3 selects the ECUP_MP user type and the record
     * button; 4 gives a bar with no right-hand text; any other value gives empty right-hand text.
     */
    protected int chatType;

    private Observer observer = new Observer() {

        @Override
        public void onNotify(Object sender, int id, Object... args2) {
            switch (id) {
                case 10040:
                    // args2[0] must be a KChatUser. The chat fragment is updated at once, and the
                    // title change goes to the UI thread, null-checked in case the bar has not
                    // been created yet.
                    final KChatUser user = (KChatUser) args2[0];
                    chatFragment.updateChatUser(user);
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (titleBar != null) {
                                titleBar.setTitle(user.getNickName());
                            }
                        }
                    }));
                    break;
                default:
                    break;
            }
        }
    };

    public PatientConsultFragment(Context context) {
        super(context, R.layout.layout_patient_consult2);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        if(chatType == 3){
            titleBar = new TitleBar(context,
                    title,
                    "病历",
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            openPatientDetail();
                        }
                    });
        } else if (chatType == 4) {
            titleBar = new TitleBar(context,
                    title,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null);
        } else {
            titleBar = new TitleBar(context,
                    title,
                    "",
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null);
        }
        titleBar.setTextColor(R.color.blue_text);
        titleBar.build();
        titleBar.setBackListener(new TitleBar.TitleBarListener() {
            
            @Override
            public boolean onBackClick() {
                ImageUtils2.hideKeyboard(getBaseActivity());
                return false;
            }
        });
        return titleBar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for chat-user updates first. Login to the chat engine with the current user
        // name happens only when isRegisted2 reports true.
        EventCenter.getInstance().addListener(10040, observer);
        if (NetworkEngine.getInstance().isRegisted2()) {
            EMChatEngine.getInstance().loginEmchat(NetworkEngine.getInstance().getUserInfo().getUserName());
        }
    }

    @Override
    protected void init(Intent intent) {
        KPatient kPatient = null;
        KUserInfo kUserInfo = null;
        // The show-id intent, when present, is preferred over the activity's own intent; both
        // branches read the same four keys.
        if (null != this.getBaseActivity().getShowIdItent()) {
            arguments = this.getBaseActivity().getShowIdItent().getExtras();
            userId = (String) arguments.get("userId");
            kPatient = (KPatient) arguments.get("KPatient");
            kUserInfo = (KUserInfo) arguments.get("KUserInfo");
            chatType = (Integer) arguments.get("chatType");
        } else {
            arguments = this.getBaseActivity().getIntent().getExtras();
            userId = (String) arguments.get("userId");
            kPatient = (KPatient) arguments.get("KPatient");
            kUserInfo = (KUserInfo) arguments.get("KUserInfo");
            chatType = (Integer) arguments.get("chatType");
        }
        // If both a patient and user info are present, the user info nickname wins because it is
        // assigned last.
        if (kPatient != null) {
            title = PriceFormatter.formatPatientName(kPatient);
        }
        if (kUserInfo != null) {
            title = kUserInfo.getNickName();
        }
        super.init(intent);
        initChat();
    }

    private void initChat() {
        // ECUP_APP is the default user type; chatType 3 switches the lookup to ECUP_MP.
        EChatUserType userType = EChatUserType.ECUP_APP;
        if (chatType == 3) {
            userType = EChatUserType.ECUP_MP;
        }
        // With an empty userId no lookup runs, and the title keeps the value from init.
        if (!StringUtils.isEmpty(userId)) {
            EaseCommonUtils.getChatlUser(context, userId, userType, userCallback);
        }
        chatFragment = new ChatFragment();
        // The chat fragment gets the same extras bundle this page read. commitAllowingStateLoss
        // lets the transaction go through even after the activity's state has been saved.
        chatFragment.setArguments(arguments);
        getBaseActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commitAllowingStateLoss();
    }

    /**
     * If the chat fragment already has the patient, the whole object is passed with SHOW_SUCC.
     * Otherwise only userId is passed, under "KPatient.username", with SHOW_LOADING. Both use
     * request code 20.
     */
    private void openPatientDetail() {
        if (chatFragment.getPatient() != null) {
            Intent intent = new Intent(getBaseActivity(), PatientDetailActivity.class);
            intent.putExtra("KPatient", chatFragment.getPatient());
            intent.putExtra("show.id", BaseActivity.SHOW_SUCC);
            ActivityUtil.startActivityResult(getBaseActivity(), intent, 20);
        } else {
            Intent intent = new Intent(getBaseActivity(), PatientDetailActivity.class);
            intent.putExtra("KPatient.username", userId);
            intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
            ActivityUtil.startActivityResult(getBaseActivity(), intent, 20);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the chat fragment once it exists, in addition to the base
        // handling.
        if (null != chatFragment) {
            chatFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().remove(observer);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // make sure only one chat activity is opened
        String username = intent.getStringExtra("userId");
        // A different user id finishes this activity and starts a new one with the incoming
        // intent, instead of switching the conversation in place.
        if (username.equals(userId)) {
            super.onNewIntent(intent);
        } else {
            getBaseActivity().finish();
            getBaseActivity().startActivity(intent);
        }
    }

    /**
     * Receives the nickname lookup result. It writes the title field right away, then applies it
     * on the UI thread, checking the weak reference again because the page may be gone by the time
     * the runnable runs.
     */
    static class ChatUserCallback implements EaseCommonUtils.IoCallback {
        private final WeakReference<PatientConsultFragment> userRef;

        private ChatUserCallback(PatientConsultFragment consultFragment) {
            userRef = new WeakReference<PatientConsultFragment>(consultFragment);
        }

        @Override
        public void onSuccess(KChatUser kChatUser) {
            PatientConsultFragment page = userRef.get();
            if (page == null) {
                return;
            }
            // The runnable reads current.title when it runs, not this value, so any later write to
            // title is the one that gets shown.
            page.title = kChatUser.getNickName();
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    PatientConsultFragment current = userRef.get();
                    if (current != null && current.titleBar != null) {
                        current.titleBar.setTitle(current.title);
                    }
                }
            }));
        }
    }
}
