/*
 * Shows one topic with its comments and answers the actions a reader can take on it. `init` reads
 * the topic from the activity's show intent, or else from its launch intent. `initData` then
 * builds one of three layouts. A question topic gets a question header over the comment list. In
 * the inner layout (extra "v1") the comment list sits as a header inside a second list of related
 * actions. Otherwise the topic body heads the comment list directly. Data arrives through
 * `DataListLoader`, `ServerRequests`, `EventCenter` and activity-result callbacks, which post view
 * work to the UI thread. `mKTopic`, `mCommentList_` and `mCommentList` are the state these paths
 * share. `onCreate` registers the observer and `onDestroy` removes it.
 */
package com.belnora.zyj.ui.page;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.base.common.ThreadPool.TPRunnable;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.belnora.zyj.Bean.BaseDataList;
import com.belnora.zyj.model.ZYJData;
import com.belnora.zyj.ui.activity.CommentActivity;
import com.belnora.zyj.ui.activity.CommentInputActivity;
import com.belnora.zyj.ui.activity.FullScreenActivity;
import com.belnora.zyj.ui.activity.PersonVerifyActivity;
import com.belnora.zyj.ui.activity.RegistrationActivity;
import com.belnora.zyj.ui.activity.ReportActivity;
import com.belnora.zyj.ui.activity.RewardActivity;
import com.belnora.zyj.ui.activity.RewardRecordActivity;
import com.belnora.zyj.ui.activity.SetWordSizeActivity;
import com.belnora.zyj.ui.activity.ShowTopicActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cyviro.core.KCore;
import cyviro.core.KCore.KFileUrl;
import cyviro.core.KRegist;
import cyviro.model.KModelBase.ECollageInfoStatus;
import cyviro.model.KModelBase.EFavType;
import cyviro.model.KModelBase.KCollageInfo;
import cyviro.model.KModelCell;
import cyviro.model.KModelCell.EAttachType;
import cyviro.model.KModelCell.EQaAskStatus;
import cyviro.model.KModelCell.ETopicType;
import cyviro.model.KModelCell.KComment;
import cyviro.model.KModelCell.KQaAskDetail;
import cyviro.model.KModelCell.KResource;
import cyviro.model.KModelCell.KSum;
import cyviro.model.KModelCell.KTopic;
import cyviro.model.KModelCell.KTopicBody;
import cyviro.model.KModelTopic.EActionPeriodType;
import cyviro.model.KModelTopic.EActionStatus;
import cyviro.model.KModelTopic.EActionType;
import cyviro.model.KModelTopic.EJoinActionStatus;
import cyviro.model.KModelTopic.EOnLineType;
import cyviro.model.KModelTopic.EPriceType;
import cyviro.model.KModelTopic.KAction;
import cyviro.model.KModelTopic.KActionTopic;
import cyviro.model.KModelTopic.MyJoinAction;

import uilib.components.NTTextView;
import uilib.components.NTTopicBottomSubjectView;
import uilib.components.NTWebView;
import uilib.components.QuestionDetailView;
import uilib.components.SuCaiShareSignUpView.SignUpListener;
import uilib.components.TopicBodyView;
import uilib.components.TopicBodyView.LikeCompleteListener;
import uilib.components.item.NTCommentView.CommentClickListener;
import uilib.components.list.NTRefreshListView;
import uilib.components.list.NTRefreshListView.OnRefreshListener;
import uilib.components.list.NTRefreshListView.OnLoadListener;
import uilib.frame.BaseActivity;

import unnamed.AppConfig;
import unnamed.DeepLinkRouter;
import unnamed.EventCenter;
import unnamed.AmrEngine;
import unnamed.FavoriteEngine;
import unnamed.FavoriteEngine.FavoriteCallback;
import unnamed.FollowEngine;
import unnamed.NoteEngine.ShareCallback;
import unnamed.ShareEngine;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.PbUtil;
import unnamed.SkinManager;
import unnamed.BitmapCacheManager;
import unnamed.PriceFormatter;
import unnamed.ViewAnimations;
import unnamed.PageUtil;
import unnamed.ActivityUtil;
import unnamed.DataListLoader;
import unnamed.DataListLoader.BaseDataListCallback;
import unnamed.DataListLoader.CommentCallback;
import unnamed.ServerRequests;
import unnamed.ServerRequests.SumCallback;
import unnamed.QqUiListener;
import unnamed.QqApi;
import unnamed.QqUiError;
import unnamed.AlertDialogs;
import unnamed.AlertDialogs.SelectionListener;
import unnamed.CommonDialog;
import unnamed.LoadingDialog;
import unnamed.ToastUtil;
import unnamed.ItemClickListener;
import unnamed.ItemListAdapter;
import unnamed.BaseItemModel;
import unnamed.CommentItemModel;
import unnamed.UniversalElementView;
import unnamed.BasePage;
import unnamed.BaseTitleBar;
import unnamed.TitleBar;
import unnamed.ViewInflater;
import unnamed.ImageUtils2;
import unnamed.PrefsManager;
import unnamed.Logger;
import unnamed.BitmapCacheManager;
import unnamed.IpPlot;
import unnamed.WeixinEngine;
import unnamed.ActivityUtil2;
import unnamed.GlideImageLoader;
import unnamed.StringUtils;
import unnamed.ShareUtil;
import unnamed.VideoPlayerHelper;

public class ShowTopicPage extends BasePage implements OnClickListener {
	private static final String TAG = "ShowTopicPage";
	public static final int TYPE_ONE = 1;
	public static final int TYPE_TWO = 2;
	public static final int TYPE_THREE = 3;
	public static final int TYPE_FOUR = 4;
	private LinearLayout listContainer;
	private ImageView iconCollect;
	private NTTextView tvCollect;
	private ImageView iconShare;
	private NTTextView tvShare;
	private NTTextView tvRegistration;

	private ImageView iconShareSell;
	private NTTextView tvShareSell;
	private RelativeLayout layoutShareSell;

	/**
	 * The topic on screen. Like and favorite changes replace it with a rebuilt copy from
	 * `KTopic.newBuilder`, so code must read the field again rather than keep an older reference.
	 */
	private KTopic mKTopic;
	private KTopicBody mTopicBody;
	private LoadingDialog loadingDialogDeleteTopic;
	private LoadingDialog loadingDialogDeleteComment;
	private LoadingDialog loadingDialogColect;
	private CommonDialog dialogTopic;
	private CommonDialog dialogComment;
	/**
	 * Read from the boolean extra "v1", false by default. It selects the layout in `initData` and
	 * the meaning of the bottom buttons in `onClick`, `handleCollect` and the comment click
	 * handlers.
	 */
	private boolean isInner;
	/**
	 * Taken from the extra "KUserId.username", with an empty default, and passed on to
	 * `RegistrationActivity` under the same key.
	 */
	private String userName;

	// sticky
	private LinearLayout stickyBarLayoutFloat;
	/**
	 * The title-bar pair and the sticky-header pair below always receive the same text, set
	 * together in `notifyActionSumComment` and `notifyActionSumBrowse`.
	 */
	private NTTextView titleBarCommentValue;
	private NTTextView titleBarBrowseValue;
	private NTTextView stickyActionBarCommentValue;
	private NTTextView stickyActionBarBrowseValue;
	private LinearLayout stickyActionLayout;
	// recommend

	public ItemListAdapter recommendAdapter;
	private View mRootView;
	private View vBottom;
	private TopicBodyView topicBodyView;
	private QuestionDetailView questionDetailView;
	private ProgressBar progressbar;
	private NTWebView webView;
	private LinearLayout emptyView;
	private NTRefreshListView listViewComment;
	private LinearLayout commentemptyView;
	private ItemListAdapter commentAdapter;
	/**
	 * Set together with `replyCommendId` when the user replies to someone else's comment. Both are
	 * cleared in `afterCommentPosted` once a post succeeds.
	 */
	private KRegist.KUserId userId;
	private String replyCommendId;
	/**
	 * Unsent comment text, saved when the input screen returns `RESULT_CANCELED` under "v3`. It is
	 * handed back under "v3" each time an input screen opens, and reset to "" after a post.
	 */
	private String commentDraft;
	/** Set by a post in the outer layout: the list shows its last comment once the comments are in. */
	private boolean scrollToLastComment;
	private LinearLayout recommendemptyView;
	/**
	 * Backing list handed to the comment `ItemListAdapter`. It is cleared and refilled in place,
	 * then followed by `notifyDataSetChanged`, and never reassigned.
	 */
	private List<BaseItemModel> mCommentList = new ArrayList<BaseItemModel>();
	/**
	 * Data model passed to every `DataListLoader` comment call. `updateCommentLike` and
	 * `applyDeletedComment` edit it, and adapter items are rebuilt from it.
	 */
	private ZYJData.CommentList mCommentList_ = new ZYJData.CommentList();

	public ShowTopicPage(Context context) {
		super(context, R.layout.layout_show_topic);
	}

	@Override
	public void onResume() {
		VideoPlayerHelper.resume();
		Logger.debug(TAG, "onResume");
		EventCenter.getInstance().notify(null, 10043);
		super.onResume();
	}

	@Override
	public void onPause() {
		VideoPlayerHelper.pause();
		Logger.debug(TAG, "onPause");
		EventCenter.getInstance().notify(null, 10042);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Teardown runs after `super.onDestroy()`. It releases the video player, broadcasts 10044,
		// stops AMR playback and removes the observer that `onCreate` registered. Event 10049 also
		// calls this method directly.
		super.onDestroy();
		Logger.debug(TAG, "onResume");
		VideoPlayerHelper.release();
		EventCenter.getInstance().notify(null, 10044);
		AmrEngine.getInstance().stopPlayback();
		EventCenter.getInstance().remove(observer);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		// The title bar's right icon opens the share/more panel with `rightMenu` true. The bottom
		// buttons open the same panel with false.
		OnClickListener rightListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				showTopicMore(true);
			}
		};
		TitleBar titleBar = new TitleBar(context, "详情", "", null, null, null, null, null, rightListener, null);
		titleBar.setRightIcon(R.drawable.icon_menu_more);
		titleBar.refreshView();
		return titleBar;
	}

	@Override
	public void init(Intent intent) {
		// The show intent takes precedence. The launch intent is read only when the first one gave
		// no `KTopic`. Whichever path runs, its intent must carry extras, because `getExtras()` is
		// dereferenced directly.
		if (getBaseActivity().getShowIdItent() != null) {
			mKTopic = (KTopic) getBaseActivity().getShowIdItent().getExtras().get("KTopic");
			mTopicBody = (KTopicBody) getBaseActivity().getShowIdItent().getExtras().get("KTopicBody");
			isInner = getBaseActivity().getShowIdItent().getExtras().getBoolean("v1", false);
			userName = getBaseActivity().getShowIdItent().getExtras().getString("KUserId.username", "");
			Logger.debug(TAG, "内部activity页面跳转");
		}
		if (mKTopic == null) {
			mKTopic = (KTopic) getBaseActivity().getIntent().getExtras().get("KTopic");
			mTopicBody = (KTopicBody) getBaseActivity().getIntent().getExtras().get("KTopicBody");
			isInner = getBaseActivity().getIntent().getExtras().getBoolean("v1", false);
			userName = getBaseActivity().getIntent().getExtras().getString("KUserId.username", "");
			Logger.debug(TAG, "外部activity页面跳转");
		}
		// `initViews` runs after `super.init`, which supplies `view`. It needs `mKTopic`, because
		// `initData` dereferences the topic at once.
		super.init(intent);
		initViews();
	}

	@Override
	public void onCreate(Bundle bundle) {
		// Every id registered here is dispatched by observer. The listener is removed in
		// onDestroy.
		EventCenter.getInstance().addListener(10045, observer);
		EventCenter.getInstance().addListener(10046, observer);
		EventCenter.getInstance().addListener(10049, observer);
		EventCenter.getInstance().addListener(10052, observer);
		EventCenter.getInstance().addListener(10053, observer);
		EventCenter.getInstance().addListener(10056, observer);
		EventCenter.getInstance().addListener(10113, observer);
		EventCenter.getInstance().addListener(10122, observer);
		EventCenter.getInstance().addListener(10124, observer);
		EventCenter.getInstance().addListener(10123, observer);
		EventCenter.getInstance().addListener(10125, observer);
		EventCenter.getInstance().addListener(10057, observer);
		super.onCreate(bundle);
	}

	/**
	 * Events can arrive on any thread, so every branch that touches views posts its work to the UI
	 * thread. Registration happens in onCreate and removal in onDestroy.
	 */
	private Observer observer = new Observer() {
		@Override
		public void onNotify(Object sender, int id, Object... data) {
			switch (id) {
			case 10056:
				ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
					@Override
					public void run() {
						// Event 10056 carries three strings in this order: the comment id, a
						// "true"/"false" like flag and the new like count.
						String id = (String) data[0];
						String isUp = (String) data[1];
						String upCount = (String) data[2];
						updateCommentLike(id, isUp, upCount);
					}
				}));
				break;
			case 10052:
				// There is no UI post here, because the sum callback and `notifyRewardSuccess`
				// each post their own view work.
				loadLikeSum();
				notifyRewardSuccess();
				break;
			case 10057:
				// Only the inner layout reloads here. Its comment list has pull-refresh and
				// load-more turned off, so it cannot refresh itself.
				if (isInner) {
					loadCommentSum();
					DataListLoader.loadComments(2, mKTopic.getId(), mCommentList_, true, commentCallback,
							mIClickListener, mItemClickListener, isInner);
				}
				break;
			case 10113:
				ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
					@Override
					public void run() {
						topicBodyView.refreshAttentionStatus();
					}
				}));
				break;
			case 10045: {
				ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
					@Override
					public void run() {
						updateJoinStatus(EJoinActionStatus.EJAS_NEW);
					}
				}));
			}
				break;
			case 10046: {
				ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
					@Override
					public void run() {
						updateJoinStatus(EJoinActionStatus.EJAS_WAIT_PAY);
					}
				}));
			}
				break;
			case 10049: {
				ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(context, ShowTopicActivity.class);
						intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
						intent.putExtra("KTopic", mKTopic);
						// Reopens the page with the whole topic, then tears this one down by
						// calling `onDestroy`. That releases the player and removes the observer
						// before the replacement page runs.
						navigator.gotoBasePage(intent, BaseActivity.SHOW_LOADING);
						onDestroy();
					}
				}));

			}
				break;
			case 10122:
			case 10123:
			case 10124:
			case 10125:
				ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
					@Override
					public void run() {
						// Events 10122 to 10125 reopen the page with only the topic id, then
						// remove this page's observer without the rest of `onDestroy`.
						Intent intent = new Intent(context, ShowTopicActivity.class);
						intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
						intent.putExtra("KTopic.id", mKTopic.getId());
						navigator.gotoBasePage(intent, BaseActivity.SHOW_LOADING);
						EventCenter.getInstance().remove(observer);
					}
				}));
				break;
			default:
				break;

			}
		}
	};
	/**
	 * Must run on the UI thread because it ends by notifying the adapter. Event 10056 reaches it
	 * through a posted runnable. `Integer.parseInt` throws on a non-numeric count. For example, id
	 * "c7", flag "TRUE" and count "12" rebuild comment c7 with up=true and upCount=12, store it in
	 * `mCommentList_`, and then rebuild every adapter item from that model.
	 */
	private void updateCommentLike(String commendid,String isup,String upcount) {
		if (StringUtils.isEmpty(commendid)) {
			return;
		}
		boolean isup_ = (isup.equalsIgnoreCase("true")) ? true:false;
		int upcount_ = Integer.parseInt(upcount);
		KComment updatedComment = null;
		// The loop does not stop at the first match, so if an id appears twice the last entry is
		// the one rebuilt. An unknown id leaves `updatedComment` null and nothing changes.
		for (int i = 0; i < mCommentList_.getList7().size(); i++) {
			if (mCommentList_.getList7().get(i).getId().equals(commendid)) {
				updatedComment = KComment.newBuilder(mCommentList_.getList7().get(i))
						.setUp(isup_) 
						.setUpCount(upcount_)
						.build();
			}
		}
		if (updatedComment==null) {
			return;
		}
		mCommentList_.replace(updatedComment);
		ArrayList<CommentItemModel> list = DataListLoader.buildCommentItems(mCommentList_, mIClickListener, mItemClickListener, isInner);
		mCommentList.clear();
		mCommentList.addAll(list);
		commentAdapter.notifyDataSetChanged();
	}
	/**
	 * Passing `likeType` (2) makes `MyGetSumCallBack` send the result to
	 * `topicBodyView.refreshReward`, not to the comment counters.
	 */
	private void loadLikeSum() {
		ServerRequests.getSum2(mKTopic.getId(), new MyGetSumCallBack(this,likeType));
	}

	private void notifyRewardSuccess() {
		// Only web-view topics (rich, or of type `ETT_Topic_Mp`) have a page to call into. For the
		// others `webView` stays null and nothing happens.
		if (mKTopic.getIsRich()
				|| mKTopic.getTopicType() == ETopicType.ETT_Topic_Mp) {
			// 如果是富文本调用webview的网页通知函数
			if (webView != null) {
				ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
					@Override
					public void run() {
						webView.loadUrl("javascript:rewardSuc()");
					}
				}));
			}
		}
	}

	private void updateJoinStatus(EJoinActionStatus status) {
		// The button's tag holds the last `MyJoinAction` from `signUpListener`. Until that arrives
		// the tag is null and events 10045 and 10046 do nothing.
		if (isInner && tvRegistration.getTag() != null) {
			MyJoinAction myJoinAction = (MyJoinAction) tvRegistration.getTag();
			// The rebuilt value carries only the action and the new status. Other fields, such as
			// the join action id and `getMyCollage()`, return their message defaults afterwards.
			myJoinAction = MyJoinAction.newBuilder().setAction(myJoinAction.getAction()).setJoinStatus(status).build();
			tvRegistration.setTag(myJoinAction);
			updateRegistrationButton(status, myJoinAction.getMyCollage(), myJoinAction.getAction());
		}
	}

	private void updateRegistrationButton(EJoinActionStatus status, KCollageInfo collageInfo, KAction action) {
		// The button is always made visible. For NONE and NEW the label changes only when the
		// floor price is above 0, otherwise the previous text stays. END and FULL remove the click
		// listener and grey the background, and nothing in this page restores them.
		tvRegistration.setVisibility(View.VISIBLE);
		switch (status) {
		case EJAS_NONE:
		case EJAS_NEW:
			if (action.getFloorPrice() > 0) {
				tvRegistration.setText(PriceFormatter.format(true, action.getFloorPrice(), 2, null)
						+ "\n我要报名");
				tvRegistration.setTextSize(14);
			}
			break;
		case EJAS_WAIT_PAY:
			tvRegistration.setText("等待支付");
			tvRegistration.setTextSize(16);
			break;
		case EJAS_FINISH:
			// A group-buy entry with a non-empty id that is not complete shows the group label.
			// Every other finished registration shows the voucher label.
			if (!StringUtils.isEmpty(collageInfo.getId())&& collageInfo.getCollageInfoStatus() != ECollageInfoStatus.ECIS_COMPLETE) {
				tvRegistration.setText("我的拼团");
			} else {
				tvRegistration.setText("查看报名凭证");
			}
			tvRegistration.setTextSize(16);
			break;
		case EJAS_END:
			tvRegistration.setText("报名已截止");
			tvRegistration.setOnClickListener(null);
			tvRegistration.setTextSize(16);
			tvRegistration.setBackgroundResource(R.drawable.content_button_gray_high_selector);
			break;
		case EJAS_FULL:
			tvRegistration.setText("人数已满");
			tvRegistration.setOnClickListener(null);
			tvRegistration.setTextSize(16);
			tvRegistration.setBackgroundResource(R.drawable.content_button_gray_high_selector);
			break;
		default:
			break;
		}
	}

	private void showCollectLoading(boolean add) {
		String msg;
		if (add) {
			msg = "正在收藏帖子";
		} else {
			msg = "正在取消收藏";
		}
		// A new dialog is created on every call and overwrites the field. `dismissCollectLoading`
		// can therefore close only the latest one.
		loadingDialogColect = new LoadingDialog(context);
		loadingDialogColect.setMessage(msg);
		loadingDialogColect.show();
	}

	private void dismissCollectLoading() {
		// Precondition: `showCollectLoading` has run at least once, otherwise the field is still
		// null. The two delete-loading pairs below follow the same rule.
		if (loadingDialogColect.isShowing()) {
			loadingDialogColect.dismiss();
		}
	}

	private void showDeleteCommentLoading() {
		loadingDialogDeleteComment = new LoadingDialog(context);
		loadingDialogDeleteComment.setMessage("正在删除评论");
		loadingDialogDeleteComment.show();
	}

	private void dismissDeleteCommentLoading() {
		if (loadingDialogDeleteComment.isShowing()) {
			loadingDialogDeleteComment.dismiss();
		}
	}

	private void showDeleteTopicLoading() {
		loadingDialogDeleteTopic = new LoadingDialog(context);
		loadingDialogDeleteTopic.setMessage("正在删除帖子");
		loadingDialogDeleteTopic.show();
	}

	private void dismissDeleteTopicLoading() {
		if (loadingDialogDeleteTopic.isShowing()) {
			loadingDialogDeleteTopic.dismiss();
		}
	}

	private void initViews() {
		mRootView = view.findViewById(R.id.root_view);
		vBottom = view.findViewById(R.id.ll_bottom);
		listContainer = (LinearLayout) view.findViewById(R.id.ll_listview_container);
		iconCollect = (ImageView) view.findViewById(R.id.iv_topic_collect);
		tvCollect = (NTTextView) view.findViewById(R.id.tv_topic_collect);
		LinearLayout rlComment = (LinearLayout) view.findViewById(R.id.ll_topic_comment);
		LinearLayout rlCollect = (LinearLayout) view.findViewById(R.id.ll_topic_collect);
		LinearLayout rlShare = (LinearLayout) view.findViewById(R.id.ll_topic_share);
		iconShare = (ImageView) view.findViewById(R.id.iv_share);
		tvShare = (NTTextView) view.findViewById(R.id.tv_share);
		tvRegistration = (NTTextView) view.findViewById(R.id.tv_registration);
		rlComment.setOnClickListener(this);
		rlCollect.setOnClickListener(this);
		rlShare.setOnClickListener(this);
		tvRegistration.setOnClickListener(this);
		// These three views are inflated without a parent. `refreshDataModeComment` later attaches
		// them as list headers or as a footer, depending on the layout and on whether comments
		// exist.
		emptyView = (LinearLayout) ViewInflater.inflate(R.layout.layout_topic_is_empty, null);
		commentemptyView = (LinearLayout) ViewInflater.inflate(R.layout.layout_comment_more, null);
		recommendemptyView = (LinearLayout) ViewInflater.inflate(R.layout.layout_recommend_more, null);
		ImageView iv_pl = (ImageView) SkinManager.findView(emptyView, R.id.iv_pl);
		NTTextView tv_pl = (NTTextView) SkinManager.findView(emptyView, R.id.tv_pl);
		// Both the icon and the text of the empty placeholder lead to the comment entry through
		// `onClick`. The "more comments" view gets its listener only when it is attached.
		iv_pl.setOnClickListener(this);
		tv_pl.setOnClickListener(this);
		layoutShareSell = (RelativeLayout) view.findViewById(R.id.rl_share_sell);
		iconShareSell = (ImageView) view.findViewById(R.id.iv_share_sell);
		tvShareSell = (NTTextView) view.findViewById(R.id.tv_share_sell);
		layoutShareSell.setOnClickListener(this);
		iconShareSell.setOnClickListener(this);
		initData();
	}

	private void initData() {
		Logger.debug(TAG, "initData()", mKTopic.getTopicType(), mKTopic.getIsRich(), mKTopic.getRichUrl());
		// Question topics decode `KQaAskDetail` from the topic's data bytes. If decoding fails the
		// exception is only printed and `detail` stays null. The question view is added first, so
		// it sits above the split line and sticky header that `initHeaderViews` adds.
		if (mKTopic.getTopicType() == ETopicType.ETT_Qa_Ask) {
			KQaAskDetail detail = null;
			try {
				detail = KQaAskDetail.parseFrom(mKTopic.getData());
			} catch (InvalidProtocolBufferException e1) {
				e1.printStackTrace();
			}
			questionDetailView = new QuestionDetailView(context);
			questionDetailView.setData(mKTopic, detail);
			initListViewComment(false);
			listViewComment.addHeaderView(questionDetailView);
			initHeaderViews();
			initListViewAdapterComment();
			listContainer.addView(listViewComment);
			// When the question is paid and the logged-in user is the answering doctor, the list
			// is frozen and the bottom bar hidden. `initListViewDelayed` is never called in this
			// branch, so no comments or sums are loaded.
			if (detail.getStatus() == EQaAskStatus.EQAS_PAID
					&& detail.getDoctor().getUserName().equals(NetworkEngine.getInstance().getUserId2().getUserName())) {// 已付费，且我是医生
				listViewComment.setFreshEnable(false);
				listViewComment.setLoadEnable(false);
				vBottom.setVisibility(View.GONE);
				mRootView.setBackgroundResource(R.color.main_f8_color);
			} else {
				initListViewDelayed();
			}
		} else {
			initListViewComment(isInner);
			// In the inner layout, the order of `addHeaderView` calls fixes the on-screen order:
			// topic body, optional column and subject views, then the whole comment list, then the
			// placeholders added later. The collect slot is relabelled as share and the share slot
			// as customer service, which `onClick` relies on.
			if (isInner) {
				initHeaderViews();// listView 头部
				initListViewAdapterComment();
				initListViewRecommend();
				addTopicBody(listViewRecommend);
				listViewRecommend.addHeaderView(listViewComment);
				initListViewAdapterRecommend();

				listContainer.addView(listViewRecommend);
				iconShare.setImageResource(R.drawable.icon_yjh_ql);
				tvShare.setText("客服");
				iconCollect.setImageResource(R.drawable.icon_nav_fenxiang);
				tvCollect.setText("分享");
				initListViewDelayed();
				setupRecommendListView();
			} else {
				// In the outer layout the topic body heads the comment list itself, so the body
				// and the comments scroll as one pull-to-refresh list.
				addTopicBody(listViewComment);
				initHeaderViews();// listView 头部
				initListViewAdapterComment();
				listContainer.addView(listViewComment);
				initListViewDelayed();
			}
		}

	}

	private void handleCollect(boolean collected) {
		// In the inner layout the collect slot shows share, so the favorite icon and text must not
		// overwrite it.
		if (isInner) {
			return;
		}
		if (collected) {
			tvCollect.setText("已收藏");
			iconCollect.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_nav_shoucang_active));
		} else {
			tvCollect.setText("收藏");
			iconCollect.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.icon_nav_shoucang));
		}
	}

	private void initListViewDelayed() {
		// Runs 50 ms later on the UI thread, after `initData` has returned and the lists are
		// attached. It starts the first comment load and syncs the collect button with the topic's
		// favorite flag.
		ThreadPool.getInstance().runInUiThreadDelay(new TPRunnable(new Runnable() {
			@Override
			public void run() {
				handleListViewTopic(isInner);
				handleCollect(mKTopic.getFavorite());
			}
		}), 50);
	}

	private void handleListViewTopic(boolean isOpenFromInner) {
		// The inner list cannot refresh itself, so it loads comments (first argument 2) and the
		// counters directly. The outer list is bound to the loader together with
		// `iRefreshListener`, which reloads on pull-to-refresh.
		if (isOpenFromInner) {
			loadCommentSum();
            DataListLoader.loadComments(2, mKTopic.getId(), mCommentList_, true, commentCallback, mIClickListener, mItemClickListener,isOpenFromInner);
        } else {
			DataListLoader.bindCommentList(listViewComment,mKTopic.getId(), mCommentList_, commentCallback, mIClickListener,
					mItemClickListener, iRefreshListener, isOpenFromInner);
		}
	}

	/**
	 * The parameter hides the field of the same name. Question topics pass false here whatever the
	 * field holds.
	 */
	private void initListViewComment(boolean isInner) {
		Logger.debug(TAG, "initListViewComment()");
		listViewComment = new NTRefreshListView(context);
		listViewComment.setDivider(null);
		listViewComment.setDividerHeight(0);
		listViewComment.setVerticalScrollBarEnabled(false);
		// The inner list sits inside the scrolling recommend list, so its own scrolling, refresh
		// and load-more are turned off. The outer list keeps refresh and hides only its footer.
		if (isInner) {
			listViewComment.setFreshEnable(false);
			listViewComment.setLoadEnable(false);
			listViewComment.setUnScroll(true);
		} else {
			listViewComment.setFooterVisibility(View.GONE);
		}
		listViewComment.setIsEnablePerformanceModel(true);

	}

	private void initListViewAdapterComment() {
		Logger.debug(TAG, "initListViewComment()");
		commentAdapter = new ItemListAdapter(context, mCommentList, null);
		listViewComment.setAdapter(commentAdapter);
	}

	private void initHeaderViews() {
		// The split line and the sticky action bar become list headers after any topic body or
		// question header already added. A floating copy of the bar, `R.id.invis` in the page
		// layout, stands in for it once it scrolls away.
		LinearLayout splitLine = (LinearLayout) View.inflate(context, R.layout.stick_action_split_line, null);
		stickyActionLayout = (LinearLayout) View.inflate(context, R.layout.stick_action, null);
		listViewComment.addHeaderView(splitLine);
		listViewComment.addHeaderView(stickyActionLayout);

		// sticky layout
		stickyBarLayoutFloat = (LinearLayout) view.findViewById(R.id.invis);
		listViewComment.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The float appears only when the first visible row index passes 2. For example,
				// index 3 shows it and index 2 hides it. This listener replaces any scroll
				// listener set earlier on the comment list.
				if (firstVisibleItem > 2) {
					stickyBarLayoutFloat.setVisibility(View.VISIBLE);
				} else {
					stickyBarLayoutFloat.setVisibility(View.GONE);
				}
			}
		});
		initTitlebarSticky();
	}

	private void initTitlebarSticky() {
		// The same two view ids are looked up in the page view, which holds the floating bar, and
		// in the inflated sticky header. This yields two pairs that always get the same text.
		titleBarCommentValue = (NTTextView) SkinManager.findView(view, R.id.bar_top_2_title_value);
		titleBarBrowseValue = (NTTextView) SkinManager.findView(view, R.id.bar_top_2_title_name_value);
		stickyActionBarCommentValue = (NTTextView) stickyActionLayout.findViewById(R.id.bar_top_2_title_value);
		stickyActionBarBrowseValue = (NTTextView) stickyActionLayout.findViewById(R.id.bar_top_2_title_name_value);
	}

	public void notifyActionSumComment(int commentSum) {
		// A count of zero or less keeps the previous text. For example, 15 becomes "15评论" in both
		// places.
		if (commentSum <= 0) {
			return;
		}
		titleBarCommentValue.setText(commentSum+"评论");
		stickyActionBarCommentValue.setText(commentSum+"评论");
	}

	public void notifyActionSumBrowse(int browseSum) {
		if (browseSum <= 0) {
			return;
		}
		titleBarBrowseValue.setText(browseSum+"浏览");
		stickyActionBarBrowseValue.setText(browseSum+"浏览");
	}

	// recommend

	private String actionKeyword = "";
	private boolean flagOne = false;
	private boolean flagTwo = true;
	private String actionArea = "";
	private String actionCity = "";
	private boolean flagThree = true;
	private EActionType actionType = EActionType.EATP_NONE;
	private EOnLineType onLineType = EOnLineType.EOLT_NONE;
	private EActionPeriodType periodType = EActionPeriodType.EAPD_NONE;
	private EActionStatus actionStatus = EActionStatus.EACS_PROCESSING;
	private EPriceType priceType = EPriceType.EPRT_NONE;

	private ItemClickListener actionItemClickListener = new ItemClickListener() {
		@Override
		public void onClick(BaseItemModel baseItemModel, int pos) {
			// Rows in the recommend list are `UniversalElementView` items whose tag is a
			// `KActionTopic`. A row without a tag, or without a nested topic, does nothing.
			UniversalElementView elementView = (UniversalElementView) baseItemModel;
			KActionTopic actionTopic = (KActionTopic) elementView.getTag();
			if (actionTopic == null || actionTopic.getKtopic() == null) {
				return;
			}
			ActivityUtil2.openTopic(context, actionTopic.getKtopic());
		}
	};

	private NTRefreshListView listViewRecommend;

	/**
	 * Written by `MyRefreshLoadDatas` from the loader's returned offset and read by the recommend
	 * list's load-more listener, which asks for the next page from it.
	 */
	public int offset = 0;
	public List<BaseItemModel> mRecommendList = new ArrayList<BaseItemModel>();
	public BaseDataList mBaseDataList = new BaseDataList();
	/**
	 * Tags passed to `MyGetSumCallBack` that decide where a sum result goes. 1 updates the comment
	 * and browse counters, and 2 updates the reward area.
	 */
	private int commentType = 1;
	private int likeType = 2;

	/**
	 * Wired only in the outer layout, through `bindCommentList`. Each pull reloads the counters
	 * and then refreshes comments into the shared model.
	 */
	private OnRefreshListener iRefreshListener = new OnRefreshListener() {
		@Override
		public void onRefresh() {
			loadCommentSum();
			DataListLoader.refreshComments(mKTopic.getId(), mCommentList_, true, commentCallback, mIClickListener, mItemClickListener,isInner);
		}


	};

	/**
	 * The loader may call back off the UI thread, so both methods post before touching the list.
	 * Each result replaces the whole adapter contents through `refreshDataModeComment`.
	 */
	private CommentCallback commentCallback = new CommentCallback() {
		@Override
		public void onCompelteRefresh(final ArrayList<CommentItemModel> data) {
			ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
				@Override
				public void run() {
					Logger.debug(TAG, "onCompelteRefresh() 评论");
					refreshDataModeComment(data);
					listViewComment.updateLastUpdateTime();
				}
			}));
		}

		@Override
		public void onCompelteLoad(final ArrayList<CommentItemModel> data, final boolean wetherMore, int rspCount) {
			ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
				@Override
				public void run() {
					Logger.debug(TAG, "onCompelteLoad() 评论");
					refreshDataModeComment(data);
					listViewComment.finishLoad();
					// `wetherMore` true sets result type 1. False sets 2, the "no more" state
					// noted below.
					if (wetherMore) {
						listViewComment.setResultType(1);
					} else {
						listViewComment.setResultType(2);// 没有更多了
					}
				}
			}));
		}
	};

	private CommentClickListener mIClickListener = new CommentClickListener() {
		@Override
		public void onClick(KComment comment) {
			// 只有图片评论才进入全屏查看
			if (EAttachType.EAT_Image != comment.getType()) {
				return;
			}
			Logger.info(TAG, "点击评论素材", comment.getFileUrl().getId(), comment.getFileUrl().getRelativeUrl());
			Intent intent = new Intent(context, FullScreenActivity.class);
			intent.putExtra("fs.vt", FullScreenPage.VIEW_TYPE_IMAGE_REVIEW);
			intent.putExtra("obj1", comment.getFileUrl().getRelativeUrl());
			intent.putExtra("obj2", BitmapCacheManager.toAbsolutePath(comment.getFileUrl().getRelativeUrl()));
			ActivityUtil.openIntent(context, intent);
		}

		@Override
		public void onCommentDataChanged(KComment comment) {
		}

		@Override
		public void onAvatarCommenter(KComment comment) {
			KRegist.KUserId id = comment.getCommenter();
			ActivityUtil.openUserProfile(getBaseActivity(), id);
		}

		@Override
		public void onAvatarCommentTo(KComment comment) {
			KRegist.KUserId id = comment.getCommentToUserId();
			ActivityUtil.openUserProfile(getBaseActivity(), id);
		}
	};

	private ItemClickListener mItemClickListener = new ItemClickListener() {
		@Override
		public void onClick(final BaseItemModel baseItemModel, int pos) {
			// Rows must carry their `KComment` as a tag. In the inner layout any row tap opens the
			// full comment screen. In the outer layout, tapping your own comment offers deletion
			// and tapping any other comment opens a reply.
			final KComment comment = (KComment) baseItemModel.getTag();
			if (comment == null) {
				Logger.error(TAG, "onClick() IItemClickListener null");
				return;
			}
			if (isInner) {
				goToCommentActivity();
			} else {
				String myUserId = "";
				// When nobody is logged in the id stays "", so any comment with a non-empty
				// commenter id takes the reply path.
				if (NetworkEngine.getInstance().isRegisted2()) {
					myUserId = NetworkEngine.getInstance().getUserId2().getUserId();
				}
				if (myUserId.equals(comment.getCommenter().getUserId())) {
					AlertDialogs.showRadioMenu(getBaseActivity(), "", new String[] { "删除评论" }, new SelectionListener() {
						@Override
						public void confirm(String item) {
							if ("删除评论".equals(item)) {
								showDeleteCommentDialog(baseItemModel, comment);
							}
						}
					}, null);
				} else {
					replyCommendId = comment.getId();
					userId = comment.getCommenter();
					Logger.debug(TAG, "onClick() IItemClickListener", userId.getUserId(), userId.getNickName(),
							userId.getUserType());
					Intent intent = new Intent(context, CommentInputActivity.class);
					intent.putExtra("KTopic", mKTopic);
					intent.putExtra("v1", replyCommendId);
					intent.putExtra("v3", commentDraft);
					intent.putExtra("v2", "回复" + userId.getNickName() + ":");
					// Request code 2 routes the result back to `onActivityResult`. There
					// `RESULT_OK` triggers `afterCommentPosted` and `RESULT_CANCELED` keeps the
					// draft.
					ActivityUtil.startActivityResult(getBaseActivity(), intent, 2);
				}

			}
		}
	};

	private void goToCommentActivity() {
		Intent intent = new Intent(context, CommentActivity.class);
		intent.putExtra("KTopic", mKTopic);
		ActivityUtil2.openIntentWithContext(context, intent);
	}

	private void handleCollageShare(Intent intent) {
		// The share target comes from "fs.v3", default 1. The cover image is preferred and the
		// thumbnail is used when the cover's relative URL is empty.
		int type = intent.getExtras().getInt("fs.v3", 1);
		final KAction action = (KAction) intent.getExtras().get("KAction");
		final KCollageInfo kCollageInfo = (KCollageInfo) intent.getExtras().get("KCollageInfo");
		ToastUtil.showLoading(context, "正在获取分享链接...");
		String relativeUrl = mKTopic.getCover().getRelativeUrl();
		if (StringUtils.isEmpty(relativeUrl)) {
			relativeUrl = mKTopic.getThumb().getRelativeUrl();
		}
		final String finalRelativeUrl = relativeUrl;
		GlideImageLoader.getInstance().loadRelativeBitmap(context, relativeUrl, 4,
				new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
						ShareUtil.shareCollage2(type, action, kCollageInfo, resource, finalRelativeUrl, null);
					}

					@Override
					public void onLoadFailed(Exception e, Drawable errorDrawable) {
						super.onLoadFailed(e, errorDrawable);
						// If the image load fails, the share still goes out without a bitmap or
						// image URL.
						ShareUtil.shareCollage2(type, action, kCollageInfo, null, null, null);
					}
				});
	}

	private void handleShare(Intent intent) {
		Logger.debug(TAG, "handleShare()");
		// The code in "fs.v3" comes from the share panel opened by `showTopicMore`. The default 3
		// matches no case, so nothing happens. The topic to share comes from "fs.v4", while branch
		// choices read the topic type of `mKTopic`.
		int type = intent.getExtras().getInt("fs.v3", 3);
		final KTopic objectData = (KTopic) intent.getExtras().get("fs.v4");
		switch (type) {
		case 1: {
			ToastUtil.showLoading(context, "正在准备分享...");
			ShareUtil.setShareState(3);
			ShareEngine.getInstance().shareTopic(objectData, 1, new ShareCallback() {
				@Override
				public void onShare(String summary, String coverRes, String webUrl, String weiboUrl, String appUrl) {
					Logger.debug(TAG, "handleShare() SHARE_TO_WX_TLZ", summary, coverRes);
					// Code 1 differs by layout. The inner layout sends a link card to WeChat with
					// scene argument 0 and the summary text. The outer layout renders the visible
					// body into an image instead.
					if (isInner) {
						if (ETopicType.ETT_Qa_Ask == mKTopic.getTopicType()) {
							shareQaAskToWx(0, summary);
						} else {
							shareTopicToWx(objectData, 0, summary);
						}
					} else {
						shareTopicImage(objectData);
					}
				}
			});
		}
			break;
		case 2: {
			ToastUtil.showLoading(context, "正在准备分享...");
			ShareUtil.setShareState(3);
			ShareEngine.getInstance().shareTopic(objectData, 2, new ShareCallback() {
				@Override
				public void onShare(String summary, String coverRes, String webUrl, String weiboUrl, String appUrl) {
					Logger.debug(TAG, "handleShare() SHARE_TO_WX_PYQ", summary, coverRes);
					if (ETopicType.ETT_Qa_Ask == mKTopic.getTopicType()) {
						// Code 2 uses scene 1 and passes `coverRes` where code 1 passes the
						// summary.
						shareQaAskToWx(1, coverRes);
					} else {
						shareTopicToWx(objectData, 1, coverRes);
					}
				}
			});
		}
			break;
		case 4: {
			goToCommentPage();
		}
			break;
		case 5: {
			ToastUtil.showLoading(context, "正在准备分享...");
			ShareEngine.getInstance().shareTopic(objectData, 32, new ShareCallback() {
				@Override
				public void onShare(String summary, String coverRes, String webUrl, String weiboUrl, String appUrl) {
					Logger.debug(TAG, "handleShare() SHARE_TO_QQ", webUrl, weiboUrl);
					if (ETopicType.ETT_Qa_Ask == mKTopic.getTopicType()) {
						// Question shares for codes 5 and 6 need the question view. Without one
						// the callback returns and nothing is shared.
						if (null == questionDetailView) {
							return;
						}
						ShareUtil.shareQaAskToQQ(questionDetailView.getKQaAskDetail(), webUrl);
					} else {
						ShareUtil.shareTopicToQQ2(objectData, webUrl);
					}
				}
			});
		}
			break;
		case 6: {
			ToastUtil.showLoading(context, "正在准备分享...");
			ShareUtil.setShareState(3);
			ShareEngine.getInstance().shareTopic(objectData, 64, new ShareCallback() {
				@Override
				public void onShare(String summary, String coverRes, String webUrl, String weiboUrl, String appUrl) {
					Logger.debug(TAG, "handleShare() SHARE_TO_WB", webUrl, weiboUrl);
					if (ETopicType.ETT_Qa_Ask == mKTopic.getTopicType()) {
						if (null == questionDetailView) {
							return;
						}
						ShareUtil.shareQaAskToWB(questionDetailView.getKQaAskDetail(), weiboUrl);
					} else {
						ShareUtil.shareTopicToWB2(objectData, weiboUrl);
					}
				}
			});
		}
			break;
		case 1006:
			ActivityUtil.openUserProfile(getBaseActivity(), mKTopic.getPublisherId());
			break;
		case 1008: {
			Intent wordSizeIntent = new Intent(context, SetWordSizeActivity.class);
			ActivityUtil.startActivityResult(getBaseActivity(), wordSizeIntent, 4);
		}
			break;
		case 1009: {
			Intent topicIntent = new Intent(context, ShowTopicActivity.class);
			topicIntent.putExtra("show.id", BaseActivity.SHOW_LOADING);
			topicIntent.putExtra("KTopic.id", mKTopic.getId());
			navigator.gotoBasePage(topicIntent, BaseActivity.SHOW_LOADING);
		}
			break;
		case 1010:
			// Code 1010 deletes the topic when the publisher's user name equals the logged-in
			// user's, and otherwise opens the report screen for it.
			if (mKTopic.getPublisherId().getUserName().equals(NetworkEngine.getInstance().getUserId2().getUserName())) {
				showDeleteTopicDialog(mKTopic);
			} else {
				Intent reportIntent = new Intent(context, ReportActivity.class);
				reportIntent.putExtra("show.id", ReportActivity.REPORT_PAGE_0);
				reportIntent.putExtra("KTopic", mKTopic);
				ActivityUtil.openIntent(getBaseActivity(), reportIntent);
			}
			break;
		case 1007: {
			if (mKTopic.getFavorite()) {
				removeFavorite();
			} else {
				addFavorite();
			}
		}
			break;
		default:
			break;
		}
	}

	private void shareTopicImage(final KTopic objectData) {
		// Renders the view on screen into a 450×360 dp bitmap. It uses the question view for
		// questions, the topic body for plain topics and the web view for rich or Mp topics, the
		// same rule `addTopicBody` uses. A missing view ends the share silently.
		if (mKTopic.getTopicType() == ETopicType.ETT_Qa_Ask) {
			ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
				@Override
				public void run() {
					if (null == questionDetailView) {
						return;
					}
					Bitmap bitmap = BitmapCacheManager.renderView(questionDetailView,
							ImageUtils2.dpToPx(context, 450),
							ImageUtils2.dpToPx(context, 360));
					questionDetailView.requestLayout();
					KModelCell.KQaAskDetail objectData = questionDetailView.getKQaAskDetail();
					WeixinEngine.getInstance2().shareQaDetail(objectData, bitmap);
				}
			}));
		} else {
			ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
				@Override
				public void run() {
					if (!mKTopic.getIsRich()
							&& mKTopic.getTopicType() != ETopicType.ETT_Topic_Mp) {
						if (null == topicBodyView) {
							return;
						}
						Bitmap bitmap = BitmapCacheManager.renderView(topicBodyView,
								ImageUtils2.dpToPx(context, 450),
								ImageUtils2.dpToPx(context, 360));
						topicBodyView.requestLayout();
						WeixinEngine.getInstance2().shareTopic(objectData, bitmap);
					} else {
						if (null == webView) {
							return;
						}
						Bitmap bitmap = BitmapCacheManager.renderView(webView,
								ImageUtils2.dpToPx(context, 450),
								ImageUtils2.dpToPx(context, 360));
						webView.requestLayout();
						WeixinEngine.getInstance2().shareTopic(objectData, bitmap);
					}
				}
			}));
		}
	}

	/**
	 * Content falls back to the fixed slogan when the answer text is empty. With no image resource
	 * the app icon is shared at once. Otherwise the image is loaded asynchronously and the share
	 * is sent when it is ready.
	 */
	private void shareQaAskToWx(int type, final String url) {
		if (null == questionDetailView) {
			return;
		}
		KModelCell.KQaAskDetail dt = questionDetailView.getKQaAskDetail();
		final String title = dt.getContent();
		String answerContent = dt.getQaAnswerDetail().getContent();
		final String content = StringUtils.isEmpty(answerContent) ? "中医家，为中医创造联结" : answerContent;
		KModelCell.KResource res = ShareUtil.findImageResource(dt.getResourceListList());
		if (res == null) {
			ShareUtil.shareToWx3(1, title, content,
					url,
					ImageUtils2.drawableToBitmap(SkinManager.getInstance().getDrawable(R.drawable.icon)),
					null, null, type);
		} else {
			final String resUrl = res.getFileUrl().getRelativeUrl();
			ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
				@Override
				public void run() {
					GlideImageLoader.getInstance().loadRelativeBitmap(context, resUrl, 4,
							new SimpleTarget<Bitmap>() {
								@Override
								public void onResourceReady(Bitmap bitmap,
										GlideAnimation<? super Bitmap> transition) {
									ShareUtil.shareToWx3(1, title, content, url, bitmap, null, null, type);
								}
							});
				}
			}));
		}
	}

	/**
	 * Picks the share image in this order: the cover, then the first image among resources parsed
	 * from the topic body, then the publisher's avatar, then the app icon. For example, a topic
	 * with no cover and no images but with an avatar shares with the avatar. Only the app-icon
	 * path shares synchronously.
	 */
	private void shareTopicToWx(final KTopic objectData, int type, final String url) {
		String coverRes = objectData.getCover().getRelativeUrl();
		Logger.debug(TAG, "shareToWx()", coverRes);
		if (StringUtils.isBlank(coverRes)) {
			KResource tres = ShareUtil.findImageResource(PbUtil.parseTopicBody(objectData.getData()).getResourceListList());
			if (tres == null) {
				Logger.debug(TAG, "shareToWx() tres null");
				if (!StringUtils.isBlank(objectData.getPublisherId().getAvatar().getRelativeUrl())) {
					shareTopicWithImage(objectData, objectData.getPublisherId().getAvatar().getRelativeUrl(), type, url);
				} else {
					Bitmap bitmap = ImageUtils2
							.drawableToBitmap(SkinManager.getInstance().getDrawable(R.drawable.icon));
					String summary = objectData.getSummary();
					String content = StringUtils.isBlank(summary) ? "中医家，为中医创造联结" : summary;
					ShareUtil.shareToWx3(1, objectData.getTitle(), content, url, bitmap, null, null, type);
				}
			} else {
				String resUrl = tres.getFileUrl().getRelativeUrl();
				Logger.debug(TAG, "shareToWx()", resUrl);
				shareTopicWithImage(objectData, resUrl, type, url);
			}
		} else {
			shareTopicWithImage(objectData, coverRes, type, url);
		}
	}

	/**
	 * The title is always the topic's title. A blank summary is replaced by the fixed slogan, so
	 * WeChat always gets non-empty text.
	 */
	private void shareTopicWithImage(final KTopic objectData, final String resUrl, final int type, final String url) {
		String summary = objectData.getSummary();
		final String content = StringUtils.isBlank(summary) ? "中医家，为中医创造联结" : summary;
		final String title = objectData.getTitle();
		ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
			@Override
			public void run() {
				GlideImageLoader.getInstance().loadRelativeBitmap(context, resUrl, 4,
						new SimpleTarget<Bitmap>() {
							@Override
							public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
								ShareUtil.shareToWx3(1, title, content, url, bitmap, null, null, type);
							}
						});
			}
		}));
	}

	private void loadCommentSum() {
		// `commentType` (1) makes the callback update the comment and browse counters in both the
		// title bar and the sticky header.
		ServerRequests.getSum2(mKTopic.getId(), new MyGetSumCallBack(this,commentType));
	}

	private void afterCommentPosted() {
		// The inner layout reloads comments only when it holds fewer than two items, for example 0
		// or 1. With more, only the counters are refreshed.
		if (isInner) {
			loadCommentSum();
			if (mCommentList.size() < 2) {
				// 如果评论很少则还是刷新一下
				DataListLoader.loadComments(2, mKTopic.getId(), mCommentList_, true, commentCallback, mIClickListener, mItemClickListener,isInner);
			}
		} else {
			loadCommentSum();
			// The outer layout raises the scroll flag before loading, so whichever callback
			// arrives first jumps to the newest comment. An empty list takes a full refresh and a
			// non-empty one takes an update.
			scrollToLastComment = true;
			if (mCommentList.size() <= 0) {
				DataListLoader.refreshComments(mKTopic.getId(), mCommentList_, true, commentCallback, mIClickListener, mItemClickListener,isInner);
			} else {
				DataListLoader.updateComments(mKTopic.getId(), mCommentList_, commentCallback, mIClickListener, mItemClickListener,isInner);
			}
		}
		ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
			@Override
			public void run() {
				// The reply target and the draft are cleared only after a successful post.
				ToastUtil.show(context, "评论成功");
				replyCommendId = null;
				userId = null;
				commentDraft = "";
			}
		}));
	}

	/**
	 * Login and ownership are checked on the client before anything is sent. The request uses
	 * `mKTopic`'s id, which is the same topic in the only caller, the 1010 share code. On success
	 * it broadcasts 10015 with the topic and closes the activity.
	 */
	private void deleteTopic(KTopic KTopic) {
		if (KTopic == null) {
			return;
		}
		Logger.debug(TAG, "delTopic()", KTopic.getId());
		if (!NetworkEngine.getInstance().isRegisted2()) {
			ToastUtil.show(context, "您未登录");
			return;
		}
		if (!NetworkEngine.getInstance().getUserId2().getUserId().equals(KTopic.getPublisherId().getUserId())) {
			ToastUtil.show(context, "您不能删除他人的帖子");
			return;
		}
		showDeleteTopicLoading();
		KModelCell.CSDelTopic CSDelTopic = KModelCell.CSDelTopic.newBuilder().setTopicId(mKTopic.getId()).build();
		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSDelTopic, CSDelTopic, true, new NetworkCallback() {
			@Override
			public void onFinish(int seqNo, KCore.ECmd cmdId, int retCode, int dataRetCode, String dataRetString,
					GeneratedMessage item) {
				Logger.debug(TAG, "onFinish", "seqNo", seqNo, "cmdId", cmdId, "retCode", retCode, "dataRetCode",
						dataRetCode, "dataRetString", dataRetString);
				// All three must hold for the reply to be read: transport code 0, data code 0 and
				// a non-null message. Every other case shows the network error. The loading dialog
				// is dismissed on each branch.
				if (retCode == 0 && dataRetCode == 0 && item != null) {
					KModelCell.SCDelTopic SCDelTopic = (KModelCell.SCDelTopic) item;
					if (!SCDelTopic.getSucc()) {
						ToastUtil.show(context, "删除失败,请重试!");
						dismissDeleteTopicLoading();
					} else {
						ToastUtil.show(context, "删除成功");
						dismissDeleteTopicLoading();
						EventCenter.getInstance().notify(null, 10015, KTopic);
						getBaseActivity().finish();
					}
				} else {
					PageUtil.showNetworkError(retCode, dataRetCode, dataRetString, true);
					dismissDeleteTopicLoading();
				}
			}
		});
	}

	/**
	 * Same login and ownership checks as topic deletion. On success the comment is not removed
	 * from the list. It is rebuilt as deleted with the server's replacement text, so the row stays
	 * in place.
	 */
	private void deleteComment(final BaseItemModel baseItemModel, final KComment comment) {
		if (comment == null) {
			return;
		}
		Logger.debug(TAG, "delComment()", comment.getId());
		if (!NetworkEngine.getInstance().isRegisted2()) {
			ToastUtil.show(context, "您未登录");
			return;
		}
		if (!NetworkEngine.getInstance().getUserId2().getUserId().equals(comment.getCommenter().getUserId())) {
			ToastUtil.show(context, "您不能删除他人的评论");
			return;
		}
		showDeleteCommentLoading();
		KModelCell.CSDelComFromTopic CSDelComFromTopic = KModelCell.CSDelComFromTopic.newBuilder()
				.setTopicId(mKTopic.getId()).setCommentId(comment.getId()).build();
		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSDelComFromTopic, CSDelComFromTopic, true,
				new NetworkCallback() {
					@Override
					public void onFinish(int seqNo, KCore.ECmd cmdId, int retCode, int dataRetCode,
							String dataRetString, GeneratedMessage item) {
						Logger.debug(TAG, "onFinish", "seqNo", seqNo, "cmdId", cmdId, "retCode", retCode,
								"dataRetCode", dataRetCode, "dataRetString", dataRetString);
						if (retCode == 0 && dataRetCode == 0 && item != null) {
							KModelCell.SCDelComFromTopic SCDelComFromTopic = (KModelCell.SCDelComFromTopic) item;
							if (!SCDelComFromTopic.getSucc()) {
								ToastUtil.show(context, "删除失败，请重试!");
								dismissDeleteCommentLoading();
							} else {
								ToastUtil.show(context, "删除成功");
								dismissDeleteCommentLoading();
								final KComment newComment = KComment.newBuilder(comment).setDeleted(true)
										.setContent(SCDelComFromTopic.getDeleteText()).build();
								// the answer comes on a network thread; the row is a view of the UI thread
								ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
									@Override
									public void run() {
										applyDeletedComment(baseItemModel, newComment);
									}
								}));
							}
						} else {
							PageUtil.showNetworkError(retCode, dataRetCode, dataRetString, true);
							dismissDeleteCommentLoading();
						}
					}
				});
	}

	private void applyDeletedComment(BaseItemModel baseItemModel, KComment comment) {
		// The model and the row item are updated together, then only that row is redrawn, not the
		// whole list.
		mCommentList_.replace(comment);
		((CommentItemModel) baseItemModel).updateComment(comment);
		commentAdapter.refreshItemView(listViewComment, baseItemModel);
	}

	private void showDeleteTopicDialog(final KTopic KTopic) {
		Logger.debug(TAG, "showInputDialogDelTopic()");
		// One dialog is reused across calls. Both buttons get new listeners each time, so they act
		// on the latest argument.
		if (dialogTopic == null) {
			dialogTopic = new CommonDialog(context);
		}
		dialogTopic.setMessage("确认删除帖子？");
		dialogTopic.setButtonTwo("取消", new OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.debug(TAG, "showInputDialogDelTopic() 取消");
				if (dialogTopic.isShowing()) {
					dialogTopic.dismiss();
				}
			}
		});
		dialogTopic.setButtonOne("删除", new OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.debug(TAG, "showInputDialogDelTopic() 删除");
				if (dialogTopic.isShowing()) {
					dialogTopic.dismiss();
				}
				deleteTopic(KTopic);
			}
		});
		dialogTopic.show();
	}

	private void showDeleteCommentDialog(final BaseItemModel baseItemModel, final KComment comment) {
		Logger.debug(TAG, "showInputDialogDelComment()");
		// The same reuse applies as for the topic dialog. The delete button captures the row item
		// and comment passed in this call.
		if (dialogComment == null) {
			dialogComment = new CommonDialog(context);
		}
		dialogComment.setMessage("确认删除评论？");
		dialogComment.setButtonTwo("取消", new OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.debug(TAG, "showInputDialogDelComment() 取消");
				if (dialogComment.isShowing()) {
					dialogComment.dismiss();
				}
			}
		});
		dialogComment.setButtonOne("删除", new OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.debug(TAG, "showInputDialogDelComment() 删除");
				if (dialogComment.isShowing()) {
					dialogComment.dismiss();
				}
				deleteComment(baseItemModel, comment);
			}
		});
		dialogComment.show();
	}

	@Override
	public void onClick(View v) {
		// Button meaning follows the relabelling in `initData`. In the inner layout the collect
		// slot opens the share panel and the share slot opens the customer-service web page. In
		// the outer layout they toggle the favorite and open the share panel.
		switch (v.getId()) {
		case R.id.ll_topic_comment:
		case R.id.iv_pl:
		case R.id.tv_pl:
			if (isInner) {
				goToCommentActivity();
			} else {
				goToComment();
			}
			break;
		case R.id.ll_topic_collect:
			if (isInner) {
				showTopicMore(false);
			} else {
				if (mKTopic.getFavorite()) {
					removeFavorite();
				} else {
					addFavorite();
				}
			}
			break;
		case R.id.ll_topic_share:
			if (isInner) {
				ActivityUtil2.openWebView(context, false, "帮助与反馈",
						IpPlot.getAssistantShareUrl());
			} else {
				showTopicMore(false);
			}
			break;
		case R.id.iv_share_sell:
		case R.id.rl_share_sell:
			ActivityUtil.openWebPage(context,false, "邀请卡", NetworkEngine.getDoUrl2(IpPlot.getInviteCardByTopicUrl(mKTopic.getId())),228);
			break;
		case R.id.tv_registration:
			onClickRegistration();
			break;
		default:
			break;
		}
	}

	private void addFavorite() {
		showCollectLoading(true);
		// `favoriteDrug2` is called with false to add here and with true to remove in
		// `removeFavorite`. Both use `favoriteHandler` to update the button and the topic
		// afterwards.
		FavoriteEngine.getInstance().favoriteDrug2(mKTopic.getId(), EFavType.EFVT_TOPIC, false, favoriteHandler);
	}

	private void removeFavorite() {
		showCollectLoading(false);
		FavoriteEngine.getInstance().favoriteDrug2(mKTopic.getId(), EFavType.EFVT_TOPIC, true, favoriteHandler);
	}

	/**
	 * Holds the page through a weak reference, so a pending favorite request does not keep the
	 * page alive.
	 */
	private MyHandleComplete favoriteHandler = new MyHandleComplete(this);

	/**
	 * Request code 2 with page type 0, which `onActivityResult` handles. `goToCommentPage` below
	 * uses request code 3 with page type 1, which has no branch there.
	 */
	private void goToComment() {
		Logger.debug(TAG, "goToComment()");
		Intent intent = new Intent(context, CommentInputActivity.class);
		intent.putExtra("KTopic", mKTopic);
		intent.putExtra("type.page", 0);
		intent.putExtra("v3", commentDraft);
		ActivityUtil.startActivityResult(getBaseActivity(), intent, 2);
	}

	private void goToCommentPage() {
		Intent intent = new Intent(context, CommentInputActivity.class);
		intent.putExtra("KTopic", mKTopic);
		intent.putExtra("type.page", 1);
		intent.putExtra("v3", commentDraft);
		ActivityUtil.startActivityResult(getBaseActivity(), intent, 3);
	}

	private void showTopicMore(boolean rightMenu) {
		// The chosen item comes back through request code 108 to `handleShare`. "fs.v5" takes a
		// different value per layout, and "is_topic_more" says whether the title-bar menu opened
		// the panel.
		Intent intent = new Intent(context, FullScreenActivity.class);
		intent.putExtra("fs.vt", FullScreenPage.VIEW_TYPE_SHARE);
		intent.putExtra("fs.v4", mKTopic);
		if (isInner) {
			intent.putExtra("fs.v5", 363);
		} else {
			intent.putExtra("fs.v5", 107);
		}
		intent.putExtra("is_topic_more", rightMenu);
		ActivityUtil.startActivityResult(getBaseActivity(), intent, 108);
	}

	private void onClickRegistration() {
		// The tag is set only once `signUpListener` has reported join info, so taps before that do
		// nothing. The login check comes before any status is read.
		if (tvRegistration.getTag() == null) {
			return;
		}
		if (!DataListLoader.checkLogin(context)) {
			ToastUtil.show(context, "请先登录!");
			return;
		}
		MyJoinAction myJoinAction = (MyJoinAction) tvRegistration.getTag();
		Logger.debug(TAG, "onClickRegistration()", myJoinAction.getJoinStatus());
		// Every listed status, including finished and refunded ones, opens the registration flow
		// with the join id, action id and title. END opens registration page 5 with the whole
		// action. FULL and any other status do nothing.
		switch (myJoinAction.getJoinStatus()) {
		case EJAS_NEW:
		case EJAS_NONE:
		case EJAS_WAIT_PAY:
		case EJAS_PAY_FAIL:
		case EJAS_FINISH:
		case EJAS_CANCEL:
		case EJAS_REFUND:
		case EJAS_TIMEOUT: {
			Intent intent = new Intent(context, RegistrationActivity.class);
			intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
			intent.putExtra("v1", myJoinAction.getJoinActionId());
			intent.putExtra("v2", myJoinAction.getAction().getId());
			intent.putExtra("KTopic", mKTopic);
			intent.putExtra("v3", myJoinAction.getAction().getTitle());
			intent.putExtra("KUserId.username", userName);
			ActivityUtil.openIntent(context, intent);
		}
			break;
		case EJAS_END: {
			Intent intent = new Intent(context, RegistrationActivity.class);
			intent.putExtra("KAction", myJoinAction.getAction());
			intent.putExtra("show.id", RegistrationActivity.REGISTRATION_PAGE_5);
			ActivityUtil.openIntent(context, intent);
		}
			break;
		default:
			break;
		}
	}

	private MyRefreshLoadDatas recommendLoadCallback = new MyRefreshLoadDatas(this);

	private void initListViewRecommend() {
		Logger.debug(TAG, "initListViewRecommend()");
		listViewRecommend = new NTRefreshListView(context);
		// Rows are split by a 1 px line in the skin's item color. Header and footer dividers are
		// off, so the nested comment list and placeholders show no lines.
		listViewRecommend.setDivider(new ColorDrawable(SkinManager.getInstance().getColor(R.color.item_line_color)));
		listViewRecommend.setDividerHeight(1);
		listViewRecommend.setHeaderDividersEnabled(false);
		listViewRecommend.setFooterDividersEnabled(false);
		listViewRecommend.setVerticalScrollBarEnabled(false);
		listViewRecommend.setIsEnablePerformanceModel(true);
	}

	private void initListViewAdapterRecommend() {
		Logger.debug(TAG, "initListViewAdapterRecommend()");
		recommendAdapter = new ItemListAdapter(context, mRecommendList, null);
		listViewRecommend.setAdapter(recommendAdapter);
	}

	/**
	 * Replaces the adapter contents with the given models, where null counts as empty. It then
	 * sets placeholders: in the inner layout as headers of the recommend list, in the outer layout
	 * as a footer of the comment list.
	 */
	public void refreshDataModeComment(List<CommentItemModel> models) {
		Logger.debug(TAG, "refreshDataModeComment()");
		mCommentList.clear();
		if (models != null) {
			mCommentList.addAll(models);
		}
		commentAdapter.notifyDataSetChanged();
		if (models != null && models.size() > 0) {
			if (isInner) {
				// All three placeholders are removed before any is added again, so repeated
				// results never stack duplicates.
				listViewRecommend.removeHeaderView(emptyView);
				listViewRecommend.removeHeaderView(commentemptyView);
				listViewRecommend.removeHeaderView(recommendemptyView);

				listViewRecommend.addHeaderView(commentemptyView);
				commentemptyView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						goToCommentActivity();
					}
				});
				listViewRecommend.addHeaderView(recommendemptyView);
			} else {
				listViewComment.removeFooterView(emptyView);
				// The flag is consumed once. For example, with 4 header views and 10 comments the
				// selection is row 13, the last comment.
				if (scrollToLastComment) {
					scrollToLastComment = false;
					listViewComment.setSelection(listViewComment.getHeaderViewsCount() + models.size() - 1);
				}
			}
		} else {
			if (isInner) {
				listViewRecommend.removeHeaderView(emptyView);
				listViewRecommend.removeHeaderView(commentemptyView);
				listViewRecommend.removeHeaderView(recommendemptyView);
				listViewRecommend.addHeaderView(emptyView);
				listViewRecommend.addHeaderView(recommendemptyView);
			} else {
				listViewComment.removeFooterView(emptyView);
				listViewComment.addFooterView(emptyView);
			}
		}
	}

	private void setupRecommendListView() {
		// Listeners are attached 50 ms later on the UI thread. Both calls pass the same filters
		// and topic id with the constants 29 and 0. Refresh lets the loader start over, while
		// load-more passes the current `offset`.
		ThreadPool.getInstance().runInUiThreadDelay(new TPRunnable(new Runnable() {
			@Override
			public void run() {
				listViewRecommend.setOnRefreshListener(new OnRefreshListener() {
					@Override
					public void onRefresh() {
						DataListLoader.refreshActionList(actionKeyword, flagOne, flagTwo, actionArea, actionType, onLineType,
								periodType, actionStatus, priceType, actionCity, flagThree, mKTopic.getId(),
								mBaseDataList, recommendLoadCallback, actionItemClickListener,
								29, 0);
					}
				});
				listViewRecommend.setLoadListener(new OnLoadListener() {
					@Override
					public void onLoad() {
						DataListLoader.loadActionList(actionKeyword, flagOne, flagTwo, actionArea, actionType,
								onLineType, periodType, actionStatus, priceType, actionCity, flagThree,
								mKTopic.getId(), mBaseDataList, recommendLoadCallback, offset, actionItemClickListener,
								29, 0);
					}
				}, false);
			}
		}), 50);
	}

	private void updateRecommendList(List<UniversalElementView> models) {
		// The whole recommend list is replaced by the given models, not appended to. A null or
		// empty result clears it.
		if (models != null && models.size() > 0) {
			mRecommendList.clear();
			mRecommendList.addAll(models);
			recommendAdapter.notifyDataSetChanged();
		} else {
			mRecommendList.clear();
			recommendAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The parameter receives whichever list should hold the body, the comment list or the
	 * recommend list, and hides the field of the same name.
	 */
	private void addTopicBody(NTRefreshListView listViewRecommend) {
		View mWebViewContainer = null;
		// 判定是否为富文本帖子
		if (mKTopic.getIsRich()
				|| mKTopic.getTopicType() == ETopicType.ETT_Topic_Mp) {
			// Rich and Mp topics load their rich URL in a web view. The JavaScript bridge
			// "imagelistner" is added only when that URL is a network URL. The container keeps
			// `AppConfig.minContentHeight` as its minimum height while loading.
			mWebViewContainer = LayoutInflater.from(context).inflate(R.layout.layout_show_topic_page_webview, null);
			webView = (NTWebView) mWebViewContainer.findViewById(R.id.webview);
			progressbar = (ProgressBar) SkinManager.findView(mWebViewContainer, R.id.progress);
			boolean isNetWork = URLUtil.isNetworkUrl(mKTopic.getRichUrl());
			webView.configure(isNetWork, new MyWebViewClient(), new MyWebChromeClient());
			webView.loadUrl(mKTopic.getRichUrl());
			if (URLUtil.isNetworkUrl(mKTopic.getRichUrl())) {
				webView.addJavascriptInterface(new JavascriptInterface(context), "imagelistner");
			}
			mWebViewContainer.setMinimumHeight(AppConfig.minContentHeight);
			listViewRecommend.addHeaderView(mWebViewContainer);
		} else {
			// Plain topics use `TopicBodyView`, whose `signUpListener` later enables the
			// registration button.
			topicBodyView = new TopicBodyView(context, isInner);
			topicBodyView.bindTopic(mKTopic, mTopicBody, signUpListener);
			topicBodyView.refreshTeam();
			listViewRecommend.addHeaderView(topicBodyView);
		}
		// A column header is added only when the column has a non-blank user name. A subject
		// header is added when at least one subject exists. Both go after the body.
		if (mKTopic.getColumn() != null && !StringUtils.isBlank(mKTopic.getColumn().getUserName())) {// 专栏
			NTTopicBottomSubjectView myView = new NTTopicBottomSubjectView(context);
			myView.setColumn(mKTopic.getColumn());
			listViewRecommend.addHeaderView(myView);
		}
		if (mKTopic.getOfSubjectsList() != null && mKTopic.getOfSubjectsList().size() > 0) {// 话题
			NTTopicBottomSubjectView myView = new NTTopicBottomSubjectView(context);
			myView.setSubjects(mKTopic.getOfSubjectsList());
			listViewRecommend.addHeaderView(myView);
		}
	}

	private SignUpListener signUpListener = new SignUpListener() {

		@Override
		public void onNotification(MyJoinAction myJoinAction) {
			// Stores the join info as the button's tag, which `onClickRegistration` and
			// `updateJoinStatus` read, then draws the button for its status. Share-to-sell actions
			// also show their earning and slide in the share-sell badge.
			Logger.debug(TAG, "onNotification()");
			tvRegistration.setTag(myJoinAction);
			updateRegistrationButton(myJoinAction.getJoinStatus(), myJoinAction.getMyCollage(), myJoinAction.getAction());
			if (myJoinAction.getAction().getShareSell()) {
				tvShareSell.setText("赚"+PriceFormatter.format(false, (double) myJoinAction.getAction().getEarnMoney())+"元");
				ViewAnimations.slideInAndRevealImage(layoutShareSell, iconShareSell, tvShareSell);
			}
		}
	};

	// 处理富文本页面内的链接跳转
	class MyWebViewClient extends WebViewClient {
		private MyWebViewClient() {
		}

		/**
		 * Always returns true, so the WebView never follows a link by itself. App deep links are
		 * tried first. Tapped anchors open a separate web page, email and phone hits are dropped,
		 * and other navigations go through `loadLink`.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			Logger.debug(TAG, "shouldOverrideUrlLoading()", url);
			if (!DeepLinkRouter.handleLink(context, url)) {

				WebView.HitTestResult hit = webView.getHitTestResult();
				if (hit != null) {
					int hitType = hit.getType();
					if (hitType == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
						ActivityUtil.openWebPage(context, false, "", url);
					} else if (hitType != WebView.HitTestResult.EMAIL_TYPE
							&& hitType != WebView.HitTestResult.PHONE_TYPE) {
						loadLink(webView, url);
					}
				} else {
					loadLink(webView, url);
				}
			}
			return true;
		}

		/**
		 * Navigations to the topic's own host stay in this web view. Any other target opens a
		 * separate web page.
		 */
		private void loadLink(WebView webView, String url) {
			if (isTopicPage(url)) {
				webView.loadUrl(url);
			} else {
				ActivityUtil.openWebPage(context, false, "", url);
			}
		}

		/**
		 * When the topic URL is not a network URL, every link counts as the topic's page.
		 * Otherwise a non-network link is not, and a network link is only when its host equals the
		 * topic host, ignoring case. For example, the same host in upper case matches, and a
		 * different host does not.
		 */
		private boolean isTopicPage(String url) {
			String richUrl = mKTopic.getRichUrl();
			if (!URLUtil.isNetworkUrl(richUrl)) {
				return true;
			}
			if (!URLUtil.isNetworkUrl(url)) {
				return false;
			}
			String host = Uri.parse(url).getHost();
			String baseHost = Uri.parse(richUrl).getHost();
			return host != null && host.equalsIgnoreCase(baseHost);
		}
	}

	class MyWebChromeClient extends WebChromeClient {
		private MyWebChromeClient() {
		}

		@Override
		public void onProgressChanged(WebView view, final int newProgress) {
			// The computed height is used only for logging.
			int hight = (int) (view.getContentHeight() * view.getScale());
			Logger.debug(TAG, "onProgressChanged()", newProgress, hight);
			// At 100% the bar is hidden, and 2.5 s later the web view's minimum height is set to
			// 0. Below 100% the bar is shown, and its progress is set in both cases.
			if (newProgress >= 100) {
				progressbar.setVisibility(View.GONE);
				ThreadPool.getInstance().runInUiThreadDelay(new TPRunnable(new Runnable() {
					@Override
					public void run() {
						webView.setMinimumHeight(0);
					}
				}), 2500);
			} else {
				progressbar.setVisibility(View.VISIBLE);
			}
			Logger.debug(TAG, "onProgressChanged()", newProgress);
			progressbar.setProgress(newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
		}
	}

	/**
	 * Methods the page's script calls through the "imagelistner" bridge. WebView invokes them on a
	 * background thread, so view updates such as the one in `likeIt` are posted to the UI thread.
	 */
	class JavascriptInterface {
		public JavascriptInterface(Context context) {
		}

		@android.webkit.JavascriptInterface
		public void openAvatar(String userId) {
			Logger.debug(TAG, "openAvatar()" + userId);
			KRegist.KUserId publisherId = mKTopic.getPublisherId();
			ActivityUtil.openUserProfile(getBaseActivity(), publisherId);
		}

		@android.webkit.JavascriptInterface
		public void rewardTopic() {
			Intent intent = new Intent(context, RewardActivity.class);
			intent.putExtra("KTopic.id", mKTopic.getId());
			ActivityUtil.openIntent(getBaseActivity(), intent);
		}

		@android.webkit.JavascriptInterface
		public void rewardList(String topicId) {
			if (StringUtils.isBlank(topicId)) {
				return;
			}
			Intent intent = new Intent(context, RewardRecordActivity.class);
			intent.putExtra("KTopic.id", mKTopic.getId());
			ActivityUtil.openIntent(context, intent);
		}

		@android.webkit.JavascriptInterface
		public void likeIt() {
			// Sends the current like flag. On completion the topic is rebuilt with the returned
			// flag and sum, the page's script gets the flag as "true" or "false", and event 10053
			// is broadcast. This page registers for 10053, but its observer has no branch for it.
			FollowEngine.getInstance().topicDianZan(
					mKTopic.getId(), mKTopic.getLikeIt(), new LikeCompleteListener() {
						@Override
						public void handleLikeComplete(final boolean likeIt, final KSum ksum) {
							ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
								@Override
								public void run() {
									mKTopic = KTopic.newBuilder(mKTopic).setLikeIt(likeIt)
											.setSum(ksum).build();
									webView.loadUrl("javascript:likeItSuc('" + likeIt + "')");
									EventCenter.getInstance().notify(null, 10053,
											mKTopic);
								}
							}));
						}
					});
		}

		@android.webkit.JavascriptInterface
		public void openTopic() {
			Logger.debug(TAG, "openTopic()");
		}

		@android.webkit.JavascriptInterface
		public void verify() {
			Intent intent = new Intent(context, PersonVerifyActivity.class);
			intent.putExtra("show.id", PersonVerifyActivity.MODE_ONE);
			ActivityUtil.openIntent(context, intent);
		}

		/**
		 * 点击全文的图片进入大图预览界面
		 */
		@android.webkit.JavascriptInterface
		public void gotoFullImg(String json) {
			// Expects JSON with "current", "urls" and "type". A missing key throws and is caught,
			// keeping whatever was read before. For example, current "u2", urls ["u1","u2"] and
			// type "big" give two image resources, with the second as current and image type 2. A
			// missing "type" leaves -1.
			int imagetype = -1;
			String current = "";
			List<String> urls = new ArrayList<String>();
			String type = "";
			try {
				JSONObject object = new JSONObject(json);
				current = object.getString("current");
				JSONArray urlArray = object.getJSONArray("urls");
				if (urlArray != null) {
					for (int j = 0; j < urlArray.length(); j++) {
						urls.add(urlArray.get(j).toString());
					}
				}
				type = object.getString("type");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (StringUtils.isBlank(current) || urls.size() <= 0) {
				return;
			}
			if (!StringUtils.isBlank(type)) {
				if (type.equals("big")) {
					imagetype = 2;
				} else if (type.equals("middle")) {
					imagetype = 1;
				} else if (type.equals("small")) {
					imagetype = 4;
				}
			}
			ArrayList<KResource> rs = new ArrayList<KResource>();
			KResource currentResource = null;
			for (int j = 0; j < urls.size(); j++) {
				KFileUrl fileUrl = KFileUrl.newBuilder().setAbsoluteUrl(urls.get(j)).build();

				KResource resource = KResource.newBuilder().setType(EAttachType.EAT_Image).setFileUrl(fileUrl).build();
				rs.add(resource);
				// currentResource stays null when current is not one of the URLs. It is also not a copy: the
				// last matching entry wins.
				if (current.equals(urls.get(j))) {
					currentResource = resource;
				}
			}
			Intent intent = new Intent(context, FullScreenActivity.class);
			intent.putExtra("fs.vt", FullScreenPage.VIEW_TYPE_RESOURCE_LIST);
			intent.putExtra("KResourceList", rs);
			intent.putExtra("imagetype", imagetype);
			intent.putExtra("KResource", currentResource);
			ActivityUtil.openIntent(context, intent);
		}
	};

	/**
	 * Holds the page weakly. After the posted runnable updates the topic and broadcasts 10016 or
	 * 10017, a second post dismisses the loading dialog and redraws the collect button. Only
	 * adding a favorite awards daily point 2.
	 */
	static class MyHandleComplete implements FavoriteCallback {

		private final WeakReference<ShowTopicPage> mShowTopicPage;

		private MyHandleComplete(ShowTopicPage showTopicPage) {
			mShowTopicPage = new WeakReference<ShowTopicPage>(showTopicPage);
		}

		@Override
		public void handleComplete(String id, EFavType type, final boolean favorited) {
			if (mShowTopicPage.get() == null) {
				return;
			}
			ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
				@Override
				public void run() {
					final ShowTopicPage mShowTopicPage_ = mShowTopicPage.get();
					if (favorited) {
						mShowTopicPage_.mKTopic = KTopic.newBuilder(mShowTopicPage_.mKTopic).setFavorite(true).build();
						ToastUtil.show(mShowTopicPage_.context, "收藏成功");
						EventCenter.getInstance().notify(null, 10016,
								mShowTopicPage_.mKTopic);
						ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
							@Override
							public void run() {
								mShowTopicPage_.dismissCollectLoading();
								mShowTopicPage_.handleCollect(mShowTopicPage_.mKTopic.getFavorite());
								PageUtil.addDailyPoint(2);
							}
						}));
					} else {
						mShowTopicPage_.mKTopic = KTopic.newBuilder(mShowTopicPage_.mKTopic).setFavorite(false).build();
						ToastUtil.show(mShowTopicPage_.context, "取消收藏成功");
						EventCenter.getInstance().notify(null, 10017,
								mShowTopicPage_.mKTopic);
						ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
							@Override
							public void run() {
								mShowTopicPage_.dismissCollectLoading();
								mShowTopicPage_.handleCollect(mShowTopicPage_.mKTopic.getFavorite());
							}
						}));
					}
				}
			}));
		}
	}

	/**
	 * Both callbacks post the new rows and set the "more" state. Type 1 is used when `totalRows`
	 * is non-zero and at least `wantRows`, for example 29 and 29. Otherwise type 2 is used, for
	 * example 12 of 29, or 0.
	 */
	static class MyRefreshLoadDatas implements BaseDataListCallback {
		private final WeakReference<ShowTopicPage> mShowTopicPage;

		private MyRefreshLoadDatas(ShowTopicPage showTopicPage) {
			mShowTopicPage = new WeakReference<ShowTopicPage>(showTopicPage);
		}

		@Override
		public void onCompelteRefresh(int type, BaseDataList baseDataList, final ArrayList<UniversalElementView> data,
				final int offsetT, final int totalRows, final int wantRows) {
			if (mShowTopicPage.get() == null) {
				return;
			}
			ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
				@Override
				public void run() {
					mShowTopicPage.get().updateRecommendList(data);
					mShowTopicPage.get().listViewRecommend.updateLastUpdateTime();
					if (totalRows != 0 && totalRows >= wantRows) {
						mShowTopicPage.get().listViewRecommend.setResultType(1);
					} else {
						mShowTopicPage.get().listViewRecommend.setResultType(2);// 没有更多了
					}
				}
			}));
			// Set at once on the calling thread, before the posted UI work runs, so the next load
			// starts from the page after the refreshed one.
			mShowTopicPage.get().offset = offsetT;
		}

		@Override
		public void onCompelteLoad(int type, BaseDataList baseDataList, final ArrayList<UniversalElementView> data,
				final int offsetT, final int totalRows, final int wantRows) {
			if (mShowTopicPage.get() == null) {
				return;
			}
			ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
				@Override
				public void run() {
					mShowTopicPage.get().updateRecommendList(data);
					mShowTopicPage.get().listViewRecommend.finishLoad();
					if (totalRows != 0 && totalRows >= wantRows) {
						mShowTopicPage.get().listViewRecommend.setResultType(1);
					} else {
						mShowTopicPage.get().listViewRecommend.setResultType(2);// 没有更多了
					}
				}
			}));
			mShowTopicPage.get().offset = offsetT;
		}
	}

	/**
	 * The tag is boxed into an `Integer` held weakly. It is compared with `commentType` and
	 * `likeType` by unboxing. The like branch updates only `topicBodyView`, which web-view and
	 * question topics do not have.
	 */
	static class MyGetSumCallBack implements SumCallback{
		private   WeakReference<ShowTopicPage> mShowTopicPage;
		private   WeakReference<Integer> type;
		private MyGetSumCallBack(ShowTopicPage page, int t){
			mShowTopicPage=new WeakReference<ShowTopicPage>(page);
			type=new WeakReference<Integer>(t);
		}
		@Override
		public void onSucceed(final KSum sum) {
			if (mShowTopicPage.get()==null || type.get()==null) {
				return;
			}
			ThreadPool.getInstance().runInUiThread(new TPRunnable(new Runnable() {
				@Override
				public void run() {
					if (type.get() == mShowTopicPage.get().commentType) {
						mShowTopicPage.get().notifyActionSumComment(sum.getCommentCount());
						mShowTopicPage.get().notifyActionSumBrowse(sum.getPvCount());
					} else if (type.get() == mShowTopicPage.get().likeType) {
						if (mShowTopicPage.get().topicBodyView != null) {
							mShowTopicPage.get().topicBodyView.refreshReward(true, sum);
						}
					}
				}
			}));
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Logger.debug(TAG, "onActivityResult()", requestCode, resultCode);
		// Results are handled only with a non-null intent. OK results route by request code, and a
		// cancelled comment input (code 2) keeps its draft.
		if (Activity.RESULT_OK == resultCode && null != intent) {
			switch (requestCode) {
			case 2: {
				KComment comment = (KComment) intent.getExtras().get("v0");
				afterCommentPosted();
			}
				break;
			case 1:
				// Code 1 moves the shared player to the returned "position", or 0 when it is
				// absent.
				int position = intent.getIntExtra("position", 0);
				VideoPlayerHelper.getPlayer().seekTo(position);
				break;
			case 108: {
				handleShare(intent);
			}
				break;
			case 133: {
				handleCollageShare(intent);
			}
				break;
			case 10103:
				// Code 10103 is passed to `QqApi.handleResult`. Every outcome resets the share
				// state, and only success awards daily point 3.
				QqApi.handleResult(intent, new QqUiListener() {
					@Override
					public void onComplete(Object response) {
						ToastUtil.show(context, "分享成功");
						ShareUtil.resetShareState();
						PageUtil.addDailyPoint(3);
					}

					@Override
					public void onError(QqUiError e) {
						ShareUtil.resetShareState();
						ToastUtil.show(context, "分享失败");
					}

					@Override
					public void onCancel() {
						ShareUtil.resetShareState();
						ToastUtil.show(context, "分享取消");
					}
				});
				break;
			case 4: {
				// The chosen size is stored under "word_size" in the "settings" prefs, then
				// applied to the question view or the topic body. Web-view topics get only the
				// stored value.
				int wordsize = intent.getExtras().getInt("v1");
				PrefsManager.getInstance().getPrefs("settings").putInt("word_size", wordsize, true);
				if (mKTopic.getTopicType() == KModelCell.ETopicType.ETT_Qa_Ask) {
					if (questionDetailView != null) {
						questionDetailView.setWordSize(wordsize);
					}
				} else {
					if (topicBodyView != null) {
						topicBodyView.setWordSize2(wordsize);
					}
				}
			}
				break;
			default:
				break;
			}
		} else if (Activity.RESULT_CANCELED == resultCode && null != intent) {
			switch (requestCode) {
			case 2:
				Logger.debug(TAG, "onActivityResult() RESULT_CANCELED");
				String draft = intent.getExtras().getString("v3", "");
				Logger.debug(TAG, "onActivityResult() RESULT_CANCELED", draft);
				commentDraft = draft;
				break;
			default:
				break;
			}
		}
	}

}
