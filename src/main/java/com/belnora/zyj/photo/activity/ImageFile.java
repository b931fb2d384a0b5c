/*
 * Shows the device's albums in a grid so the user can open one. The cap from the launch intent
 * goes into a SelectionState that the album adapter receives. Result codes form a chain: cancel
 * returns 4, which the album grid screen treats as a reason to close too. A code 3 from the screen
 * opened under request 2 carries a chosen list, which is passed up as RESULT_OK.
 */
package com.belnora.zyj.photo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AlbumInfo;
import unnamed.ImageFileAdapter;
import unnamed.ImageItem;
import unnamed.Logger;
import unnamed.PhotoManager;
import unnamed.ResourceUtil;
import unnamed.SelectionState;

public class ImageFile extends Activity {
	
	private final String TAG = "ImageFile";
	
	// Context
	private Context context;
	// ButtonCancel
	private Button cancelButton;
	// Intent
	private Intent intent;
	// PhotoMnager
	private PhotoManager photoManager;
	// SelectionState
	private SelectionState selectionState;
	// Image file adapter
	private ImageFileAdapter adapter;
	// PhotoList
	private List<AlbumInfo> albums;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.layout("plugin_camera_image_file"));
		context = this;
		cancelButton = (Button) findViewById(ResourceUtil.id("cancel"));
		cancelButton.setOnClickListener(new CancelClickListener());
		GridView gridView = (GridView) findViewById(ResourceUtil.id("fileGridView"));
		TextView titleView = (TextView) findViewById(ResourceUtil.id("headerTitle"));
		titleView.setText(ResourceUtil.string("photo"));
		
		photoManager = PhotoManager.getInstance();
		// The shared manager is initialised with the application context rather than this
		// activity.
		photoManager.init(getApplicationContext());
		albums = photoManager.getAlbums(false);
		Logger.debug(TAG, albums);

		selectionState = new SelectionState();
		intent = getIntent();
		// maxCount is set before the adapter is built, so it is already in place when the adapter
		// receives the state.
		selectionState.maxCount = (Integer) intent.getExtras().get("file.path.num");
		adapter = new ImageFileAdapter(this, albums, selectionState);
		gridView.setAdapter(adapter);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.debug(TAG, "onActivityResult()");
		switch (requestCode) {
			case 2:
				switch (resultCode) {
				case 4:
					// Passes code 4 up so the caller closes as well.
					setResult(4, intent);
					finish();
					break;
				case 3:
					// The child's list replaces the selection and is forwarded on the received
					// intent.
					selectionState.selectedImages = (ArrayList<ImageItem>) data.getExtras().get(
							"file.path.list");
					intent.putExtra("file.path.list", selectionState.selectedImages);
					setResult(Activity.RESULT_OK, intent);
					finish();
					break;
				}
				break;
		}
	}
	
	/**
	 * Cancel Button Click Listener
	 */
	class CancelClickListener implements View.OnClickListener{
		private CancelClickListener(){
			
		}
		
		@Override
		public void onClick(View v) {
			// Returns code 4 rather than a cancelled result; the album grid screen answers it by
			// closing itself.
			setResult(4, intent);
			finish();
			
		}
		
	}

}
