package com.base.emchat.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.common.ThreadPool;
import com.base.emchat.utils.EaseCommonUtils;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import cyviro.model.KModelBase;
import unnamed.GlideImageLoader;

/**
 * The signed-in user's chat conversations, the latest first, each with the other side, the last
 * message, its time and the unread count. Argument "type.page" sets pageType. Subclasses add
 * headers in initView and their own clicks in setUpView; they are told when the chat connection
 * comes and goes.
 */
public class EaseConversationListFragment extends Fragment {
    protected int pageType;
    protected ConversationList conversationListView;

    private final EMConnectionListener connectionListener = new EMConnectionListener() {
        @Override
        public void onConnected() {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        onConnectionConnected();
                    }
                }
            }));
        }

        @Override
        public void onDisconnected(int errorCode) {
            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        onConnectionDisconnected();
                    }
                }
            }));
        }
    };

    /** A message that comes puts its conversation on top with its unread count. */
    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            refresh();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pageType = getArguments().getInt("type.page");
        }
        EMClient.getInstance().addConnectionListener(connectionListener);
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        conversationListView = new ConversationList(inflater.getContext());
        return conversationListView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setUpView();
    }

    /** Builds the views; headers go on the list here, before it gets its adapter. */
    public void initView() {
    }

    /** Fills the list; a tap opens the chat with the other side. */
    public void setUpView() {
        conversationListView.init();
        conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EMConversation conversation = conversationListView.getItem(position - conversationListView.getHeaderViewsCount());
                if (conversation != null) {
                    startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("userId", conversation.conversationId()));
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EMClient.getInstance().removeConnectionListener(connectionListener);
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    /** Reloads the conversations. */
    public void refresh() {
        if (conversationListView != null) {
            conversationListView.refresh();
        }
    }

    /** The chat connection came back. */
    public void onConnectionConnected() {
    }

    /** The chat connection was lost. */
    public void onConnectionDisconnected() {
    }

    /**
     * The list of conversations; getItem takes a position among the conversations (headers not
     * counted) and gives null outside them.
     */
    public static class ConversationList extends ListView {
        private final List<EMConversation> conversations = new ArrayList<>();
        private final ConversationAdapter adapter = new ConversationAdapter();

        public ConversationList(Context context) {
            super(context);
        }

        void init() {
            setAdapter(adapter);
            refresh();
        }

        public EMConversation getItem(int position) {
            return position >= 0 && position < conversations.size() ? conversations.get(position) : null;
        }

        void refresh() {
            conversations.clear();
            for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
                if (conversation.getLastMessage() != null) {
                    conversations.add(conversation);
                }
            }
            Collections.sort(conversations, new Comparator<EMConversation>() {
                @Override
                public int compare(EMConversation lhs, EMConversation rhs) {
                    long l = lhs.getLastMessage().getMsgTime();
                    long r = rhs.getLastMessage().getMsgTime();
                    return l > r ? -1 : (l == r ? 0 : 1);
                }
            });
            adapter.notifyDataSetChanged();
        }

        private class ConversationAdapter extends BaseAdapter {
            @Override
            public int getCount() {
                return conversations.size();
            }

            @Override
            public EMConversation getItem(int position) {
                return conversations.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ConversationRow row = convertView instanceof ConversationRow ? (ConversationRow) convertView
                        : new ConversationRow(getContext());
                row.bind(getItem(position));
                return row;
            }
        }
    }

    /** One conversation: avatar, name and last message, time and unread count. */
    private static class ConversationRow extends LinearLayout {
        private final ImageView avatarView;
        private final TextView nameView;
        private final TextView messageView;
        private final TextView timeView;
        private final TextView unreadView;

        ConversationRow(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            setPadding(24, 16, 24, 16);
            avatarView = new ImageView(context);
            addView(avatarView, new LayoutParams(96, 96));
            LinearLayout middle = new LinearLayout(context);
            middle.setOrientation(VERTICAL);
            middle.setPadding(24, 0, 24, 0);
            nameView = new TextView(context);
            nameView.setTextColor(Color.BLACK);
            middle.addView(nameView);
            messageView = new TextView(context);
            messageView.setTextColor(Color.DKGRAY);
            messageView.setSingleLine(true);
            middle.addView(messageView);
            addView(middle, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            LinearLayout right = new LinearLayout(context);
            right.setOrientation(VERTICAL);
            right.setGravity(Gravity.RIGHT);
            timeView = new TextView(context);
            timeView.setTextColor(Color.GRAY);
            right.addView(timeView);
            unreadView = new TextView(context);
            unreadView.setTextColor(Color.WHITE);
            unreadView.setBackgroundColor(Color.RED);
            unreadView.setPadding(8, 0, 8, 0);
            right.addView(unreadView);
            addView(right);
        }

        void bind(EMConversation conversation) {
            final String userName = conversation.conversationId();
            nameView.setText(userName);
            nameView.setTag(userName);
            avatarView.setImageDrawable(null);
            // the other side's name and avatar: cached, else asked of the backend (and cached)
            EaseCommonUtils.getChatlUser(getContext(), userName, KModelBase.EChatUserType.ECUP_MP, new EaseCommonUtils.IoCallback() {
                @Override
                public void onSuccess(final KModelBase.KChatUser user) {
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (!userName.equals(nameView.getTag())) {
                                return;
                            }
                            if (user.getNickName().length() > 0) {
                                nameView.setText(user.getNickName());
                            }
                            if (user.getAvatar().getRelativeUrl().length() > 0) {
                                GlideImageLoader.getInstance().loadRelativeImage(getContext(), avatarView, user.getAvatar().getRelativeUrl(), 1);
                            }
                        }
                    }));
                }
            });
            EMMessage last = conversation.getLastMessage();
            messageView.setText(EaseCommonUtils.getMessageDigest(last, getContext()));
            timeView.setText(DateUtils.getTimestampString(new Date(last.getMsgTime())));
            int unread = conversation.getUnreadMsgCount();
            unreadView.setText(String.valueOf(unread));
            unreadView.setVisibility(unread > 0 ? VISIBLE : GONE);
        }
    }
}
