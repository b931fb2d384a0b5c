/*
 * Shows the message list by putting a conversation fragment, set to notification mode, into the
 * page's container during init. An observer registered in onCreate and removed in onDestroy asks
 * that fragment to refresh its notifications when event 10035 arrives.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.base.common.ThreadPool;
import com.belnora.zyj.R;

public class MessagePage extends BasePage{
    private AdvisoryConversationFragment messageFragment;

    public MessagePage(Context context) {
        super(context, R.layout.layout_chat_message_list);
    }

    @Override
    protected void init(Intent intent){
        super.init(intent);

        // Adding the fragment depends on the host activity from getBaseActivity, so it has to come
        // after the base init.
        addMessageFragment();
    }

    @Override
    public BaseTitleBar createTitleBar() {
        return new TitleBar(context,
                "消息", null, null, null, null, null, null, null, null);
    }

    /**
     * Event 10035 refreshes the fragment's notifications on the UI thread. It is skipped until
     * init has created the fragment.
     */
    private com.base.common.Observer messageObserver = new com.base.common.Observer() {
        @Override
        public void onNotify(Object observerable, int event, Object... args) {
            switch (event) {
                case 10035:
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (messageFragment != null){
                                messageFragment.refreshNotification();
                            }
                        }
                    }));
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventCenter.getInstance().addListener(10035, messageObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().remove(messageObserver);
    }

    /**
     * The page type is passed through the fragment's arguments, so it is set before the fragment
     * is added.
     */
    private void addMessageFragment() {
        messageFragment = new AdvisoryConversationFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type.page", AdvisoryConversationFragment.TYPE_NOTIFICATION);
        messageFragment.setArguments(bundle);
        if (!messageFragment.isAdded()){
            // The transaction targets R.id.container in this page's layout and uses
            // commitAllowingStateLoss, so it does not throw if the activity state has already been
            // saved.
            getBaseActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, messageFragment).commitAllowingStateLoss();
        }
    }
}
