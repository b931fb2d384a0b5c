/*
 * Shows a team's profile page from a KModelTeam.KTeamDetail read out of the activity's intent
 * extras. It displays the name, intro, leaders and up to four members, and switches the edit,
 * follow and management controls by role: admin, member or outsider. One onClick switch either
 * opens other activities or sends network requests to quit, apply, update the intro or toggle
 * follow. Successful responses replace the immutable teamDetail with a rebuilt copy, broadcast it
 * through EventCenter, and post view changes through ThreadPool.runInUiThread. Results from the
 * intro editor (227) and the invite screen (108) come back through onActivityResult.
 */
package unnamed;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.EditBInfoActivity;
import com.belnora.zyj.ui.activity.FullScreenActivity;
import com.belnora.zyj.ui.activity.RecruitmentSquareActivity;
import com.belnora.zyj.ui.activity.TeamMembersActivity;

import java.util.List;

import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelTeam;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

/**
 * 医家号资料，显示改医家号下的信息，成员和其它介绍
 * 
 */
public class TeamInfoPage extends BasePage implements View.OnClickListener {

    private NTTextView nameText;

    private NTTextView introText;

    /**
     * Made visible once at least one leader exists; nothing on this page hides it again.
     */
    private LinearLayout abilityCircleLayout;

    /**
     * Holds one inflated item per leader and is cleared on each showLeaders call.
     */
    private LinearLayout friendsLayout;

    /**
     * Holds up to four member cells plus one trailing invite or apply cell.
     */
    private LinearLayout membersLayout;

    private NTTextView memberNumText;

    private NTTextView editText;

    private LinearLayout managementLayout;

    /**
     * This and moreMembersLayout both open TeamMembersActivity; they differ only in the boolean
     * "type.page" extra.
     */
    private LinearLayout moreFriendsLayout;

    private LinearLayout moreMembersLayout;

    /** 关注或者取消关注 */
    private NTTextView unfollowText;

    /**
     * Created lazily on the first quit request and reused after that.
     */
    private CommonDialog quitDialog;

    /**
     * Shared by every handler. It stays null until init finds it in the extras, and it is replaced
     * with a rebuilt protobuf copy after follow and intro updates, so later handlers read the
     * updated state.
     */
    private KModelTeam.KTeamDetail teamDetail;

    /**
     * BasePage inflates layout_team_info for this page.
     */
    public TeamInfoPage(Context context) {
        super(context, R.layout.layout_team_info);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        // The listener passed here opens the options menu; admins and members get a second, quit
        // option, while others get only the return option.
        TitleBar menu = new TitleBar(context, "医家号资料", null, null, null, null, null, null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The null check lets the menu open with just the return option when no detail was
                // loaded.
                if (teamDetail != null && (teamDetail.getAdmin() || teamDetail.getMember())) {
                    showReturnOptions(new String[] { "返回医家号", "退出医家号" });
                } else {
                    showReturnOptions(new String[] { "返回医家号" });
                }
            }
        }, null);
        menu.setRightIcon(R.drawable.icon_menu_more);
        menu.build();

        return menu;
    }

    /**
     * The confirm callback matches the selected label by exact string equality, so these labels
     * must equal the strings passed in from createTitleBar.
     */
    private void showReturnOptions(String[] options) {
        AlertDialogs.showRadioMenu(getBaseActivity(), "", options, new AlertDialogs.SelectionListener() {

            @Override
            public void confirm(String selected) {
                if (selected.equals("返回医家号")) {
                    getBaseActivity().finish();
                } else if (selected.equals("退出医家号")) {
                    showQuitDialog();
                }
            }
        }, null);
    }

    /**
     * Both button listeners are set again on every call. The confirm button reads teamDetail when
     * clicked, so it quits whichever team is current at that moment.
     */
    private void showQuitDialog() {
        if (quitDialog == null) {
            quitDialog = new CommonDialog(context);
        }

        quitDialog.setMessage("退出医家号？");

        quitDialog.setButtonTwo("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissQuitDialog();
                quitTeam(teamDetail.getTeamId());
            }
        });
        quitDialog.setButtonOne("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissQuitDialog();
            }
        });
        quitDialog.show();
    }

    /**
     * Checking isShowing avoids dismissing a dialog that was never created or is already closed.
     */
    private void dismissQuitDialog() {
        if (quitDialog != null && quitDialog.isShowing()) {
            quitDialog.dismiss();
        }
    }

    /**
     * Success requires a zero client code, a zero server code and a non-null response. Only then
     * is event 10136 broadcast with a null payload and the activity finished. Any other outcome
     * goes to PageUtil.showNetworkError.
     */
    private void quitTeam(String teamId) {
        KModelTeam.CSQuitTeam cs = KModelTeam.CSQuitTeam.newBuilder().setTeamId(teamId).build();
        NetworkEngine.getInstance().sendItemWithFlags(KCore.ECmd.Cmd_CSQuitTeam, cs, 8, false, new NetworkCallback() {

            @Override
            public void onFinish(int reqId, KCore.ECmd cmd, int errCode, int serverErrCode, String errMsg, GeneratedMessage msg) {
                if (errCode == 0 && serverErrCode == 0 && msg != null) {
                    // When context is null, the broadcast and finish are both skipped.
                    if (context != null) {
                        EventCenter.getInstance().notify(null, 10136, new Object[] { null });
                        getBaseActivity().finish();
                    }
                } else {
                    PageUtil.showNetworkError(errCode, serverErrCode, errMsg, true);
                }
            }
        });
    }

    /**
     * The detail from getShowIdItent wins; the page's own intent is consulted only when that first
     * lookup yields null.
     */
    @Override
    protected void init(Intent intent) {
        super.init(intent);

        if (getBaseActivity().getShowIdItent() != null) {
            teamDetail = (KModelTeam.KTeamDetail) getBaseActivity().getShowIdItent().getExtras().get("KTeamDetail");
        }
        if (teamDetail == null) {
            teamDetail = (KModelTeam.KTeamDetail) getBaseActivity().getIntent().getExtras().get("KTeamDetail");
        }

        // bindViews must run first, because refreshViews writes into the fields it assigns.
        bindViews();
        refreshViews();
    }

    /**
     * Only the post-activity and recruitment icons get listeners here. The other listeners are
     * attached in refreshViews, after the detail is known to be non-null.
     */
    private void bindViews() {
        nameText = (NTTextView) view.findViewById(R.id.tv_name);
        introText = (NTTextView) view.findViewById(R.id.tv_intro);
        abilityCircleLayout = (LinearLayout) view.findViewById(R.id.ll_ability_circle);
        friendsLayout = (LinearLayout) view.findViewById(R.id.ll_friends);
        membersLayout = (LinearLayout) view.findViewById(R.id.ll_members);
        memberNumText = (NTTextView) view.findViewById(R.id.tv_member_num);

        editText = (NTTextView) view.findViewById(R.id.tv_edit);
        moreFriendsLayout = (LinearLayout) view.findViewById(R.id.ll_more_friends);
        moreMembersLayout = (LinearLayout) view.findViewById(R.id.ll_more_members);
        unfollowText = (NTTextView) view.findViewById(R.id.tv_unfollow);

        ImageView postActivity = (ImageView) view.findViewById(R.id.iv_post_activity);
        ImageView recruitmentManagement = (ImageView) view.findViewById(R.id.iv_recruitment_management);
        managementLayout = (LinearLayout) view.findViewById(R.id.ll_management);

        LinearLayout chatSettingsLayout = (LinearLayout) view.findViewById(R.id.ll_chat_settings);

        postActivity.setOnClickListener(this);
        recruitmentManagement.setOnClickListener(this);
    }

    /**
     * An early return on a null detail also leaves the edit, more and follow controls without
     * click listeners. For an admin, edit and management are shown. For a member, both are gone.
     * For an outsider, the follow button is shown. The follow control is INVISIBLE rather than
     * GONE for admins and members, so it keeps its layout space.
     */
    private void refreshViews() {
        if (teamDetail == null) {
            return;
        }
        nameText.setText(teamDetail.getName());
        introText.setText(teamDetail.getIntro());

        showLeaders(teamDetail.getLeadersList());
        showMembers(teamDetail.getMembersList());

        editText.setOnClickListener(this);
        moreFriendsLayout.setOnClickListener(this);
        moreMembersLayout.setOnClickListener(this);

        unfollowText.setOnClickListener(this);

        if (teamDetail.getAdmin()) {
            editText.setVisibility(View.VISIBLE);
            unfollowText.setVisibility(View.INVISIBLE);
            managementLayout.setVisibility(View.VISIBLE);
        } else if (teamDetail.getMember()) {
            editText.setVisibility(View.GONE);
            unfollowText.setVisibility(View.INVISIBLE);
            managementLayout.setVisibility(View.GONE);
        } else {
            editText.setVisibility(View.GONE);
            unfollowText.setVisibility(View.VISIBLE);
            // Passing false sets the initial label without a toast.
            updateFollowButton(false);
            managementLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The label names the action opposite to the current state: a followed team shows the unfollow
     * text, an unfollowed one shows the follow text. The toast appears only when showToast is
     * true, which happens after a toggle.
     */
    private void updateFollowButton(boolean showToast) {
        if (teamDetail.getFollowed()) {
            if (showToast) {
                ToastUtil.showToast(context, "已关注");
            }
            unfollowText.setText("取消关注");
        } else {
            if (showToast) {
                ToastUtil.showToast(context, "已取消关注");
            }
            unfollowText.setText("关注");
        }
    }

    /**
     * Passes the relative URL and mode 3 straight through to GlideImageLoader.
     */
    private void loadAvatar(String uri, NtBorderImageView avatarImage) {
        GlideImageLoader.getInstance().loadRelativeImage(context, avatarImage, uri, 3);
    }

    /**
     * Removing old views first keeps repeated calls from adding leaders twice.
     */
    private void showLeaders(List<KRegist.KUserId> leadersList) {
        friendsLayout.removeAllViews();

        if (leadersList.size() > 0) {
            abilityCircleLayout.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < leadersList.size(); i++) {
            LinearLayout view = (LinearLayout) ViewInflater.inflate(R.layout.layout_members_list_item, null);
            NtBorderImageView iv_avatar = (NtBorderImageView) SkinManager.findView(view, R.id.iv_avatar);
            iv_avatar.setCoverTyoe(2);
            NTTextView tv_name = (NTTextView) SkinManager.findView(view, R.id.tv_name);
            KRegist.KUserId leader = leadersList.get(i);

            loadAvatar(leader.getAvatar().getRelativeUrl(), iv_avatar);
            tv_name.setText(leader.getNickName());

            // -2 is LayoutParams.WRAP_CONTENT for both width and height, with a fixed 20-pixel
            // left margin.
            LinearLayout.LayoutParams membersParams = new LinearLayout.LayoutParams(-2, -2);
            membersParams.leftMargin = 20;
            membersParams.leftMargin = 20;
            friendsLayout.addView(view, membersParams);
        }
    }

    /**
     * The count text is set only when the count is positive; with zero members, the layout's own
     * text stays.
     */
    private void showMembers(List<KRegist.KUserId> membersList) {
        KModelTeam.KTeamSum teamSum = teamDetail.getTeamSum();

        if (teamSum.getMemberCount() > 0) {
            memberNumText.setText(teamSum.getMemberCount() + "人");
        }

        membersLayout.removeAllViews();

        int int_margin = 0;
        // Splits the screen width, minus 55dp of padding, into five equal cells: four members plus
        // the invite or apply cell. Example: a 1080px screen at density 3 gives 55dp = 165px, so
        // (1080 - 165 - 0) / 5 = 183px per cell.
        int int_size = (AppConfig.SCREEN_WIDTH - ImageUtils2.dpToPx(context, 55.0F) - int_margin) / 5;

        // 最多显示4个成员
        int int_memeber_size_max = 4;
        // Caps the loop at the list size, so two members give two iterations and an empty list
        // gives none.
        if (membersList.size() < int_memeber_size_max) {
            int_memeber_size_max = membersList.size();
        }

        for (int i = 0; i < int_memeber_size_max; i++) {
            LinearLayout view = (LinearLayout) ViewInflater.inflate(R.layout.layout_members_list_item, null);
            NtBorderImageView iv_avatar = (NtBorderImageView) SkinManager.findView(view, R.id.iv_avatar);
            iv_avatar.setCoverTyoe(2);
            NTTextView tv_name = (NTTextView) SkinManager.findView(view, R.id.tv_name);
            KRegist.KUserId member = membersList.get(i);

            loadAvatar(member.getAvatar().getRelativeUrl(), iv_avatar);
            tv_name.setText(member.getNickName());

            LinearLayout.LayoutParams membersParams = new LinearLayout.LayoutParams(int_size, -2);
            membersParams.rightMargin = ImageUtils2.dpToPx(context, 0);
            membersLayout.addView(view, membersParams);
        }

        // The trailing invite or apply cell is always added, even when no members are shown.
        LinearLayout view = (LinearLayout) ViewInflater.inflate(R.layout.layout_team_apply_item, null);
        Button bt_apply = (Button) SkinManager.findView(view, R.id.bt_invite);
        NTTextView tv_apply = (NTTextView) SkinManager.findView(view, R.id.tv_invite);

        // 显示激请或者申请
        if (teamDetail.getMember() || teamDetail.getAdmin()) {
            tv_apply.setText("邀请");
        } else {
            tv_apply.setText("申请加入");
        }
        LinearLayout.LayoutParams membersParams = new LinearLayout.LayoutParams(int_size, -2);
        membersParams.rightMargin = ImageUtils2.dpToPx(context, 0);

        // Both the button and its text lead to onInviteClicked.
        bt_apply.setOnClickListener(this);
        tv_apply.setOnClickListener(this);

        membersLayout.addView(view, membersParams);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each case is keyed by the clicked view's id; ids without a case are ignored.
        switch (id) {
        case R.id.iv_post_activity:
            // Opens a web view whose URL comes from IpPlot.getApplyUrl run through
            // NetworkEngine.getDoUrl2.
            String url = NetworkEngine.getDoUrl2(IpPlot.getApplyUrl());
            ActivityUtil2.openWebView(context, false, "发布活动", url);
            break;
        case R.id.iv_recruitment_management:
            Intent recruitment = new Intent(context, RecruitmentSquareActivity.class);
            // The team id travels under the key "v1".
            recruitment.putExtra("v1", teamDetail.getTeamId());
            ActivityUtil.startActivity(context, recruitment);
            break;
        case R.id.ll_more_friends:
            Intent intent = new Intent(context, TeamMembersActivity.class);
            intent.putExtra("KTeamDetail", teamDetail);
            intent.putExtra("type.page", false);
            ActivityUtil.startActivity(context, intent);
            break;
        case R.id.ll_more_members:
            Intent membersIntent = new Intent(context, TeamMembersActivity.class);
            membersIntent.putExtra("KTeamDetail", teamDetail);
            membersIntent.putExtra("type.page", true);
            ActivityUtil.startActivity(context, membersIntent);
            break;
        case R.id.tv_edit:
            // The current intro goes out under "v2". onActivityResult reads the edited text back
            // from that same key when request code 227 returns.
            Intent intro = new Intent(context, EditBInfoActivity.class);
            intro.putExtra("v1", "编辑简介");
            intro.putExtra("v3", "输入简介");
            intro.putExtra("v2", teamDetail.getIntro());
            intro.putExtra("v5", 500);
            // The request code 227 must match the case in onActivityResult.
            ActivityUtil.startActivityResult(getBaseActivity(), intro, 227);
            break;
        case R.id.tv_unfollow:
            toggleFollow();
            break;
        case R.id.bt_invite:
        case R.id.tv_invite:
            onInviteClicked();
            break;
        default:
            break;
        }
    }

    /**
     * Admins and members open FullScreenActivity for result code 108, which requires context to be
     * an Activity because of the cast. Outsiders get an edit dialog prefilled with "我是" followed
     * by their own nickname, and the text they confirm becomes the join reason.
     */
    private void onInviteClicked() {
        // 管理员和普通成员显示邀请
        if (teamDetail.getMember() || teamDetail.getAdmin()) {
            // 邀请
            Intent intent = new Intent(context, FullScreenActivity.class);
            intent.putExtra("fs.vt", 1);
            intent.putExtra("fs.v5", 99);
            intent.putExtra("KTeamDetail", teamDetail);
            ((Activity) context).startActivityForResult(intent, 108);
        }
        // 非成员显示申请加入
        else {
            String defaultNickName = "我是" + NetworkEngine.getInstance().getUserInfo().getNickName();
            AlertDialogs.showEditAlert(context, 0, "申请加入医家号", defaultNickName, false, 50, "取消", new String[] { "确定" }, new AlertDialogs.ConfirmListener() {

                @Override
                public void confirm(String message) {
                    applyToJoin(message);
                }

                @Override
                public void cancel() {
                }
            }, true);
        }
    }

    /**
     * Sends the reason together with the current team id. On success, the tips dialog is shown on
     * the UI thread; on failure, the server's errMsg is shown as a toast.
     */
    private void applyToJoin(String reason) {
        KModelTeam.CSApplyJoinTeam cs = KModelTeam.CSApplyJoinTeam.newBuilder().setReason(reason).setTeamId(teamDetail.getTeamId()).build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSApplyJoinTeam, cs, false, new NetworkCallback() {

            @Override
            public void onFinish(int reqId, KCore.ECmd cmd, int errCode, int serverErrCode, String errMsg, GeneratedMessage msg) {
                if (errCode == 0 && serverErrCode == 0 && msg != null) {
                    final KModelTeam.SCApplyJoinTeam sc = (KModelTeam.SCApplyJoinTeam) msg;
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                        public void run() {
                            showTips();
                        }

                    }));
                } else {
                    ToastUtil.showToast(context, errMsg);
                }
            }
        });
    }

    /**
     * Both listener methods are empty, so the single confirm button only closes the dialog.
     */
    private void showTips() {
        AlertDialogs.showButtonAlert(context, 0, "提交成功", context.getResources().getString(R.string.apply_tips), "确定", null, new AlertDialogs.ConfirmListener() {

            public void cancel() {
            }

            public void confirm(String message) {
            }
        });
    }

    /**
     * Sends the current followed state and trusts the callback's value as the new one. For
     * example, with followed=true the engine is given true; a callback of false rebuilds
     * teamDetail as unfollowed, broadcasts a KTeam summary as event 10070, and then updates the
     * label to the follow text with the unfollowed toast.
     */
    private void toggleFollow() {
        boolean status = teamDetail.getFollowed();
        FollowEngine.getInstance().followTeam2(teamDetail.getTeamId(), status, new FollowEngine.FollowResultCallback() {

            @Override
            public void onFollowResult(boolean followed) {
                teamDetail = KModelTeam.KTeamDetail.newBuilder(teamDetail).setFollowed(followed).build();
                // Copies id, content, name, intro, logo and background from the updated detail
                // into a KTeam for listeners of event 10070.
                KModelTeam.KTeam community = KModelTeam.KTeam.newBuilder().setTeamId(teamDetail.getTeamId()).setContent(teamDetail.getContent())
                        .setName(teamDetail.getName()).setIntro(teamDetail.getIntro()).setLogo(teamDetail.getLogo())
                        .setFollowed(followed).setBg(teamDetail.getBg()).build();
                EventCenter.getInstance().notify(null, 10070, new Object[] { community });
                ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                    @Override
                    public void run() {
                        updateFollowButton(true);
                    }
                }));
            }
        });
    }

    /**
     * Only RESULT_OK with non-null data is handled; cancelled or empty results are dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode && data != null) {
            switch (requestCode) {
            case 227:
                String intro = data.getExtras().getString("v2");
                updateIntro(teamDetail.getTeamId(), intro);
                break;
            case 108:
                handleInviteResult(resultCode, data);
                break;
            default:
                break;
            }
        }
    }

    /**
     * The local detail changes only after the server confirms. The whole updated detail is then
     * broadcast as event 10069, and the intro text is set on the UI thread.
     */
    private void updateIntro(String teamId, final String intro) {
        KModelTeam.CSUpdateTeam cs = KModelTeam.CSUpdateTeam.newBuilder().setTeamId(teamId).setIntro(intro).build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSUpdateTeam, cs, false, new NetworkCallback() {

            @Override
            public void onFinish(int reqId, KCore.ECmd cmd, int errCode, int serverErrCode, String errMsg, GeneratedMessage msg) {
                if (errCode == 0 && serverErrCode == 0 && msg != null) {
                    teamDetail = KModelTeam.KTeamDetail.newBuilder(teamDetail).setIntro(intro).build();
                    EventCenter.getInstance().notify(null, 10069, new Object[] { teamDetail });
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {

                        @Override
                        public void run() {
                            introText.setText(intro);
                        }
                    }));
                } else {
                    PageUtil.showNetworkError(errCode, serverErrCode, errMsg, true);
                }
            }
        });
    }

    /**
     * Uses the team returned in the result extras, not the page's field. The share type defaults
     * to 7 when "fs.v3" is missing. An empty logo URL shares the app icon with a null URL;
     * otherwise the logo is loaded first.
     */
    private void handleInviteResult(int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode && data != null) {
            final int type = data.getExtras().getInt("fs.v3", 7);
            final KModelTeam.KTeamDetail team = (KModelTeam.KTeamDetail) data.getExtras().get("KTeamDetail");
            ToastUtil.showLongToast(context, "正在准备邀请...");
            final String logo = team.getLogo().getRelativeUrl();
            if (StringUtils.isEmpty(logo)) {
                //默认的logo
                Bitmap logoImg = ImageUtils2.drawableToBitmap(SkinManager.getInstance().getDrawable(R.drawable.icon));
                ShareUtil.inviteTeamMember2(type, team, logoImg, null, null);
            } else {
                // Loads the logo as a bitmap with mode 4; the share is sent from the callbacks
                // below, not from this method.
                GlideImageLoader.getInstance().loadBitmapWithCallback(context, logo, 4, new SimpleTarget() {

                    @Override
                    public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                        // Glide hands over an untyped resource, which is cast to Bitmap and
                        // forwarded.
                        onBitmapReady((Bitmap) resource, glideAnimation);
                    }

                    public void onBitmapReady(Bitmap logoImg, GlideAnimation<? super Bitmap> glideAnimation) {
                        ShareUtil.inviteTeamMember2(type, team, logoImg, logo, null);
                    }

                    // If the logo fails to load, the invite still goes out, using the app icon and
                    // a null logo URL, as in the empty-logo case.
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        //默认的logo
                        Bitmap logoImg = ImageUtils2.drawableToBitmap(SkinManager.getInstance().getDrawable(R.drawable.icon));
                        ShareUtil.inviteTeamMember2(type, team, logoImg, null, null);
                    }

                });
            }
        }
    }

}
