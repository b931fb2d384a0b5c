/*
 * Chat settings page. init reads the member list from the host activity's intent, binds the views,
 * and fills a horizontal row with up to four member avatars followed by an invite item. The mute
 * and pin checkboxes are routed to onCheckedChanged, and the clear-chat row to onClick; both
 * handlers branch on the view id. onDestroy removes the observer from the event center.
 */
package com.belnora.zyj.ui.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.base.common.Observer;
import com.belnora.zyj.R;

import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelBase;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

import unnamed.AppConfig;
import unnamed.BasePage;
import unnamed.EventCenter;
import unnamed.GlideImageLoader;
import unnamed.ImageUtils2;
import unnamed.BaseTitleBar;
import unnamed.SkinManager;
import unnamed.TitleBar;
import unnamed.ViewInflater;

/**
 * 聊天设置
 */
public class ChatSetPage extends BasePage implements View.OnClickListener {

    @BindView(R.id.cb_not_receive)
    CheckBox mCheckBoxNotReceive;             // 消息免打扰
    @BindView(R.id.cb_top_chat)
    CheckBox mCheckBoxTopChat;                // 聊天置顶
    @BindView(R.id.ll_members)
    LinearLayout mLinearLayoutMembers;        // 成员列表
    @BindView(R.id.rl_clear_chat)
    RelativeLayout mRelativeLayoutClearChat;

    /**
     * Set from intent extra "v1" in init; it must be non-null, since populateMembers calls size on
     * it.
     */
    private ArrayList<KModelBase.KUserInfo> members;

    public ChatSetPage(Context context) {
        super(context, R.layout.layout_chat_set);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        TitleBar titleBar = new TitleBar(context, "聊天设置", null, null, null, null, null, null, null, null);
        titleBar.init();
        return titleBar;
    }

    @Override
    public void init(Intent intent) {
        // Read from the host activity's intent, not the intent parameter, before super.init; if
        // that intent has no extras, getExtras returns null and this line throws.
        members = (ArrayList<KModelBase.KUserInfo>) getBaseActivity().getIntent().getExtras().get("v1");
        super.init(intent);
        // Binding must come before initMembers, because populateMembers writes into
        // mLinearLayoutMembers.
        ButterKnife.bind(this, view);
        initMembers();
        initListeners();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initMembers() {
        populateMembers(members);
    }

    private void populateMembers(List<KModelBase.KUserInfo> ms) {
        mLinearLayoutMembers.removeAllViews();
        // Each cell gets one fifth of the screen width less 55dp, so four members and the invite
        // item fill one row; for example, 1080px wide at 3x density gives (1080 - 165) / 5 =
        // 183px.
        final int w = (AppConfig.SCREEN_WIDTH - ImageUtils2.dpToPx(context, 55.0F) - 0) / 5;
        int size = ms.size();
        // Only the first four members are shown; an empty list leaves just the invite item.
        if (size > 4) {
            size = 4;
        }

        for (int i = 0; i < size; i++) {
            // Each member gets a fresh item inflated without a parent and added with fixed-width
            // params.
            final LinearLayout view = (LinearLayout) ViewInflater.inflate(R.layout.layout_members_list_item, null);
            NtBorderImageView ntBorderImageView = (NtBorderImageView) SkinManager.findViewById(view, R.id.iv_avatar);
            ntBorderImageView.setCoverTyoe(2);
            NTTextView nTTextView = (NTTextView) SkinManager.findViewById(view, R.id.tv_name);
            final KModelBase.KUserInfo mUserInfo = ms.get(i);
            GlideImageLoader.getInstance().loadRelativeImage(context, ntBorderImageView, mUserInfo.getAvatar().getRelativeUrl(), 4);
            nTTextView.setText(mUserInfo.getNickName());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A zero right margin makes the cells sit edge to edge.
            params.rightMargin = ImageUtils2.dpToPx(context, 0);
            mLinearLayoutMembers.addView(view, params);
        }
        // The invite item is always appended last, with the same width as a member cell.
        final LinearLayout view = (LinearLayout) ViewInflater.inflate(R.layout.layout_team_apply_item, null); // 邀请按钮
        Button btInvite = (Button) SkinManager.findViewById(view, R.id.bt_invite);
        NTTextView tvInvite = (NTTextView) SkinManager.findViewById(view, R.id.tv_invite);
        // Hides the invite label, leaving only the button visible.
        tvInvite.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = ImageUtils2.dpToPx(context, 0);
        btInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

            }
        });
        mLinearLayoutMembers.addView(view, params);
    }

    private Observer observer = new Observer() {

        @Override
        public void onNotify(Object sender, int id, Object... arg) {
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().remove(observer);
    }

    @Override
    @OnClick(R.id.rl_clear_chat)
    public void onClick(View view) {
        // The view id is checked because this handler serves as the page's general click listener.
        if (view.getId() == R.id.rl_clear_chat) {

        }
    }

    /**
     * A single handler serves both checkboxes; the id check below sends mute changes one way and
     * pin changes the other.
     */
    @OnCheckedChanged(value = {R.id.cb_not_receive, R.id.cb_top_chat})
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.cb_not_receive) {

        } else { // 聊天置顶

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initListeners() {
    }
}
