/*
 * Grid screen for picking photos from every album, up to a limit passed in by the caller. onCreate
 * builds the views, wires the listeners and sets the button state. The SelectionState holds both
 * the chosen images and the cap, and the grid's check callback changes that list directly. The
 * received Intent is reused to launch the preview and folder screens, and it is also the result
 * sent back, carrying the "file.path.list" and "file.path.num" extras. Results from those screens
 * either replace the selection or close this screen.
 */
package com.belnora.zyj.photo.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belnora.zyj.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AlbumInfo;
import unnamed.ImageItem;
import unnamed.Logger;
import unnamed.PhotoManager;
import unnamed.ResourceUtil;
import unnamed.SelectionState;
import unnamed.ToastUtil;

/**
 * Activity of image album
 */
public class AlbumActivity extends Activity {

	private final String TAG = "AlbumActivity";

	// ButtonBack、ButtonCancel、ButtonPreview、ButtonOk
	private Button backButton, cancelButton, previewButton, okButton;
	// 显示使用
	private GridView gridView;
	// PhotoManager
	private PhotoManager photoManager;
	// 专辑Adapter
	private AlbumGridAdapter adapter;
	// 已选相册照片IDselectedImages
	private SelectionState selectionState;
	// 所有照片
	private ArrayList<ImageItem> images;
	// 相册
	private List<AlbumInfo> albums;
	// 上下文Context
	private Context context;
	// 获得Intent
	private Intent intent;
	// 显示空的
	private TextView  emptyView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.layout("plugin_camera_album"));
		context = this;
		initViews();
		setListeners();
		updateButtons();
	}
	
	/**
	 * initView
	 */
	private void initViews(){
		Logger.info(TAG, "init()");
		// Selection state
		selectionState = new SelectionState();
		// 获得相册照片
		photoManager = PhotoManager.getInstance();
		// PhotoManager is a shared instance, and it is initialised with this activity before any
		// albums are read.
		photoManager.init(this);
		albums = photoManager.getAlbums(false);
		images = new ArrayList<ImageItem>();
		// Flattens every album into one list, so a grid position indexes across albums in album
		// order; with albums of 3 and 2 images, positions run 0–4 and position 3 is the second
		// album's first image.
		for (int i = 0; i < albums.size(); i++) {
			images.addAll(albums.get(i).images);
		}
		// 返回、取消、预览、确定
		backButton = (Button) findViewById(ResourceUtil.id("back"));
		cancelButton = (Button) findViewById(ResourceUtil.id("cancel"));
		cancelButton.setOnClickListener(new CancelClickListener());
		backButton.setOnClickListener(new BackClickListener());
		previewButton = (Button) findViewById(ResourceUtil.id("preview"));
		previewButton.setOnClickListener(new PreviewClickListener());
		
		intent = getIntent();
		// 初始化GridView
		gridView = (GridView) findViewById(ResourceUtil.id("myGrid"));
		// The adapter gets the list currently held in selectionState; when that field is replaced
		// after a preview, setSelectedImages hands over the new list.
		adapter = new AlbumGridAdapter(this, images,
				selectionState.selectedImages);
		gridView.setAdapter(adapter);
		// 空的
		emptyView = (TextView) findViewById(ResourceUtil.id("myText"));
		gridView.setEmptyView(emptyView);
		// OKButton
		okButton = (Button) findViewById(ResourceUtil.id("ok_button"));
		// 相册张数
		selectionState.maxCount = (Integer) intent.getExtras().get("file.path.num");
		okButton.setText(ResourceUtil.string("finish") + "  ("
				+ selectionState.selectedImages.size() + ")");
	}
	
	/**
	 * setListener
	 */
	private void setListeners(){
		// Check listener
		adapter.setOnItemCheckListener(new AlbumGridAdapter.OnItemCheckListener() {
			@Override
			public void onItemCheck(ToggleButton toggleButton, int position, boolean isCheck, ImageView viewButton) {
				// At the cap every toggle is forced off. An already selected image is removed, so
				// it can still be deselected; otherwise a limit toast appears. With a cap of 3 and
				// 3 chosen, tapping a fourth image shows the toast and leaves 3, while tapping a
				// chosen one drops the count to 2.
				if (selectionState.selectedImages.size() >= selectionState.maxCount) {
					toggleButton.setChecked(false);
					viewButton.setVisibility(View.GONE);
					if (!unselectImage(images.get(position))) {
						ToastUtil.show(context, ResourceUtil.string("only_choose_num"));
					}
					updateButtons();
				} else {
					// Below the cap the new check state decides whether the image is added or
					// removed, and the label shows the new count.
					if (isCheck) {
						viewButton.setVisibility(View.VISIBLE);
						selectionState.selectedImages.add(images.get(position));
						okButton.setText(ResourceUtil.string("finish") + "  ("
										+ selectionState.selectedImages.size()+ ")");
					} else {
						selectionState.selectedImages.remove(images.get(position));
						viewButton.setVisibility(View.GONE);
						okButton.setText(ResourceUtil.string("finish") + "  ("
										+ selectionState.selectedImages.size()+ ")");
					}
					// Both branches refresh the buttons after the selection changes.
					updateButtons();
				}
			}
		});
		
		okButton.setOnClickListener(new OkClickListener());
	}
	
	/**
	 * unSelect Image
	 */
	private boolean unselectImage(ImageItem image){
		// Returns whether the image had been selected, which lets the check callback tell a
		// deselect from an attempt past the cap.
		if(selectionState.selectedImages.contains(image)){
			selectionState.selectedImages.remove(image);
			okButton.setText(ResourceUtil.string("finish") + "  (" + selectionState.selectedImages.size() 
									+ ")");
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Update buttons
	 */
	public void updateButtons() {
		// Preview and OK are clickable only while at least one image is chosen. With zero they are
		// unclickable and shown unpressed. The label is always the finish string followed by the
		// count in parentheses.
		if (selectionState.selectedImages.size() > 0) {
			okButton.setText(ResourceUtil.string("finish") + "  ("
					+ selectionState.selectedImages.size() + ")");
			previewButton.setPressed(true);
			okButton.setPressed(true);
			previewButton.setClickable(true);
			okButton.setClickable(true);
		} else {
			okButton.setText(ResourceUtil.string("finish") + "  ("
					+ selectionState.selectedImages.size() + ")");
			previewButton.setPressed(false);
			previewButton.setClickable(false);
			okButton.setPressed(false);
			okButton.setClickable(false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and closes the screen; other keys get the default handling.
		if (keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Refreshes the grid whenever a broadcast reaches this receiver.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.debug(TAG, "onReceive()");
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.debug(TAG, "onActivityResult()");
		// Request 1 is the preview screen and request 2 the folder screen. From the folder screen,
		// code 4 closes this screen too, and code 3 sends its list on to the caller as RESULT_OK.
		switch (requestCode) {
		case 1:
			switch (resultCode) {
			case Activity.RESULT_OK:
				// The preview screen returns a list that may be shorter; it replaces the selection
				// and is given to the adapter before the buttons refresh.
				selectionState.selectedImages = (ArrayList<ImageItem>) data.getExtras()
						.get("file.path.list");
				adapter.setSelectedImages(selectionState.selectedImages);
				updateButtons();
				break;
			}
		case 2:
			switch (resultCode) {
			case 4:
				finish();
				break;
			case 3:
				selectionState.selectedImages = (ArrayList<ImageItem>) data.getExtras()
						.get("file.path.list");
				intent.putExtra("file.path.list", selectionState.selectedImages);
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
			}
			break;
		}
	}
	
	/**
	 * X Button Click Listener
	 */
	class CancelClickListener implements View.OnClickListener{
		private CancelClickListener(){
			
		}
		
		@Override
		public void onClick(View v) {
			// Closes without calling setResult, so the caller gets the default cancelled result.
			finish();
			
		}
		
	}
	
	/**
	 * Back Button Click Listener
	 */
	class BackClickListener implements View.OnClickListener{
		private BackClickListener(){
			
		}

		@Override
		public void onClick(View arg0) {
			// The received intent is reused for the launch, so its extras travel along; the cap
			// and current selection are attached before the folder list opens under request 2.
			intent.setClass(AlbumActivity.this, ImageFile.class);
			intent.putExtra("file.path.num", selectionState.maxCount);
			intent.putExtra("file.path.list", selectionState.selectedImages);
			startActivityForResult(intent, 2);
		}
	}
	
	/**
	 * Preview Button Click Listener
	 */
	class PreviewClickListener implements View.OnClickListener{
		private PreviewClickListener(){
			
		}
		
		@Override
		public void onClick(View v) {
			// Same guard as updateButtons: the preview opens only when at least one image is
			// chosen.
			if (selectionState.selectedImages.size() > 0) {
				intent.putExtra("file.path.num", selectionState.maxCount);
				intent.putExtra("file.path.list", selectionState.selectedImages);
				intent.setClass(AlbumActivity.this, GalleryActivity.class);
				startActivityForResult(intent, 1);
			}
		}
		
	}

	/**
	 * OK Button Click Listener
	 */
	class OkClickListener implements View.OnClickListener{
		private OkClickListener(){
			
		}
		
		@Override
		public void onClick(View v) {
			// Sets the slide animation, then returns the selection as RESULT_OK on the intent that
			// started this screen.
			overridePendingTransition(R.anim.activity_translate_in,
							R.anim.activity_translate_out);
			intent.putExtra("file.path.list", selectionState.selectedImages);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
		
	}
	
}
