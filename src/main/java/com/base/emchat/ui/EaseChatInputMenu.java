package com.base.emchat.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.SetFastReplyActivity;

/**
 * The chat's input area: the primary menu (text box, quick replies, more, send) over the extend
 * menu grid and the quick-reply list, each of which opens in place of the other.
 */
public class EaseChatInputMenu extends LinearLayout {
    private final LinearLayout primaryMenu;
    private final EditText editText;
    private final EaseChatExtendMenu extendMenu;
    private final EaseChatFastReplyMenu fastReplyMenu;
    private ChatInputMenuListener listener;

    public EaseChatInputMenu(Context context) {
        super(context);
        setOrientation(VERTICAL);

        primaryMenu = new LinearLayout(context);
        primaryMenu.setOrientation(HORIZONTAL);
        editText = new EditText(context);
        primaryMenu.addView(editText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button replyButton = new Button(context);
        replyButton.setText("常用语");
        primaryMenu.addView(replyButton);
        Button moreButton = new Button(context);
        moreButton.setText("+");
        primaryMenu.addView(moreButton);
        Button sendButton = new Button(context);
        sendButton.setText("发送");
        primaryMenu.addView(sendButton);
        addView(primaryMenu, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        extendMenu = new EaseChatExtendMenu(context);
        extendMenu.setNumColumns(4);
        extendMenu.setVisibility(GONE);
        addView(extendMenu, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The two-argument constructor is the one that loads the replies.
        fastReplyMenu = new EaseChatFastReplyMenu(context, null);
        fastReplyMenu.setVisibility(GONE);
        addView(fastReplyMenu, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        fastReplyMenu.registerFastReplyMenuItem(new EaseChatFastReplyMenu.EaseChatFastReplyMenuItemClickListener() {
            @Override
            public void onItemClick(String text) {
                // A chosen reply goes into the text box, to be edited or sent.
                editText.setText(text);
                editText.setSelection(editText.length());
                fastReplyMenu.setVisibility(GONE);
            }

            @Override
            public void onClick(View view) {
                // 新建常用语 opens the replies' page, where they are made
                if (view.getId() == R.id.ll_create_fast_reply) {
                    getContext().startActivity(new Intent(getContext(), SetFastReplyActivity.class));
                }
                fastReplyMenu.setVisibility(GONE);
            }
        });

        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fastReplyMenu.setVisibility(GONE);
                extendMenu.setVisibility(extendMenu.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        replyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                extendMenu.setVisibility(GONE);
                if (fastReplyMenu.getVisibility() != VISIBLE) {
                    fastReplyMenu.refreshFastReplyData();
                }
                fastReplyMenu.setVisibility(fastReplyMenu.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                editText.setText("");
                if (listener != null) {
                    listener.onSendMessage(content);
                }
            }
        });
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    /** Adds an item to the extend menu; call before init(). */
    public void registerExtendMenuItem(int nameRes, int drawableRes, int itemId,
                                       EaseChatExtendMenu.EaseChatExtendMenuItemClickListener listener) {
        extendMenu.registerMenuItem(nameRes, drawableRes, itemId, listener);
    }

    /** Shows the registered extend menu items. */
    public void init() {
        extendMenu.init();
    }

    public void hideExtendMenu() {
        extendMenu.setVisibility(GONE);
        fastReplyMenu.setVisibility(GONE);
    }

    /** Shows or hides the text box row (View.VISIBLE, GONE ...). */
    public void setPrimaryMenuVisible(int visibility) {
        primaryMenu.setVisibility(visibility);
        if (visibility != VISIBLE) {
            hideExtendMenu();
        }
    }

    public interface ChatInputMenuListener {
        void onSendMessage(String content);
    }
}
