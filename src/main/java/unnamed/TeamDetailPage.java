/*
 * Runs a team's detail screen: a header with background, logo, name, follow and visit counts and
 * up to six member avatars, a swipeable set of tab fragments, and a bottom bar that depends on
 * whether the viewer is admin, member or neither. init reads a KTeamDetail from an intent, builds
 * the tabs and then fills the header. The teamDetail field is the shared state that clicks, the
 * share flow and the event observer read and replace. The share button starts an activity for
 * result, and its answer flows through onActivityResult, onShareResult, shareTeam and
 * startEditTopic, while events registered in onCreate keep teamDetail and the views current until
 * onDestroy.
 */
package unnamed;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.EditTopicActivity;
import com.belnora.zyj.ui.activity.FullScreenActivity;
import com.belnora.zyj.ui.activity.TakeTopicActivity;
import com.belnora.zyj.ui.activity.TeamInfoActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelTeam;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;
import uilib.pages.scrollablelayoutlib.RecipelTabViewGroup;
import uilib.pages.scrollablelayoutlib.ScrollableLayout;
import uilib.pages.scrollablelayoutlib.TTHomeViewPager;

/**
 * The page is its own click listener: bindViews attaches it to the header and bottom-bar views,
 * and onClick dispatches on the view id.
 */
public class TeamDetailPage extends BasePage implements View.OnClickListener {


    //head
    private LinearLayout backgroundLayout;
    private NtBorderImageView logoImage;
    private NTTextView nameText;
    private NTTextView sumText;
    private LinearLayout membersLayout;

    /**
     * A protobuf message, so it is never edited in place; every update below builds a modified
     * copy with newBuilder and assigns it back to this field.
     */
    private KModelTeam.KTeamDetail teamDetail;

    //bottom bar
    private LinearLayout bottomLayout;
    private TextView followText;
    /**
     * Shown instead of bottomLayout when the viewer is an admin or a member; updateBottomBar keeps
     * exactly one of the two visible.
     */
    private LinearLayout memberBottomLayout;
    private LinearLayout postLayout;

    private RecipelTabViewGroup recipelTabViewGroup;
    private TTHomeViewPager viewPager;
    private List<BaseFragment> fragments;
    private ScrollableLayout scrollableLayout;
    /**
     * Stays null unless the team has offering jobs, because only then is the job fragment created
     * in setupTabs.
     */
    private TeamOfferingFragment jobTab;

    /**
     * Handed to the pager adapter in setupTabs, which hosts the tab fragments with it.
     */
    private FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every id registered here is handled in observer. observer is removed again in
        // onDestroy.
        EventCenter.getInstance().addListener(10069, observer);
        EventCenter.getInstance().addListener(10070, observer);
        EventCenter.getInstance().addListener(10012, observer);
        EventCenter.getInstance().addListener(10136, observer);
        EventCenter.getInstance().addListener(10133, observer);
    }

    public TeamDetailPage(Context context, FragmentManager fragmentManager) {
        super(context, R.layout.layout_team_detail);
        this.fragmentManager = fragmentManager;

    }

    @Override
    public BaseTitleBar createTitleBar() {
        return new TitleBar(context);
    }

    @Override
    protected void init(Intent intent) {
        super.init(intent);
        // The team is read first from the extras of the intent returned by getShowIdItent, and the
        // activity's own intent is used only when that gives nothing.
        if (getBaseActivity().getShowIdItent() != null) {
            this.teamDetail = (KModelTeam.KTeamDetail) getBaseActivity().getShowIdItent().getExtras().get("KTeamDetail");
        }
        if (this.teamDetail == null) {
            this.teamDetail = (KModelTeam.KTeamDetail) getBaseActivity().getIntent().getExtras().get("KTeamDetail");
        }
        // setupTabs must run before refreshHeader: it binds the header views and assigns
        // scrollableLayout, which updateBottomBar pads.
        setupTabs();
        refreshHeader();
    }


    private void setupTabs() {
        bindViews();
        viewPager = (TTHomeViewPager) view.findViewById(R.id.sweep_view_pager);
        // Keeps up to two pages on each side of the current one alive, so with four tabs every
        // fragment keeps its state while the user swipes.
        viewPager.setOffscreenPageLimit(2);
        recipelTabViewGroup = (RecipelTabViewGroup) view.findViewById(R.id.top_tab_view);

        // Tapping a tab title drives the pager, and onPageSelected below drives the tab highlight
        // back, so both stay on the same index.
        recipelTabViewGroup.setChoosePageListener(new RecipelTabViewGroup.PageChooseListener() {
            @Override
            public void onPageChoose(int index) {
                viewPager.setCurrentItem(index, true);
            }
        });

        // Titles are added under the same conditions and in the same order as the fragments below,
        // so title i always names fragment i. For example, zero jobs and three activities give
        // three tabs: articles, activities, intro.
        ArrayList<String> tabTitles = new ArrayList<>();
        tabTitles.add("文章");
        if (teamDetail.getTeamSum().getOfferingJob() > 0) {
            tabTitles.add("招聘");
        }
        if (teamDetail.getTeamSum().getActionCount() > 0) {
            tabTitles.add("活动");
        }
        tabTitles.add("简介");
        recipelTabViewGroup.setTabTitles(tabTitles);

        scrollableLayout = (ScrollableLayout) view.findViewById(R.id.scrollableLayout);

        fragments = new ArrayList<>();
        TeamTopicFragment freeTab = TeamTopicFragment.newInstance(teamDetail);
        fragments.add(freeTab);
        if (teamDetail.getTeamSum().getOfferingJob() > 0) {
            jobTab = TeamOfferingFragment.newInstance(teamDetail);
            fragments.add(jobTab);
        }
        if (teamDetail.getTeamSum().getActionCount() > 0) {
            TeamActivityFragment activityTeam = TeamActivityFragment.newInstance(teamDetail);
            fragments.add(activityTeam);
        }

        TeamIntroFragment introTab = TeamIntroFragment.newInstance(teamDetail);
        fragments.add(introTab);
        // The scroll helper needs a current fragment before any swipe happens, and no
        // page-selected callback fires for the first page when it is first shown.
        scrollableLayout.getHelper().setCurrentFragment(fragments.get(0));
        RecipelPagerAdapter adapter = new RecipelPagerAdapter(fragmentManager, fragments);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Tells the scrollable header which fragment's list now scrolls with it, then
                // moves the tab highlight to match.
                scrollableLayout.getHelper().setCurrentFragment(fragments.get(position));
                recipelTabViewGroup.selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private void bindViews() {
        backgroundLayout = (LinearLayout) view.findViewById(R.id.ll_bg);
        logoImage = (NtBorderImageView) view.findViewById(R.id.iv_logo);
        logoImage.setCoverTyoe(3);
        nameText = (NTTextView) view.findViewById(R.id.tv_name);
        sumText = (NTTextView) view.findViewById(R.id.tv_sum);
        membersLayout = (LinearLayout) view.findViewById(R.id.ll_members);
        ImageView leftTopReturn = (ImageView) view.findViewById(R.id.left_top_return);
        ImageView shareBtn = (ImageView) view.findViewById(R.id.iv_share);
        bottomLayout = (LinearLayout) view.findViewById(R.id.ll_bottom);
        followText = (TextView) view.findViewById(R.id.tv_follow);
        LinearLayout applyLayout = (LinearLayout) view.findViewById(R.id.ll_apply);
        memberBottomLayout = (LinearLayout) view.findViewById(R.id.ll_bottom1);
        postLayout = (LinearLayout) view.findViewById(R.id.ll_post);
        LinearLayout chatLayout = (LinearLayout) view.findViewById(R.id.ll_chat);
        LinearLayout moreLayout = (LinearLayout) view.findViewById(R.id.ll_more);

        // Back, share, name, summary, logo, apply, post, chat and more all route to onClick.
        // followText gets no listener here because FollowEngine binds it in updateBottomBar.
        leftTopReturn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        nameText.setOnClickListener(this);
        sumText.setOnClickListener(this);

        logoImage.setOnClickListener(this);
        applyLayout.setOnClickListener(this);
        postLayout.setOnClickListener(this);
        chatLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
    }

    /**
     * Does nothing when no team was found in the intents.
     */
    private void refreshHeader() {
        if (teamDetail == null) {
            return;
        }
        loadBackgroundDrawable(teamDetail.getBg().getRelativeUrl(), backgroundLayout, 2);
        loadLogoImage(teamDetail.getLogo().getRelativeUrl(), logoImage);
        nameText.setText(teamDetail.getName());
        // The counts are joined into one string, e.g. 12 follows and 340 visits read "12关注 340访问";
        // refreshFollowCount writes the same format.
        sumText.setText(teamDetail.getTeamSum().getFollowCount() + "关注 " + teamDetail.getTeamSum().getPvCount() + "访问");
        showMembers(getAllMembers());
        updateBottomBar();
    }


    /**
     * Admin is tested before member, so a viewer who is both gets the admin layout with the post
     * button.
     */
    private void updateBottomBar() {
        if (teamDetail.getAdmin()) {
            bottomLayout.setVisibility(View.GONE);
            memberBottomLayout.setVisibility(View.VISIBLE);
            // Every branch pads the bottom of the scroll area by 50dp so the last rows are not
            // hidden under whichever bar is shown.
            scrollableLayout.setPadding(0, 0, 0, ImageUtils2.dpToPx(context, 50.0F));
            // Only admins get the post button made visible here; the member branch leaves it as it
            // already is.
            postLayout.setVisibility(View.VISIBLE);
        } else if (teamDetail.getMember()) {
            bottomLayout.setVisibility(View.GONE);
            memberBottomLayout.setVisibility(View.VISIBLE);
            scrollableLayout.setPadding(0, 0, 0, ImageUtils2.dpToPx(context, 50.0F));
        } else {
            // Non-members see the follow bar, and FollowEngine wires followText to the team's
            // current followed flag.
            bottomLayout.setVisibility(View.VISIBLE);
            memberBottomLayout.setVisibility(View.GONE);
            FollowEngine.bindTeamDetailFollow(teamDetail, teamDetail.getFollowed(), followText);
            scrollableLayout.setPadding(0, 0, 0, ImageUtils2.dpToPx(context, 50.0F));
        }
    }

    /**
     * Returns an empty list rather than null when no team is loaded.
     */
    private List<KRegist.KUserId> getAllMembers() {
        List<KRegist.KUserId> members = new ArrayList<>();
        if (teamDetail == null) {
            return members;
        }

        // Leaders are added before ordinary members, so they fill the avatar slots first. With 2
        // leaders and 7 members, 9 entries result and the header shows both leaders and the first
        // 4 members.
        members.addAll(teamDetail.getLeadersList());
        members.addAll(teamDetail.getMembersList());
        return members;
    }

    private void showMembers(List<KRegist.KUserId> members) {
        if (members == null || members.size() <= 0) {
            membersLayout.setVisibility(View.GONE);
        }
        // Clearing first lets the method be called again without duplicating avatars or the tail
        // view.
        membersLayout.removeAllViews();

        int childSize = ImageUtils2.dpToPx(context, 25.0F);
        // at most six avatars are shown
        int count = members.size();
        if (count > 6) {
            count = 6;
        }
        // Each avatar is a 25dp square with a 5dp right margin, loaded from the member's relative
        // avatar URL.
        for (int i = 0; i < count; i++) {
            LinearLayout _member = (LinearLayout) ViewInflater.inflate(R.layout.layout_team_members_list_item, null);
            NtBorderImageView imageView = (NtBorderImageView) SkinManager.findView(_member, R.id.iv_avatar);
            imageView.setCoverTyoe(2);
            loadBgImage(members.get(i).getAvatar().getRelativeUrl(), imageView);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(childSize, childSize);
            param.rightMargin = ImageUtils2.dpToPx(context, 5);
            membersLayout.addView(_member, param);
        }

        // The tail view is appended after the avatars whether or not any avatar was added.
        LinearLayout arrow = (LinearLayout) ViewInflater.inflate(R.layout.layout_team_detail_menber_tail, null);
        membersLayout.addView(arrow);

        // The whole avatar row is one click target that opens the team info screen with the
        // current teamDetail, the same screen as the name and summary clicks.
        membersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TeamInfoActivity.class);
                intent.putExtra("KTeamDetail", teamDetail);
                ActivityUtil.startActivity2(context, intent);
            }
        });
    }

    /**
     * Used for the member avatars; like loadLogoImage it delegates to GlideImageLoader and differs
     * only in the mode value passed.
     */
    private void loadBgImage(String relativeUrl, NtBorderImageView imageView) {
        GlideImageLoader.getInstance().loadRelativeImage(context, imageView, relativeUrl, 4);
    }

    private void loadLogoImage(String relativeUrl, NtBorderImageView imageView) {
        GlideImageLoader.getInstance().loadRelativeImage(context, imageView, relativeUrl, 3);
    }

    /**
     * Loads the image as a bitmap instead of into an ImageView, because the target is a layout
     * background.
     */
    private void loadBackgroundDrawable(String relativeUrl, View bgLayout, int type) {
        GlideImageLoader.getInstance().loadRelativeBitmap(context, relativeUrl, type, new SimpleTarget() {
            @Override
            public void onResourceReady(Object resource, GlideAnimation transition) {
                // The untyped SimpleTarget hands over an Object, which is cast to Bitmap and
                // applied as the background of the given layout.
                onBitmapReady((Bitmap) resource, transition);
            }

            public void onBitmapReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                bgLayout.setBackgroundDrawable(ImageUtils2.bitmapToDrawable(bitmap));
            }

            // On failure the background is left as it was; nothing replaces it.
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_logo: {
                // With no logo there is nothing to enlarge, so the tap is ignored.
                if (StringUtils.isEmpty(teamDetail.getLogo().getRelativeUrl())) {

                    return;
                }
                Intent intent = new Intent(context, FullScreenActivity.class);
                intent.putExtra("fs.vt", 4);
                intent.putExtra("obj1", teamDetail.getLogo().getRelativeUrl());
                // The full-screen viewer receives both the relative path and the absolute path
                // built from it by BitmapCacheManager.
                String url = BitmapCacheManager.toAbsolutePath(teamDetail.getLogo().getRelativeUrl());
                intent.putExtra("obj2", url);
                ActivityUtil.startActivity2(context, intent);
                break;
            }
            case R.id.ll_apply: {
                showApplyDialog();
                break;
            }
            case R.id.ll_post: {
                Intent intent = new Intent(context, TakeTopicActivity.class);
                intent.putExtra("v4", teamDetail.getName());
                intent.putExtra("type.page", 3);
                ActivityUtil.startActivity2(context, intent);
                break;
            }
            case R.id.ll_more: {
                Intent intent = new Intent(context, TeamInfoActivity.class);
                intent.putExtra("KTeamDetail", teamDetail);
                ActivityUtil.startActivity2(context, intent);
                break;
            }
            case R.id.left_top_return:
                getBaseActivity().finish();
                break;

            case R.id.iv_share:
                // The share picker is started for a result on the hosting Activity, which requires
                // context to be an Activity; the answer comes back through onActivityResult with
                // request code 108.
                Intent intent = new Intent(context, FullScreenActivity.class);
                intent.putExtra("fs.vt", 1);
                intent.putExtra("fs.v5", 107);
                intent.putExtra("KTeamDetail", teamDetail);
                ((Activity) context).startActivityForResult(intent, 108);
                break;
            // Name and summary share one case and open the team info screen, as the avatar row and
            // the more button do.
            case R.id.tv_name:
            case R.id.tv_sum: {
                Intent teamInfoIntent = new Intent(context, TeamInfoActivity.class);
                teamInfoIntent.putExtra("KTeamDetail", teamDetail);
                ActivityUtil.startActivity2(context, teamInfoIntent);
                break;
            }
            default:
                break;
        }
    }


    private void showApplyDialog() {
        // The dialog is prefilled with "我是" followed by the signed-in user's nickname, which the
        // user may edit before confirming.
        String defaultReason = "我是" + NetworkEngine.getInstance().getUserInfo().getNickName();
        AlertDialogs.showEditAlert(context, 0, "申请加入医家号", defaultReason, false, 50,
                "取消",
                new String[]{"确定"}, new AlertDialogs.ConfirmListener() {
                    @Override
                    public void confirm(String text) {
                        // Whatever text is in the field at confirm time is sent as the join
                        // reason; cancel does nothing.
                        applyToJoin(text);
                    }

                    @Override
                    public void cancel() {

                    }
                }, true);
    }

    private void applyToJoin(String reason) {
        // The request carries only the reason and the team id taken from the current teamDetail.
        KModelTeam.CSApplyJoinTeam request = KModelTeam.CSApplyJoinTeam.newBuilder().setReason(reason).setTeamId(teamDetail.getTeamId()).build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSApplyJoinTeam, request, false, new NetworkCallback() {
            @Override
            public void onFinish(int id, KCore.ECmd cmd, int errorCode, int retCode, String errorMsg, GeneratedMessage protoBuf) {
                // Success needs all three: no transport error, a zero return code and a response
                // message; anything else goes to the error branch.
                if (errorCode == 0 && retCode == 0 && protoBuf != null) {
                    KModelTeam.SCApplyJoinTeam item = (KModelTeam.SCApplyJoinTeam) protoBuf;
                    // The network callback posts the confirmation dialog through runInUiThread
                    // rather than showing it from the callback directly.
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialogs.showButtonAlert(context, 0, "提交成功", context.getResources().getString(R.string.apply_tips),
                                    "确定", null, new AlertDialogs.ConfirmListener() {
                                        @Override
                                        public void cancel() {

                                        }

                                        @Override
                                        public void confirm(String text) {

                                        }
                                    });
                        }
                    }));
                } else {
                    // Failures are reported through PageUtil with the raw codes and message; the
                    // page state is not changed.
                    PageUtil.showNetworkError(errorCode, retCode, errorMsg, true);
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the share request started from the share button is handled here; other request
        // codes are just passed to the base page.
        if (requestCode == 108) {
            onShareResult(resultCode, data);
        }
    }

    private void onShareResult(int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode && data != null) {
            // Falls back to the default value when the picker returned no share type.
            int shareType = data.getExtras().getInt("fs.v3", 15);
            // The team comes from the picker's result intent rather than the page field, and is
            // final so the image callbacks below can use it.
            final KModelTeam.KTeamDetail _teamDetail = (KModelTeam.KTeamDetail) data.getExtras().get("KTeamDetail");
            ToastUtil.showToast(context, "正在准备分享...");
            // An empty logo URL skips loading and shares the app icon with a null URL; otherwise
            // the logo is loaded first and shared once it is ready.
            String imageUrl = _teamDetail.getLogo().getRelativeUrl();
            if (StringUtils.isEmpty(imageUrl)) {
                Bitmap defaultImage = ImageUtils2.drawableToBitmap(SkinManager.getInstance().getDrawable(R.drawable.icon));
                shareTeam(shareType, _teamDetail, defaultImage, null);
            } else {
                GlideImageLoader.getInstance().loadRelativeBitmap(context, imageUrl, 4, new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object resource, GlideAnimation transition) {
                        onBitmapReady((Bitmap) resource, transition);
                    }

                    public void onBitmapReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                        shareTeam(shareType, _teamDetail, resource, imageUrl);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        // A failed logo load falls back to the same app icon and null URL as the
                        // empty-URL case, so sharing still goes ahead.
                        Bitmap defaultImage = ImageUtils2.drawableToBitmap(SkinManager.getInstance().getDrawable(R.drawable.icon));
                        shareTeam(shareType, _teamDetail, defaultImage, null);
                    }
                });
            }
        }
    }

    /**
     * The scene, team and image URL are final so the ShareUtil callback can pass the team on to
     * startEditTopic.
     */
    private void shareTeam(final int scene, final KModelTeam.KTeamDetail teamDetail, Bitmap bitmap, final String imageUrl) {
        // Sharing ends by opening the topic editor with the temporary image path produced by
        // ShareUtil.
        ShareUtil.shareTeam2(scene, teamDetail, bitmap, imageUrl, new ShareUtil.ShareCallback() {

            @Override
            public void onCallback(String tempShareImagePath) {
                startEditTopic(teamDetail, tempShareImagePath);
            }
        });
    }

    private void startEditTopic(final KModelTeam.KTeamDetail teamDetail, String teamShareImage) {
        // The editor opens with a fixed title, the temporary share image and share text that
        // ShareTextBuilder builds from the team and that image path.
        Intent intent = new Intent(context, EditTopicActivity.class);
        intent.putExtra("v2", "编辑帖子");
        intent.putExtra("v3", teamShareImage);
        intent.putExtra("v6", ShareTextBuilder.buildTeamShare(teamDetail, teamShareImage));
        ActivityUtil.startActivity2(context, intent);
    }

    /**
     * The field initializer runs during construction, so observer is already non-null when
     * onCreate registers it. Each case moves its view work onto the UI thread through
     * runInUiThread.
     */
    private Observer observer = new Observer() {
        @Override
        public void onNotify(Object sender, int id, Object... args) {
            switch (id) {
                case 10069: {
                    // new team detail: pass it to the intro tab, which is always the last one
                    final KModelTeam.KTeamDetail detail = (KModelTeam.KTeamDetail) args[0];
                    // The field is replaced right away on the notifying thread, while the intro
                    // tab receives the new detail on the UI thread.
                    teamDetail = detail;
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            ((TeamIntroFragment) fragments.get(fragments.size() - 1)).setTeamDetail(detail);
                        }
                    }));
                    break;
                }
                case 10070: {
                    // follow state changed: adjust the follow count
                    final KModelTeam.KTeam kTeam = (KModelTeam.KTeam) args[0];
                    // The followed flag is copied from the event's KTeam before the count is
                    // adjusted, so the rebuilt detail matches the new follow state.
                    teamDetail = KModelTeam.KTeamDetail.newBuilder(teamDetail).setFollowed(kTeam.getFollowed()).build();
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (kTeam.getFollowed()) {
                                KModelTeam.KTeamSum teamSum = teamDetail.getTeamSum();
                                // Following adds one to the follow count and unfollowing subtracts
                                // one, e.g. 12 becomes 13 on follow; only the summary text is
                                // redrawn, through refreshFollowCount.
                                teamSum = KModelTeam.KTeamSum.newBuilder(teamSum).setFollowCount(teamSum.getFollowCount() + 1).build();
                                teamDetail = KModelTeam.KTeamDetail.newBuilder(teamDetail).setTeamSum(teamSum).build();
                                refreshFollowCount();
                            } else {
                                KModelTeam.KTeamSum teamSum = teamDetail.getTeamSum();
                                teamSum = KModelTeam.KTeamSum.newBuilder(teamSum).setFollowCount(teamSum.getFollowCount() - 1).build();
                                teamDetail = KModelTeam.KTeamDetail.newBuilder(teamDetail).setTeamSum(teamSum).build();
                                refreshFollowCount();
                            }
                        }
                    }));
                    break;
                }
                case 10012: {
                    // back to the first tab, reload it and count one more topic
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // The helper is also set to fragment 0 directly here, because no page
                            // change fires when the first page is already shown. This keeps the
                            // scroll helper tied to the first list that was just reloaded.
                            viewPager.setCurrentItem(0, false);
                            recipelTabViewGroup.selectTab(0);
                            BaseFragment fragment = fragments.get(0);
                            // The first fragment reloads its list, and the topic count in
                            // teamDetail goes up by one, though no header text shows that count.
                            fragment.loadData();
                            KModelTeam.KTeamSum teamSum = teamDetail.getTeamSum();
                            teamSum = KModelTeam.KTeamSum.newBuilder(teamSum).setTopicCount(teamSum.getTopicCount() + 1).build();
                            teamDetail = KModelTeam.KTeamDetail.newBuilder(teamDetail).setTeamSum(teamSum).build();
                            scrollableLayout.getHelper().setCurrentFragment(fragments.get(0));
                        }
                    }));

                    break;
                }
                case 10136: {
                    // no longer admin or member
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing both flags makes updateBottomBar take its last branch,
                            // swapping the member bar for the follow bar.
                            teamDetail = KModelTeam.KTeamDetail.newBuilder(teamDetail).setAdmin(false).setMember(false).build();
                            updateBottomBar();
                        }
                    }));

                    break;
                }

                case 10133: {
                    // reload the job tab if it is shown
                    ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // jobTab is null when the team had no offering jobs at setup, so the
                            // event is then ignored.
                            if (null != jobTab) {
                                jobTab.loadData();
                            }
                        }
                    }));

                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Rewrites only the summary text from the current teamDetail, in the same format as
     * refreshHeader, without reloading images or members.
     */
    private void refreshFollowCount() {
        sumText.setText(teamDetail.getTeamSum().getFollowCount() + "关注 " + teamDetail.getTeamSum().getPvCount() + "访问");
    }

    @Override
    public void onDestroy() {
        // Removing the observer here is what keeps events from touching views and fragments after
        // the page is gone.
        super.onDestroy();
        // This undoes the five registrations from onCreate, so no events reach a destroyed page.
        EventCenter.getInstance().remove(observer);
    }
}
