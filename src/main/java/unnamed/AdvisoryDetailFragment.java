/*
 * Shows one consultation's chat history, read only, in a plain ListView. newInstance puts the
 * advisory and the finished flag into the arguments, and onCreate reads them back. onCreateView
 * builds the list, adding a closing note when the consultation is finished. onActivityCreated
 * loads the chats on a ThreadPool worker and sets a ChatAdapter on the UI thread. loadChats merges
 * the chats stored by ChatDao with the chat client's messages converted by toChat, keeps four chat
 * types and sorts them by timestamp.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.base.common.ThreadPool;
import com.base.emchat.ui.ChatAdapter;
import com.base.emchat.utils.EaseCommonUtils;
import com.belnora.zyj.dao.ChatDao;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import cyviro.model.KModelAdvisory;
import cyviro.model.KModelBase;

/**
 * The record of one consultation: its messages, read only, oldest first. They come from the chat
 * items stored for the consultation's conversation and the messages kept by the chat client.
 */
public class AdvisoryDetailFragment extends Fragment {
    private static final String TAG = "AdvisoryDetailFragment";
    /**
     * Passed to ChatDao.getItems as a string.
     */
    private static final String HISTORY_LIMIT = "500";

    private KModelAdvisory.KAdvisory advisory;
    private boolean finished;
    private ListView listView;

    /**
     * @param finished whether the consultation is over, which a note below the messages says
     */
    public static AdvisoryDetailFragment newInstance(KModelAdvisory.KAdvisory advisory, boolean finished) {
        AdvisoryDetailFragment fragment = new AdvisoryDetailFragment();
        Bundle args = new Bundle();
        // These keys must match the ones read back in onCreate.
        args.putSerializable("KAdvisory", advisory);
        args.putBoolean("finished", finished);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments advisory stays null, and onActivityCreated loads nothing.
        if (getArguments() != null) {
            advisory = (KModelAdvisory.KAdvisory) getArguments().getSerializable("KAdvisory");
            finished = getArguments().getBoolean("finished");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        listView.setDivider(null);
        if (finished) {
            TextView note = new TextView(inflater.getContext());
            note.setGravity(Gravity.CENTER);
            note.setPadding(0, 24, 0, 24);
            note.setText("本次咨询已结束");
            // Added before any adapter is set, which older ListView versions required; it is not
            // selectable, so taps on it do nothing.
            listView.addFooterView(note, null, false);
        }
        return listView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no advisory or no group id the list never gets an adapter.
        if (advisory == null || StringUtils.isEmpty(advisory.getGroupid())) {
            return;
        }
        // The worker gets the application context, which outlives the activity.
        final Context context = getActivity().getApplicationContext();
        final String conversationId = advisory.getGroupid();
        ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
            @Override
            public void run() {
                final List<KModelAdvisory.KChat> chats = loadChats(context, conversationId);
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // If the fragment has been detached before the load ends, getActivity is
                        // null and the result is dropped.
                        if (getActivity() != null) {
                            listView.setAdapter(new ChatAdapter(getActivity(), chats));
                        }
                    }
                }));
            }
        }, "loadAdvisoryChats"));
    }

    /**
     * The conversation's messages as chats, ordered by time. Only the kinds the history rows draw
     * are kept: text, picture, inquiry form and prescription.
     */
    static List<KModelAdvisory.KChat> loadChats(Context context, String conversationId) {
        List<KModelAdvisory.KChat> chats = new ArrayList<>();
        // Stored items are read only when a user id is present; the client's messages are added in
        // either case.
        String userId = NetworkEngine.getInstance().getUserId2().getUserId();
        if (!StringUtils.isEmpty(userId)) {
            // The user id is passed Base64-encoded, and conversationId is the advisory's group id.
            ArrayList<ChatDao.ChatItem> items = new ChatDao(context).getItems(
                    Base64Codec.encode(userId.getBytes()), conversationId, HISTORY_LIMIT);
            if (items != null) {
                for (ChatDao.ChatItem item : items) {
                    // A stored item that fails to parse is logged and skipped, so one bad row does
                    // not stop the load.
                    try {
                        chats.add(KModelAdvisory.KChat.parseFrom(item.chatData));
                    } catch (Exception e) {
                        Logger.error(TAG, "loadChats()", e.toString());
                    }
                }
            }
        }
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(conversationId);
        if (conversation != null) {
            for (EMMessage message : conversation.getAllMessages()) {
                chats.add(toChat(message));
            }
        }
        List<KModelAdvisory.KChat> shown = new ArrayList<>();
        for (KModelAdvisory.KChat chat : chats) {
            int type = chat.getChatTypeValue();
            // Any other value is dropped, including chats that toChat left at the builder's
            // default type.
            if (type == 1 || type == 2 || type == 5 || type == 6) {
                shown.add(chat);
            }
        }
        Collections.sort(shown, new Comparator<KModelAdvisory.KChat>() {
            @Override
            public int compare(KModelAdvisory.KChat lhs, KModelAdvisory.KChat rhs) {
                // Compares the values instead of subtracting them, since a long difference cast to
                // int can overflow. Collections.sort is stable, so chats with equal timestamps
                // keep stored items before client messages.
                return lhs.getTimestamp() < rhs.getTimestamp() ? -1 : (lhs.getTimestamp() == rhs.getTimestamp() ? 0 : 1);
            }
        });
        return shown;
    }

    private static KModelAdvisory.KChat toChat(EMMessage message) {
        KModelAdvisory.KChat.Builder chat = KModelAdvisory.KChat.newBuilder()
                .setMessageId(message.getMsgId())
                .setTimestamp(message.getMsgTime());
        // Protobuf builder setters reject null, so from and to are set only when present.
        if (message.getFrom() != null) {
            chat.setFrom(message.getFrom());
        }
        if (message.getTo() != null) {
            chat.setTo(message.getTo());
        }
        // Messages this user sent carry the logged-in user's info; the rest get a user info
        // holding only the sender name, or an empty one.
        KModelBase.KUserInfo from = message.direct() == EMMessage.Direct.SEND
                ? NetworkEngine.getInstance().getUserInfo() : null;
        chat.setFromUser(from != null ? from : KModelBase.KUserInfo.newBuilder()
                .setUserName(message.getFrom() != null ? message.getFrom() : "").build());
        if (message.getBody() instanceof EMImageMessageBody) {
            chat.setChatType(KModelAdvisory.EChatType.ECHT_Img)
                    .setUrl(((EMImageMessageBody) message.getBody()).getRemoteUrl());
        } else if (message.getBody() instanceof EMTextMessageBody) {
            chat.setMsg(((EMTextMessageBody) message.getBody()).getMessage());
            // Inquiry is checked before prescription. A text message with some other "type"
            // attribute, and any body that is neither image nor text, gets no chat type.
            if (EaseCommonUtils.isInquiryType(message)) {
                chat.setChatType(KModelAdvisory.EChatType.ECHT_Inquiry);
            } else if (EaseCommonUtils.isRecipleType(message)) {
                chat.setChatType(KModelAdvisory.EChatType.ECHT_RecipelRecord);
            } else if (EaseCommonUtils.getAttributes(message, "type") == null) {
                chat.setChatType(KModelAdvisory.EChatType.ECHT_Txt);
            }
        }
        return chat.build();
    }
}
