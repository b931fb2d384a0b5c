/*
 * Shows the signed-in user's note albums in a grid, reading them from a cache first.
 * getNoteAlbumList requests the list from the server and replaces the user's cached copy with the
 * raw response bytes. It then reloads the grid from that cache on the UI thread.
 * loadAlbumsFromCache can also be called alone to show the last saved list. Tapping an album opens
 * SelectResourceActivity for a result with request code 125, passing the album and the four values
 * stored by setExtras.
 */
package com.belnora.zyj.ui.main;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.base.common.ThreadPool;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.SelectResourceActivity;

import java.io.Serializable;
import java.util.ArrayList;

import cyviro.core.KCore;
import cyviro.model.KModelCell;

import uilib.frame.BaseActivity;

import unnamed.NoteAlbumDao;
import unnamed.NetworkCallback;
import unnamed.NetworkEngine;
import unnamed.Base64Codec;
import unnamed.ActivityUtil;
import unnamed.AlbumAdapter;
import unnamed.ViewInflater;
import unnamed.Logger;

/**
 * 笔记专辑页
 *
 */
public class NTTabCategoryView extends LinearLayout {

	private static final String TAG = "NTTabCategoryView";
	
	/**
	 * These are forwarded unchanged as intent extras on item click; they stay false and 0 until
	 * setExtras is called.
	 */
	private boolean extraV0 = false;
	private boolean extraObj1 = false;
	private boolean extraObj2 = false;
	private int extraObj3;

	/**
	 * Holds one serialized album list per user, keyed by the base64 form of the current user ID.
	 */
	private NoteAlbumDao albumCache;
	private AlbumAdapter albumAdapter;

	public NTTabCategoryView(Context context) {
		super(context);
		initUi(context);
	}

	public NTTabCategoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUi(context);
	}

	/**
	 * 初始化UI
	 * 
	 * @param context
	 */
	private void initUi(Context context) {
		Logger.d(TAG, "initUI()");
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		setLayoutParams(lp);
		setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout layout = (LinearLayout) ViewInflater.inflate(R.layout.layout_tab_category_view, null);
		GridView grid = (GridView) layout.findViewById(R.id.gridview);
		// The adapter starts empty and is filled only by loadAlbumsFromCache.
		albumAdapter = new AlbumAdapter(getContext(), new ArrayList<>(), R.layout.list_item_note_album);
		grid.setAdapter(albumAdapter);
		
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				
				Intent intent = new Intent(getContext(), SelectResourceActivity.class);
				intent.putExtra("show.id", 1);
				intent.putExtra("v0", extraV0);
				intent.putExtra("obj1", extraObj1);
				intent.putExtra("obj2", extraObj2);
				intent.putExtra("obj3", extraObj3);
				// The adapter item is cast to Serializable, so album items must be serializable to
				// travel in the intent.
				intent.putExtra("v1", (Serializable)albumAdapter.getItem(position));
				// The view's context must be a BaseActivity; the result returns to that activity
				// under request code 125.
				ActivityUtil.startActivityResult((BaseActivity) getContext(), intent, 125);
			}
			
		});
		addView(layout);
		albumCache = new NoteAlbumDao(getContext());
	}

	public void setExtras(boolean extraV0, boolean extraObj1, boolean extraObj2,
			int extraObj3) {
		this.extraV0 = extraV0;
		this.extraObj1 = extraObj1;
		this.extraObj2 = extraObj2;
		this.extraObj3 = extraObj3;
	}

	/**
	 * 网络请求获取数据
	 */
	public void getNoteAlbumList() {
		Logger.d(TAG, "getNoteAlbumList()");
		KModelCell.CSGetNoteAlbumList csData = KModelCell.CSGetNoteAlbumList.newBuilder().build();
		NetworkEngine.getInstance().sendRequest(KCore.ECmd.Cmd_CSGetNoteAlbumList, csData, true, new NetworkCallback() {
			@Override
			public void onFinish(int taskId, KCore.ECmd cmd, int errorCode,int httpStatus, String desc, GeneratedMessage data) {
				// An error code, a non-zero httpStatus or a null payload skips the cache update,
				// but the grid is still reloaded below and keeps showing the previous cached list.
				if (errorCode != 0 || httpStatus != 0 || data == null) {
					Logger.e(TAG, "getNoteAlbumList() get failed");
				} else {
					Logger.d(TAG, "getNoteAlbumList() Succ");
					KModelCell.SCGetNoteAlbumList result = (KModelCell.SCGetNoteAlbumList) data;
					if (result.getNoteAlbumsList() != null) {
						// The key is built the same way as in loadAlbumsFromCache, so the write
						// and the later read address the same cache row.
						String userId = Base64Codec.encode(NetworkEngine.getInstance().getCurrentUserId().getUserId().getBytes());
						// 删除之前数据
						albumCache.deleteItem(userId);
						// 将数据存入缓存
						NoteAlbumDao.NoteAlbumItem savitem = new NoteAlbumDao.NoteAlbumItem();
						savitem.userId = userId;
						savitem.data = result.toByteArray();
						Logger.d(TAG, "getNoteAlbumList() Succ");
						albumCache.addItem(savitem);
					}
				}
				// The adapter is touched only on the UI thread, because this callback may run
				// elsewhere; the reload happens whether or not the request succeeded.
				ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(new Runnable() {
					@Override
					public void run() {
						loadAlbumsFromCache();
					}
				}));
			}
		});
	}

	/**
	 * 从缓存中获取数据
	 */
	public void loadAlbumsFromCache() {
		String userId = Base64Codec.encode(NetworkEngine.getInstance().getCurrentUserId().getUserId().getBytes());
		// With no entry or no data for this user, the grid keeps whatever items it already has.
		NoteAlbumDao.NoteAlbumItem item = albumCache.getItem(userId);
		if (item != null && item.data != null) {
			KModelCell.SCGetNoteAlbumList albumList = null;
			try {
				// A cache entry that fails to parse is printed and ignored, and albumList stays
				// null, so the adapter is not changed.
				albumList = KModelCell.SCGetNoteAlbumList.parseFrom(item.data);
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
			if (albumList != null) {
				albumAdapter.setItems(albumList.getNoteAlbumsList());
			}
		}
	}
}
