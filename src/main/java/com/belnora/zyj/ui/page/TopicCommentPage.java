/*
 * Shows the comment list of one topic and lets the user post, reply to, delete and open comments,
 * while applying up-state updates that arrive as event 10056. init reads the topic, binds the
 * views and starts loading through DataListLoader, whose results reach loadListener and then
 * setComments on the UI thread. Replies and new comments go through CommentInputActivity and come
 * back in onActivityResult, which reloads the list and scrolls to its end. Deletion runs a confirm
 * dialog, ownership checks and a network request, then updates the row in place. commentData holds
 * the loaded comments and commentItems the adapter's rows built from them.
 */
package com.belnora.zyj.ui.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.base.common.Observer;
import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;
import com.belnora.zyj.ui.activity.CommentInputActivity;
import com.belnora.zyj.ui.activity.FullScreenActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.core.KRegist;
import cyviro.model.KModelCell;

import uilib.components.item.NTCommentView;
import uilib.components.list.NTRefreshListView;

import unnamed.EventCenter;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.SkinManager;
import unnamed.ActivityUtil;
import unnamed.DataListLoader;
import unnamed.AlertDialogs;
import unnamed.CommonDialog;
import unnamed.LoadingDialog;
import unnamed.ToastUtil;
import unnamed.ItemClickListener;
import unnamed.ItemListAdapter;
import unnamed.BaseItemModel;
import unnamed.CommentItemModel;
import unnamed.BasePage;
import unnamed.BaseTitleBar;
import unnamed.TitleBar;
import unnamed.BitmapCacheManager;
import unnamed.StringUtils;

public class TopicCommentPage extends BasePage {
	/**
	 * Shared by the post and reply launches, so onActivityResult treats both results alike.
	 */
	private static final int REQUESTCODE = 2;
	@BindView(R.id.refresh_listview)
	NTRefreshListView mNTRefreshListView;
	@BindView(R.id.ll_comment)
	LinearLayout mLinearLayoutComment;
	@BindView(R.id.ll_default_empty)
	LinearLayout mLinearLayoutDefaultEmpty;
	
	private LoadingDialog loadingDialog;
	private ItemListAdapter adapter;

	/**
	 * Backing list of the adapter; it is cleared and refilled in place, never replaced, so the
	 * adapter keeps seeing it.
	 */
	private List<BaseItemModel> commentItems = new ArrayList<BaseItemModel>();
	/**
	 * Filled by DataListLoader and edited by replace on votes and deletions; the rows are rebuilt
	 * from it.
	 */
	private ZYJData.CommentList commentData = new ZYJData.CommentList();

	private KRegist.KUserId replyUserId;
	private String replyCommentId;
	private KModelCell.KTopic topic;
	/**
	 * Text the input screen hands back on cancel; it is passed in again as "v3" on the next open.
	 */
	private String commentDraft;
	/** Set by a post: the list shows its end once the comments are in. */
	private boolean scrollToEnd;

	public TopicCommentPage(Context context) {
		super(context, R.layout.layout_comment_list);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		TitleBar bar = new TitleBar(context, "评论", "", null, null, null, null, null, null, null);
		bar.enableBackArrow();
		bar.setArrowVisible(false);
		bar.setLeftText("关闭");
		bar.setLeftTextColor(R.color.black);
		return bar;
	}

	@Override
	public void init(Intent intent) {
		// The topic comes from the show-id intent first and falls back to the activity's own
		// intent. It must be set before loadComments, which reads topic.getId().
		if (getBaseActivity().getShowIdItent() != null) {
			this.topic = (KModelCell.KTopic) getBaseActivity().getShowIdItent().getExtras().get("KTopic");
		}
		if (topic == null)
			this.topic = (KModelCell.KTopic) getBaseActivity().getIntent().getExtras().get("KTopic");

		// initViews must run before loadComments, since loading needs the bound list view and the
		// adapter it creates.
		super.init(intent);
		initViews();
		loadComments();
	}

	/**
	 * Only event 10056 is handled; its three string arguments are read on the UI thread because
	 * the update touches the adapter.
	 */
	private Observer commentObserver = new Observer() {
		public void onNotify(Object sender, final int id, Object... args) {
			if (id == 10056) {
				ThreadPool.getInstance().runInUiThread(
						new ThreadPool.TPRunnable(new Runnable() {
							@Override
							public void run() {
								String commentId = (String) args[0];
								String upFlag = (String) args[1];
								String upCountText = (String) args[2];
								updateCommentVote(commentId, upFlag, upCountText);
							}
						}));
				return;
			}
		}
	};

	/**
	 * Rebuilds the comment with the new up flag and count, swaps it into commentData and
	 * regenerates every row. Example: ("c7", "TRUE", "12") sets up to true, because the match
	 * ignores case, and the count to 12.
	 */
	private void updateCommentVote(String commentId, String upFlag, String upCountText) {
		if (StringUtils.isEmpty(commentId))
			return;
		boolean isUp = upFlag.equalsIgnoreCase("true");
		// A count that is not a plain integer makes parseInt throw here, before the list is
		// touched.
		int upCount = Integer.parseInt(upCountText);

		KModelCell.KComment comment = null;
		for (int i = 0; i < commentData.getList7().size(); ++i) {
			if (commentData.getList7().get(i).getId().equals(commentId))
				comment = KModelCell.KComment.newBuilder(commentData.getList7().get(i)).setUp(isUp).setUpCount(upCount).build();
		}
		// An id that is not in the loaded list leaves data and rows untouched.
		if (comment == null)
			return;
		commentData.replace(comment);
		ArrayList<CommentItemModel> items = DataListLoader.buildCommentItems(commentData, commentViewListener, commentItemListener, false);
		commentItems.clear();
		commentItems.addAll(items);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy, so the observer does not outlive the page.
		EventCenter.getInstance().addListener(10056,
				commentObserver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventCenter.getInstance().remove(commentObserver);
	}

	private void initViews() {
		ButterKnife.bind(this, view);
		initListView();
		mLinearLayoutComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openCommentInput();
			}
		});
	}

	private void openCommentInput() {
		Intent intent = new Intent(context, CommentInputActivity.class);
		intent.putExtra("KTopic", topic);
		intent.putExtra("type.page", 0);
		intent.putExtra("v3", commentDraft);
		ActivityUtil.startActivityResult(getBaseActivity(), intent, REQUESTCODE);
	}

	private void loadComments() {
		DataListLoader.bindCommentList(mNTRefreshListView, topic.getId(), commentData,
				loadListener, commentViewListener, commentItemListener,
				refreshListener, false);
	}

	private CommonDialog deleteDialog1;

	/**
	 * One dialog is reused, but both buttons are bound again on every call so they act on the
	 * current item and comment.
	 */
	private void confirmDeleteComment(final BaseItemModel item, final KModelCell.KComment comment) {
		if (deleteDialog1 == null) {
			deleteDialog1 = new CommonDialog(context);
		}
		deleteDialog1.setMessage("确认删除评论？");
		deleteDialog1.setButtonTwo("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deleteDialog1.isShowing())
					deleteDialog1.dismiss();
			}
		});
		deleteDialog1.setButtonOne("删除", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deleteDialog1.isShowing())
					deleteDialog1.dismiss();
				deleteComment(item, comment);
			}
		});
		deleteDialog1.show();
	}

	/**
	 * Checks run in order: a null comment, then not registered, then someone else's comment; each
	 * stops before any request is sent.
	 */
	private void deleteComment(final BaseItemModel item, final KModelCell.KComment comment) {
		if (comment == null)
			return;
		if (!NetworkEngine.getInstance().isRegisted2()) {
			ToastUtil.showToast(context, "您未登录");
			return;
		}
		if (!(NetworkEngine.getInstance().getUserId2().getUserId()
				.equals(comment.getCommenter().getUserId()))) {
			ToastUtil.showToast(context, "您不能删除他人的评论");
			return;
		}

		// Must run before the request, because every callback branch calls dismissDeletingDialog
		// on the loadingDialog created here.
		showDeletingDialog();
		KModelCell.CSDelComFromTopic req = KModelCell.CSDelComFromTopic.newBuilder()
				.setTopicId(topic.getId())
				.setCommentId(comment.getId())
				.build();
		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSDelComFromTopic, req, true,
				new NetworkCallback() {
					@Override
					public void onFinish(int seqNum, KCore.ECmd cmd, int error,
							int errorCode2, String errorMsg, GeneratedMessage data) {
						// A transport error, a server error code or a missing body all count as
						// failure, and the toast shows both codes and the message.
						if (error != 0 || errorCode2 != 0 || data == null) {
							ToastUtil.showToast(context, "删除失败，请重试(" + error + "," + errorCode2 + "," + errorMsg + ")");
							dismissDeletingDialog();
							return;
						}

						KModelCell.SCDelComFromTopic res = (KModelCell.SCDelComFromTopic) data;
						if (!res.getSucc()) {
							ToastUtil.showToast(context, "删除失败，请重试");
							dismissDeletingDialog();
							return;
						}

						ToastUtil.showToast(context, "删除成功");
						dismissDeletingDialog();
						
						// The row is kept and marked deleted, with its text replaced by the
						// server's deleteText, instead of the list being reloaded.
						KModelCell.KComment deletedComment = KModelCell.KComment.newBuilder(comment)
								.setDeleted(true)
								.setContent(res.getDeleteText())
								.build();
						onCommentDeleted(item, deletedComment);
					}
				});
	}

	/**
	 * Updates only the affected row through notifyItemChanged.
	 */
	private void onCommentDeleted(BaseItemModel item, KModelCell.KComment deletedComment) {
		int id = commentData.replace(deletedComment);
		// When replace returns 0 or 1, event 10057 is broadcast with a single null argument.
		if (id == 0 || id == 1) {
			EventCenter.getInstance().notify(null, 10057, new Object[] { null });
		}

		((CommentItemModel) item).updateComment(deletedComment);
		adapter.notifyItemChanged(mNTRefreshListView, item);
	}

	private void showDeletingDialog() {
		loadingDialog = new LoadingDialog(context);
		loadingDialog.setMessage("正在删除评论");
		loadingDialog.show();
	}

	private void dismissDeletingDialog() {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * A null or empty list shows the empty placeholder and hides the list. Otherwise the rows are
	 * replaced and the footer hidden. Example: after a post with 3 rows, the list selects position
	 * 3, adapter.getCount(), and clears the flag, so only the first delivery after a post scrolls.
	 */
	public void setComments(List<CommentItemModel> comments) {
		if (comments == null || comments.size() <= 0) {
			commentItems.clear();
			adapter.notifyDataSetChanged();
			mNTRefreshListView.setVisibility(View.GONE);
			mLinearLayoutDefaultEmpty.setVisibility(View.VISIBLE);
		} else {
			commentItems.clear();
			commentItems.addAll(comments);
			adapter.notifyDataSetChanged();
			mLinearLayoutDefaultEmpty.setVisibility(View.GONE);
			mNTRefreshListView.setVisibility(View.VISIBLE);
			mNTRefreshListView.setFooterVisibility(View.GONE);
			if (scrollToEnd) {
				scrollToEnd = false;
				mNTRefreshListView.setSelection(adapter.getCount());
			}
		}
	}


	/**
	 * Pull-to-refresh reloads the topic's comments into the same commentData, and the results
	 * arrive in loadListener.
	 */
	private NTRefreshListView.OnRefreshListener refreshListener = new NTRefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			DataListLoader.refreshComments(topic.getId(), commentData, true, loadListener, commentViewListener, commentItemListener, false);
		}
	};

	/**
	 * Both completions hop to the UI thread before touching views, since they change the adapter
	 * and view visibility.
	 */
	private DataListLoader.ArrayResultCallback loadListener = new DataListLoader.ArrayResultCallback() {
		@Override
		public void onCompelteRefresh(final ArrayList<CommentItemModel> items) {
			ThreadPool.getInstance().runInUiThread(
					new ThreadPool.TPRunnable(new Runnable() {
						@Override
						public void run() {
							setComments(items);
							mNTRefreshListView.updateLastUpdateTime();
						}
					}));
		}

		@Override
		public void onCompelteLoad(final ArrayList<CommentItemModel> items,
				final boolean hasMore, final int count) {
			ThreadPool.getInstance().runInUiThread(
					new ThreadPool.TPRunnable(new Runnable() {
						@Override
						public void run() {
							setComments(items);
							mNTRefreshListView.finishLoad();
							// The result type is 1 when more comments remain and 2 otherwise.
							if (hasMore) {
								mNTRefreshListView.setResultType(1);
							} else {
								mNTRefreshListView.setResultType(2);
							}
						}
					}));
		}
	};

	private NTCommentView.CommentClickListener commentViewListener = new NTCommentView.CommentClickListener() {
		@Override
		public void onClick(KModelCell.KComment comment) {
			// Only image comments react to a tap; the full-screen viewer gets the relative URL and
			// its absolute cache path.
			if (KModelCell.EAttachType.EAT_Image != comment.getType())
				return;

            Intent intent = new Intent(context, FullScreenActivity.class);
            intent.putExtra("fs.vt", FullScreenPage.VIEW_TYPE_IMAGE_REVIEW);
            intent.putExtra("obj1", comment.getFileUrl().getRelativeUrl());
            intent.putExtra("obj2", BitmapCacheManager.toAbsolutePath(comment.getFileUrl().getRelativeUrl()));
            ActivityUtil.startActivity(context, intent);
		}

        @Override
        public void onAvatarCommenter(KModelCell.KComment comment) {
            KRegist.KUserId commenter = comment.getCommenter();
            ActivityUtil.openUserInfo(getBaseActivity(), commenter);
        }

        @Override
        public void onAvatarCommentTo(KModelCell.KComment comment) {
            KRegist.KUserId commentTo = comment.getCommentToUserId();
            ActivityUtil.openUserInfo(getBaseActivity(), commentTo);
        }

        @Override
		public void onCommentDataChanged(KModelCell.KComment comment) {
		}
	};

	/**
	 * Tapping your own comment offers deletion; tapping anyone else's opens the input screen as a
	 * reply to that comment.
	 */
	private ItemClickListener commentItemListener = new ItemClickListener() {
		@Override
		public void onClick(final BaseItemModel item, int what) {
			final KModelCell.KComment comment = (KModelCell.KComment) item.getTag();
			if (comment == null)
				return;

			// When the user is not registered, the compared id is empty, so the menu branch
			// depends on the commenter's id alone.
			String myUserId = NetworkEngine.getInstance().isRegisted2() ? NetworkEngine.getInstance().getUserId2().getUserId() : "";
			if (myUserId.equals(comment.getCommenter().getUserId())) {
				AlertDialogs.showRadioMenu(getBaseActivity(),
						"", new String[] { "删除评论" },
						new AlertDialogs.SelectionListener() {
							@Override
							public void confirm(String value) {
								if ("删除评论".equals(value)) {
									confirmDeleteComment(item, comment);
								}
							}
						}, null);
			} else {

				// The reply target is kept in fields until a successful post clears it.
				replyCommentId = comment.getId();
				replyUserId = comment.getCommenter();

				Intent intent = new Intent(context, CommentInputActivity.class);
				intent.putExtra("KTopic", topic);
				intent.putExtra("v1", replyCommentId);
				intent.putExtra("v3", commentDraft);

				// "v2" carries a prefix with the replied-to user's nickname.
				intent.putExtra("v2", "回复" + replyUserId.getNickName() + ":");

				ActivityUtil.startActivityResult(getBaseActivity(), intent,
                        REQUESTCODE);
			}
		}
	};

	private void initListView() {
		mNTRefreshListView = (NTRefreshListView) view
				.findViewById(R.id.refresh_listview);
		mNTRefreshListView.setDivider(SkinManager.getInstance().getColorDrawable(
				R.color.item_line_color));
		mNTRefreshListView.setDividerHeight(1);
		mNTRefreshListView.setHeaderDividersEnabled(false);
		mNTRefreshListView.setFooterDividersEnabled(false);
		// The adapter wraps commentItems itself, so notifyDataSetChanged after editing that list
		// is enough to redraw.
		adapter = new ItemListAdapter(context, commentItems, null);
		mNTRefreshListView.setAdapter(adapter);
	}

	/**
	 * Only results for REQUESTCODE that carry data are handled: OK means a comment was posted, and
	 * CANCELED keeps the unsent text.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode && data != null) {
			if (requestCode == REQUESTCODE) {
				KModelCell.KComment newComment = (KModelCell.KComment) data.getExtras().get("v0");
				onCommentPosted();
			}
		} else if (resultCode == Activity.RESULT_CANCELED && data != null) {
			if (requestCode == REQUESTCODE) {
				commentDraft = data.getExtras().getString("v3", "");
			}
		}
	}

	/**
	 * Sets scrollToEnd before loading so that setComments, once the reloaded rows arrive, moves to
	 * the last row.
	 */
	private void onCommentPosted() {
		// With at most one row before the post, event 10057 is broadcast with a single null
		// argument.
		if (commentItems.size() <= 1) {
			EventCenter.getInstance().notify(null, 10057, new Object[] { null });
		}

		scrollToEnd = true;
		// An empty list goes through a full refresh; otherwise loadComments adds to the existing
		// data. Both report to loadListener.
		if (commentItems.size() <= 0) { // first comment
			DataListLoader.refreshComments(topic.getId(), commentData, true, loadListener, commentViewListener, commentItemListener, false);
		} else {
			DataListLoader.loadComments(topic.getId(), commentData, loadListener, commentViewListener, commentItemListener, false);
		}

		ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
			@Override
			public void run() {
				// Clears the reply target and the draft for the next comment.
				ToastUtil.showToast(context, "评论成功");
				replyCommentId = null;
				replyUserId = null;
				commentDraft = "";
			}
		}));
	}
}
