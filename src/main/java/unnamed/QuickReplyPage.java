/*
 * Lets the user view, add, edit, reorder and delete quick replies, keeping a local ReplyDao store
 * in step with the server. bindList loads the current user's replies from the store into a
 * drag-sort list. The title bar's right text switches between view mode and an edit mode with
 * dragging enabled; leaving edit mode sends the new order. New and edited texts come back from
 * EditBInfoActivity through onActivityResult and are sent as update requests, while deletions come
 * from the list's remove listener. After each server success the store is changed on a pool
 * thread, the adapter is touched on the UI thread, and event 10092 is raised.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.DragSortView.DragSortListView;
import com.belnora.zyj.ui.activity.EditBInfoActivity;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelAdvisory;

import uilib.components.NTTextView;

public class QuickReplyPage extends BasePage implements View.OnClickListener {
	private ReplyListAdapter adapter;
	private DragSortListView listView;
	private ReplyDao store;
	/**
	 * The adapter is built from this list in bindList. Item clicks and result handling index into
	 * it by position, and updateReply puts new items at its front. It stays empty when there is no
	 * user id.
	 */
	private ArrayList<ReplyDao.ReplyItem> replies = new ArrayList<ReplyDao.ReplyItem>();
	/**
	 * Holds the Base64 of the user id's bytes and is the store key for reading, for new items and
	 * for clearing on reorder. It stays null when the user id is empty.
	 */
	private String encodedUserId;
	/**
	 * Set when a drop moves an item; saveReplyOrder sends nothing while this is false. Nothing in
	 * this class sets it back to false, so each later exit from edit mode sends the order again.
	 */
	private boolean orderChanged = false;

	public QuickReplyPage(Context context) {
		super(context, R.layout.layout_set_fast_reply);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		TitleBar titleBar = new TitleBar(this.context, "设置快捷回复", "管理", null,
				null, null, null, null, null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NTTextView tv = (NTTextView) v;
						// The visible text stands for the mode: "管理" means view mode and "完成"
						// means edit mode. Any other text is ignored.
						if (tv.getText().toString().equals("管理")) {
							tv.setText("完成");
							adapter.setEditMode(true);
							// 拖拽生效，可移动
							listView.setDragEnabled(true);
						} else if (tv.getText().toString().equals("完成")) {
							tv.setText("管理");
							adapter.setEditMode(false);
							// 拖拽失效，不可移动
							listView.setDragEnabled(false);
							saveReplyOrder();// 保存位置到服务器
						}
					}
				});
		titleBar.hideRightButtons();
		titleBar.setLeftTopVisible(false);
		// Starts as "管理", which matches the view mode that bindList sets up by turning dragging
		// off.
		titleBar.setRightText("管理");
		titleBar.setTitleColor(R.color.black);
		titleBar.setRightTextColor(R.color.blue_text);
		return titleBar;
	}

	@Override
	protected void init(Intent intent) {
		super.init(intent);
		bindList();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void bindList() {
		listView = (DragSortListView) view.findViewById(R.id.follow_list);
		listView.setDropListener(onDrop);
		listView.setRemoveListener(onRemove);
		view.findViewById(R.id.tv_create_reply).setOnClickListener(this);
		store = new ReplyDao(this.context);
		String userId = NetworkEngine.getInstance().getUserId2().getUserId();
		if (!StringUtils.isEmpty(userId)) {
			// getBytes uses the platform default charset, so the key is the Base64 of those bytes.
			encodedUserId = Base64Codec.encode(userId.getBytes());
			replies = store.getItems(encodedUserId);
			// A null result from the store is replaced by an empty list, so the adapter and
			// position lookups never see null.
			if (replies == null) {
				replies = new ArrayList<ReplyDao.ReplyItem>();
			}
		}
		adapter = new ReplyListAdapter(this.context, replies);
		listView.setAdapter(adapter);
		// 拖拽失效，不可移动
		listView.setDragEnabled(false);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 编辑状态（可拖拽）时不可点击进入编辑
				if (listView.isDragEnabled()) {
					return;
				}
				/** 进入编辑快捷回复页面*/
				Intent i = new Intent(context, EditBInfoActivity.class);
				i.putExtra("v1", "编辑快捷回复");
				// v2 carries the current text and v6 the row position. For request 227,
				// onActivityResult reads a position back from v3 of the result.
				i.putExtra("v2", replies.get(position).dt);
				i.putExtra("v3", "输入快捷回复");
				i.putExtra("v4", true);
				i.putExtra("v6", position);	
		        // Request code 227 marks an edit of an existing reply; 226 is used for a new one.
		        ActivityUtil.startAcitivtyForResult(getBaseActivity(),i,227);
			}
		
		});
		

	}

	/** 拖动监听器，列表元素位置顺序改变后。更新列表item内容 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// A drop onto the same row changes nothing and does not mark the order as changed.
			if (from != to) {

				// The item is read before it is removed, so the removal cannot shift a different
				// item into position from.
				ReplyDao.ReplyItem item = (ReplyDao.ReplyItem) adapter.getItem(from);
				adapter.removeItem(from);
				adapter.insertItem(item, to);

				// 列表位置改变的标记
				orderChanged = true;
			}
		}
	};

	/** 删除监听器，删除item操作 */
	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {

		@Override
		public void remove(int which) {
			// The adapter row is removed only after the server confirms, inside deleteReply.
			deleteReply(which);
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_create_reply) {
			/** 进入新建快捷回复页面*/
			Intent i = new Intent(context, EditBInfoActivity.class);
			i.putExtra("v1", "新建快捷回复");
			i.putExtra("v3", "输入快捷回复");
			i.putExtra("v4", true);
			ActivityUtil.startAcitivtyForResult(getBaseActivity(), i, 226);
		}
	}

	
	private void deleteReply(final int position) {
		// The item is captured before the request, so the callback deletes the same entry by its
		// id and owner key.
		final ReplyDao.ReplyItem item = (ReplyDao.ReplyItem) adapter.getItem(position);
		KModelAdvisory.CSDeleteReply req = KModelAdvisory.CSDeleteReply.newBuilder().setReplyId(item.temId)
				.build();

		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSDeleteReply, req,
				true, new NetworkCallback() {
					@Override
					public void onFinish(int sn, KCore.ECmd cmd, int ret,
							int specificRet, String errMsg, GeneratedMessage rsp) {
						if (ret == 0 && specificRet == 0 && rsp != null) {
							// The store row is deleted on a pool thread, then the adapter row is
							// removed on the UI thread using the position captured when the
							// request was made. The event below is raised once that work is
							// scheduled, not after the store write finishes.
							ThreadPool.getInstance().run(
									new ThreadPool.TPRunnable(new Runnable() {
										@Override
										public void run() {
											store.deleteItem(item.temId,
													item.udbs);
											ThreadPool
													.getInstance()
													.runInUiThread(
															new ThreadPool.TPRunnable(
																	new Runnable() {
																		@Override
																		public void run() {
																			adapter.removeItem(position);
																		}
																	}));
										}
									}));
							EventCenter.getInstance().notify(null, 10092,
									new Object[] { null });
						} else {
							ToastUtil.showToast(context, errMsg);
						}
					}
				});
	}

	/** 销毁编辑页面，返回本页面，刷新该item内容 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode && data != null) {
            switch (requestCode) {
            case 226:
                // a new reply: an id of its own, saved as the edited ones are
                ReplyDao.ReplyItem item = new ReplyDao.ReplyItem();
                // The new id is the current time in milliseconds, written as text. item.id is not
                // set here, and updateReply treats an id of 0 as a new item.
                item.temId = String.valueOf(System.currentTimeMillis());
                item.udbs = encodedUserId;
                updateReply(KModelAdvisory.KReply.newBuilder().setId(item.temId).setContent((String) data.getExtras().get("v2")).build(), item);
                break;
            case 227:
                String content = (String) data.getExtras().get("v2");
                // v3 is meant to hold the position that was sent out as v6; it indexes replies, so
                // the list must have the same rows as when the editor was opened.
                int position = (Integer) data.getExtras().get("v3");
                updateReply(
                        KModelAdvisory.KReply.newBuilder().setId(replies.get(position).temId + "").setContent(content).build(),
                        replies.get(position));
                break;
            }
        }

    }
	 
	/** 将新内容保存，提交给服务器端，更新该item内容 */
    private void updateReply(final KModelAdvisory.KReply apiReply, final ReplyDao.ReplyItem item) {
        KModelAdvisory.CSUpdateReply req = KModelAdvisory.CSUpdateReply.newBuilder().setReply(apiReply).build();
        NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSUpdateReply, req, true, new NetworkCallback() {
            @Override
            public void onFinish(int sn, KCore.ECmd cmd, int ret, int specificRet, String errMsg, GeneratedMessage rsp) {
                if (ret == 0 && specificRet == 0 && rsp != null) {
                    ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // The local content and the store change happen only after the server
                            // accepts the update.
                            item.dt = apiReply.getContent();
                            // isNew is captured before addItem replaces id with the value the
                            // store returns, so the UI step still knows to put the item at the
                            // front.
                            final boolean isNew = item.id == 0;
                            if (isNew) {
                                item.id = store.addItem(item);
                            } else {
                                store.replaceItem(item);
                            }
                            ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    // the local rows come newest first
                                    if (isNew) {
                                        // An edited item is already in replies, so it only needs
                                        // the adapter refresh below.
                                        replies.add(0, item);
                                    }
                                    adapter.updateItems(replies);
                                    EventCenter.getInstance().notify(null, 10092, new Object[] { null });
                                }
                            }));
                        }
                    }));
                } else {
                    ToastUtil.showToast(context, errMsg);
                }
            }
        });
    }

	/**保存调整位置后的回复列表到服务器*/
	private void saveReplyOrder(){
		// Nothing is sent unless a drop has moved an item.
		if (!orderChanged) {
			return;
		}
		// Works on a copy of the adapter's current order, so later list changes cannot alter what
		// is sent or stored.
		final ArrayList<ReplyDao.ReplyItem> rps = new ArrayList<ReplyDao.ReplyItem>(adapter.getItems());
		List<String> replyIds = new ArrayList<String>();
		for (int i = 0; i < rps.size(); i++) {
			// The server receives the ids in on-screen order, from top to bottom.
			replyIds.add(rps.get(i).temId);
		}
		KModelAdvisory.CSUpdateReplyOrder req = KModelAdvisory.CSUpdateReplyOrder.newBuilder()
				.addAllReplyIds(replyIds).build();
		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSUpdateReplyOrder, req,
				true, new NetworkCallback() {
					@Override
					public void onFinish(int sn, KCore.ECmd cmd, int ret,
							int specificRet, String errMsg, GeneratedMessage rsp) {
						if (ret == 0 && specificRet == 0 && rsp != null) {
							ThreadPool.getInstance().run(
									new ThreadPool.TPRunnable(new Runnable() {
										@Override
										public void run() {

											// Rebuilds the store: all of this user's rows are
											// cleared, then added again last to first. For
											// example, on-screen order A, B, C is added as C, B,
											// A.
											store.deleteItems(encodedUserId);
											for (int i = 0; i < rps.size(); i++) {
												store.addItem(rps.get(rps.size() - 1 - i));
											}
											EventCenter
													.getInstance()
													.notify(null, 10092,
															new Object[] { null });
										}
									}));
						} else {
							ToastUtil.showToast(context, errMsg);
						}
					}
				});
	}
}
