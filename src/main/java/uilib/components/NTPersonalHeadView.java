/*
 * Builds the profile header shown at the top of a user's page. It inflates a layout, binds its
 * views, and fills them from a KUserInfo plus a user summary fetched from the server. bindUserInfo
 * stores the caller's Handler, sends the summary request, fills name, avatar, intro and verify
 * icons, and sets up the column entry; showUserInfo does only the filling, without the handler or
 * the fetch. A successful summary response then fills the counts and column text on the UI thread.
 * onClick dispatches taps by id, either opening another activity with userInfo or signalling the
 * Handler, while setEmptyUserView shows a user-not-found state.
 */
package uilib.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.page.FullScreenPage;
import com.belnora.zyj.ui.activity.ColumnActivity;
import com.belnora.zyj.ui.activity.FullScreenActivity;
import com.belnora.zyj.ui.activity.PersonVerifyActivity;
import com.belnora.zyj.ui.activity.SearchActivity;

import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelBase;
import cyviro.model.KModelCard;

import unnamed.ActivityUtil;
import unnamed.BitmapCacheManager;
import unnamed.GlideImageLoader;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.PageUtil;
import unnamed.PriceFormatter;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.ViewInflater;

/**
 * 个人中心头部视图
 */

public class NTPersonalHeadView extends LinearLayout implements View.OnClickListener {
	// 图像
	@BindView(R.id.user_info_view_info_avatar)
	NtBorderImageView mNtBorderImageView;
	
	// 用户名、标题
	@BindView(R.id.user_info_nickname)
	LinearLayout mLinearLayoutNickName;
	@BindView(R.id.user_info_nickname_value)
	NTTextView mNTTextViewNickName;
	@BindView(R.id.user_info_verify)
	LinearLayout mLinearLayoutVerify;
	
	@BindView(R.id.user_info_techtitle)
	LinearLayout mLinearLayoutTechTitle;
	@BindView(R.id.user_info_techtitle_value)
	NTTextView mNTTextViewTechTitle;
	
	// 动态、关注度、粉丝数
	@BindView(R.id.tv_dynimic)
	NTTextView mNTTextViewDynamic;
	@BindView(R.id.tv_attention)
	NTTextView mNTTextViewAttention;
	@BindView(R.id.view_attention)
	View mViewAttention;
	@BindView(R.id.tv_fans)
	NTTextView mNTTextViewFans;
	@BindView(R.id.view_fans)
	View mViewFans;
	@BindView(R.id.view_card)
	View mViewCard;

	// 顶部：返回、标题、右侧按钮
	@BindView(R.id.left_top_return)
	ImageView mImageReturn;	// 返回
	@BindView(R.id.tv_titile)
	TextView mTextTitile;
	@BindView(R.id.iv_share)
    ImageView mViewShare;
	@BindView(R.id.right_top_follow)
	TextView mTextViewfollow;
	@BindView(R.id.right_top_setting)
	ImageView mImageSetting;

	// 空视图
	@BindView(R.id.post_default_empty)
	View mViewEmpty;
	@BindView(R.id.tv_hint)
	NTTextView mNTTextViewHint;
	
	/* 专栏 */
	@BindView(R.id.ll_column)
	LinearLayout mLinearLayoutColumn;
	@BindView(R.id.tv_column_title)
	NTTextView mNTTextViewColumnTitle;
	@BindView(R.id.tv_column_describe)
	NTTextView mNTTextViewColumnDescribe;
	@BindView(R.id.ll_enter_column)
	LinearLayout mLinearLayoutEnterColumn;
	
	
	/**
	 * Kept from the constructor. onClick casts it to Activity for the return button, so the header
	 * must be created with an Activity context.
	 */
	private Context context;
	/**
	 * Set only by fillUserInfo and null until then. Click handling and both column methods read
	 * it.
	 */
	private KModelBase.KUserInfo userInfo;
	/**
	 * Receives the follow and setting taps. It is assigned only when applyUserInfo passes all its
	 * early checks.
	 */
	private Handler handler;
	public NTPersonalHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}

	public NTPersonalHeadView(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	private void initView(Context context) {
		// The layout is bound before it is added, so the avatar styling just below already has its
		// field set. Binding searches root, not this view.
		LinearLayout root = (LinearLayout) ViewInflater.inflate(R.layout.layout_personal_top, null);
		ButterKnife.bind(this, root);
		mNtBorderImageView.setCoverTyoe(NtBorderImageView.TYPE_CIRCLE);
		mNtBorderImageView.setBorderColor(SkinManager.getInstance().getResources()
				.getColor(R.color.circle_color));
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the header takes the full width and only
		// the height its content needs.
		addView(root, new RelativeLayout.LayoutParams(-1, -2));
	}
	
	/** === UI EVENT HANDLER === */
	
	@Override
	@OnClick({R.id.left_top_return, R.id.right_top_follow, R.id.right_top_setting,
			R.id.user_info_nickname, R.id.user_info_techtitle, R.id.user_info_view_info_avatar,
			R.id.view_attention, R.id.view_fans, R.id.view_card})
	public void  onClick(View v) {
		// The avatar, attention, fans and card cases read userInfo, so they do nothing until
		// bindUserInfo or showUserInfo has run.
		switch (v.getId()){
		// Throws ClassCastException if context is not an Activity.
		case R.id.left_top_return:
			((Activity) context).finish();
			break;
		// The follow and setting taps are left to whoever owns the handler. Without bindUserInfo
		// they do nothing.
		case R.id.right_top_follow:
            if(handler != null){
                handler.sendEmptyMessage(1001);
            }
			break;

		case R.id.right_top_setting:
            if(handler != null){
                handler.sendEmptyMessage(1002);
            }
			break;

		/*点击昵称或简介, 跳转认证页面*/
        case R.id.user_info_nickname:
        // These two ids share one branch and do not check userInfo, so the verify page receives
        // whatever userInfo holds, null before binding.
        case R.id.user_info_techtitle:
			Intent intent = new Intent(getContext(), PersonVerifyActivity.class);
			intent.putExtra("show.id", 3);
			intent.putExtra("KUserInfo", userInfo);
			ActivityUtil.startActivity(getContext(), intent);
			break;
			
		case R.id.user_info_view_info_avatar:
			if (userInfo == null) break;
			Intent intent1 = new Intent(context, FullScreenActivity.class);
			intent1.putExtra("fs.vt", FullScreenPage.VIEW_TYPE_IMAGE_REVIEW);
			intent1.putExtra("obj1", userInfo.getAvatar().getRelativeUrl());
			// obj1 carries the avatar's relative URL and obj2 the absolute path BitmapCacheManager
			// maps it to.
			intent1.putExtra("obj2", BitmapCacheManager.toAbsolutePath(userInfo.getAvatar().getRelativeUrl()));
			ActivityUtil.startActivity(context, intent1);
			break;
			
		case R.id.view_attention:
			if (userInfo == null) break;
			Intent intent2 = new Intent(context, SearchActivity.class);
			intent2.putExtra("show.id", 1001);
			intent2.putExtra("KUserId.name", userInfo.getUserName());
			intent2.putExtra("EFromType", 1);//关注和粉丝页的不同点
			ActivityUtil.startActivity(context, intent2);
			break;
			
		case R.id.view_card:
			// The card additionally needs NetworkEngine to report a logged-in session; otherwise
			// the tap is ignored.
			if (NetworkEngine.getInstance().isLoggedIn() && userInfo != null) {
				ActivityUtil.openUserCard(context,
						userInfo.getUserName());
			}
			break;
			
		case R.id.view_fans:
			if (userInfo == null) break;
			Intent intent3 = new Intent(context, SearchActivity.class);
			intent3.putExtra("show.id", 1001);
			intent3.putExtra("KUserId.name", userInfo.getUserName());
			intent3.putExtra("EFromType", 2);//关注和粉丝页的不同点
			ActivityUtil.startActivity(context, intent3);
			break;
		}
	}
	
	/**
	 * 拉取用户参数
	 */
	public void loadUserSummary(String userName) {
		KModelCard.CSGetUserSum req = KModelCard.CSGetUserSum.newBuilder()
				.setUserName(userName)
				.build();
		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSGetUserSum, req,
				true, new NetworkCallback() {
					@Override
					public void onFinish(int arg0, KCore.ECmd arg1, int errType,
										 int errCode, String err, GeneratedMessage body) {
						// A failure of either kind, or an empty body, is dropped without touching
						// the views, so the counts keep their previous text.
						if (errType == 0 && errCode == 0 && body != null) {
							final KModelCard.SCGetUserSum resp = (KModelCard.SCGetUserSum) body;
							// The view updates are posted through runInUiThread, so the views are
							// touched on the UI thread whichever thread delivers onFinish.
							ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
								@Override
								public void run() {
									setFriends_and_followers(resp.getUserSum());
									// The column flag here comes from the response. It can
									// therefore show or hide the column block independently of the
									// userInfo.getColumn check made earlier in updateColumnEntry.
									updateColumnSummary(resp.getUserSum(), resp.getColumn());
								}
							}));
						}
					}
				});
	}
	
	/**
	 * 设置动态参数、关注数、粉丝数
	 */
	private void setFriends_and_followers(KRegist.KUserSum resp){
		if (resp != null) {
			// Topic, friend and follower counts go to the dynamic, attention and fans labels, in
			// that order. How numbers are shortened is left to PriceFormatter.formatCount.
			mNTTextViewDynamic.setText(PriceFormatter.formatCount(resp.getTopicCount()));
			mNTTextViewAttention.setText(PriceFormatter.formatCount(resp.getFriendNum()));
			mNTTextViewFans.setText(PriceFormatter.formatCount(resp.getFollowerNum()));
		}
	}

	/**
	 * 设置用户信息
	 */
	public void bindUserInfo(KModelBase.KUserInfo info, Handler hd, boolean isSecret) {
		applyUserInfo(info, hd, isSecret);
	}
	
	/**
	 * 设置用户信息
	 */
	private void applyUserInfo(KModelBase.KUserInfo info, Handler hd, boolean isSecret) {
		// Each of the three early returns leaves the whole header untouched, handler included. A
		// null info, an empty user id, or isSecret set to true means nothing is fetched or shown.
		if (info == null) {
			return;
		}
		if (StringUtils.isEmpty(info.getUserId())) {
			return;
		}
		// 	显示动态页  判定是否为隐私贴
		if (isSecret)  {
			return;
		}
		this.handler = hd;
		// The summary request goes out first, but its result is applied through runInUiThread.
		// fillUserInfo must come before updateColumnEntry because the latter reads userInfo.
		loadUserSummary(info.getUserName());
		fillUserInfo(info);
		updateColumnEntry();   // 更新原创专栏入口
	}

	/**
	 * 更新原创专栏入口
	 */
	private void updateColumnEntry() {
		// Relies on userInfo being non-null, which holds because applyUserInfo calls this right
		// after fillUserInfo. A nickname "abc" gives the title "abc的原创专栏".
		if (userInfo.getColumn()) {
			mLinearLayoutColumn.setVisibility(View.VISIBLE);
			mNTTextViewColumnTitle.setText(userInfo.getNickName() + "的原创专栏");
			mLinearLayoutColumn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(NTPersonalHeadView.this.context, ColumnActivity.class);
					intent.putExtra("show.id", 0x0);
					intent.putExtra("KUserId.username", userInfo.getUserName());
					ActivityUtil.startActivity(NTPersonalHeadView.this.context, intent);
				}
			});
		} else {
			mLinearLayoutColumn.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新原创专栏数据
	 */
	private void updateColumnSummary(KRegist.KUserSum summary, boolean column) {
		if (column) {
			mLinearLayoutColumn.setVisibility(View.VISIBLE);
			// Example: 12 column topics and 340 followers give "12篇文章  340人关注". The follower
			// figure is the same one shown in the fans label.
			mNTTextViewColumnDescribe.setText(summary.getColumnTopicNum() + "篇文章" + "  " + summary.getFollowerNum() + "人关注");
			mNTTextViewColumnTitle.setText(userInfo.getNickName() + "的原创专栏");
			mLinearLayoutColumn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(NTPersonalHeadView.this.context, ColumnActivity.class);
					intent.putExtra("show.id", 0x0);
					intent.putExtra("KUserId.username", userInfo.getUserName());
					ActivityUtil.startActivity(NTPersonalHeadView.this.context, intent);
				}
			});
		} else {
			mLinearLayoutColumn.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示用户信息
	 */
	private void fillUserInfo(KModelBase.KUserInfo user) {
		// Assigned first; every later read of userInfo, including all click handling, depends on
		// this assignment.
		userInfo = user;
		/**用户头像*/
		String avatar = userInfo.getAvatar().getRelativeUrl();
		GlideImageLoader.getInstance().loadRelativeImage(getContext(), mNtBorderImageView, avatar, 4);
		/**用户昵称*/		
		mNTTextViewNickName.setText(userInfo.getNickName());
		/**一句话介绍*/
		boolean emptyIntro = StringUtils.isEmpty(userInfo.getShortIntro());
		// An empty intro falls back to a fixed slogan instead of leaving the label blank.
		if (!emptyIntro)
			mNTTextViewTechTitle.setText(userInfo.getShortIntro());
		else
			mNTTextViewTechTitle.setText("为中医创造联结");

		 /*设置按钮仅对本人可见*/
		if(userInfo.getUserId().equals(NetworkEngine.getInstance().getCurrentUser().getUserId())){
			mImageSetting.setVisibility(View.VISIBLE);
		} else {
			mImageSetting.setVisibility(View.GONE);
		}

	    /**设置认证图标*/
		PageUtil.showCertIcons(getContext(), user, mLinearLayoutVerify);
	}

	/**
	 * 用户昵称
	 */
	public View getNameView() {
		return mNTTextViewNickName;
	}

    /**
     * 获取关注按钮
     */
    public TextView getFollowTextView(){
		return mTextViewfollow;
    }
	/**
	 * 获取分享按钮
	 */
	public ImageView getShareView(){
		return mViewShare;
	}
	/**
	 * 设置空视图是否可见
	 */
	public void setEmptyViewVisible(boolean visible){
		mViewEmpty.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * 设置空用户视图
	 */
	public void setEmptyUserView(KModelBase.KUserInfo info){
		// Shows the not-found state. It hides the column block and the share button, resets the
		// intro and both counts, and makes the avatar, fans, attention and card views unclickable.
		// Nickname, intro, return, follow and setting keep their listeners.
		mViewEmpty.setVisibility(View.VISIBLE);
		mLinearLayoutColumn.setVisibility(View.GONE);
		mNTTextViewHint.setText("该用户不存在");
		// The nickname is replaced only when both info and its nickname are non-null; otherwise
		// the previous text stays.
		if(null != info && null != info.getNickName()){
			mNTTextViewNickName.setText(info.getNickName());
		}
		mViewShare.setVisibility(View.GONE);
		mNTTextViewTechTitle.setText("暂无介绍");
		mNTTextViewAttention.setText("0");
		mNTTextViewFans.setText("0");
		mViewFans.setClickable(false);
		mViewCard.setClickable(false);
		mViewAttention.setClickable(false);
		mNtBorderImageView.setClickable(false);

		// These are explicitly left enabled, unlike the four views made unclickable above.
		mNTTextViewFans.setEnabled(true);
		mNTTextViewAttention.setEnabled(true);
		mTextViewfollow.setEnabled(true);
		mImageSetting.setEnabled(true);

	}

	/**
	 * 显示用户信息
	 */
	public void showUserInfo(KModelBase.KUserInfo user) { fillUserInfo(user); }

	/**刷新头像*/
	public void refreshAvatar() {
		// Binding fields become null after the binder's unbind, so this returns quietly instead of
		// loading into a released view.
		if (mNtBorderImageView == null) {
			return;
		}
		// Reads NetworkEngine's own user info, not userInfo, so it always reloads that user's
		// avatar, even when another user's header is on screen.
		String avatarUrl = NetworkEngine.getInstance().getUserInfo().getAvatar().getRelativeUrl();
		GlideImageLoader.getInstance().loadRelativeImage(getContext(), mNtBorderImageView, avatarUrl, 4);
	}
}
