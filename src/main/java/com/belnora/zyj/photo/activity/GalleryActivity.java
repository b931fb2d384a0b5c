/*
 * Full-screen pager that previews the images the caller passed in, with one zoomable page per
 * selected image. onCreate reads the selection and cap from the launch intent, loads each bitmap
 * into a page and opens at the "ID" extra. The page list and selectedImages stay index-aligned, so
 * the page index tracked by the change listener can remove the same entry from both on delete.
 * Each delete writes the updated list back as a RESULT_OK result, so leaving by the back or send
 * button afterwards still returns it.
 */
package com.belnora.zyj.photo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belnora.zyj.photo.zoom.PhotoView;
import com.belnora.zyj.photo.zoom.ViewPagerFixed;

import java.io.IOException;
import java.util.ArrayList;

import unnamed.ImageItem;
import unnamed.Logger;
import unnamed.ResourceUtil;
import unnamed.SelectionState;

/**
 * Image zoom display in the show image
 */

public class GalleryActivity extends Activity {
	
	private final String TAG = "GalleryActivity";

	// ButtonBack,ButtonSend,ButtonDelete
	private Button backButton, sendButton, deleteButton;
	// titleView,激活ViewPager
	private TextView titleView;
	private ViewPagerFixed pager;
	private PhotoPagerAdapter pagerAdapter;
	// Intent
	private Intent intent;
	// 上下文Context
	private Context context;

	// 已经选中的图片
	private SelectionState selectionState;
	// 当前的位置
	private int currentPosition = 0;
	
	// 总的页数pageViews
	private ArrayList<View> pageViews = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.layout("plugin_camera_gallery"));

		context = this;
		
		// Get buttons
		backButton = (Button) findViewById(ResourceUtil.id("gallery_back"));
		sendButton = (Button) findViewById(ResourceUtil.id("send_button"));
		deleteButton = (Button) findViewById(ResourceUtil.id("gallery_del"));
		backButton.setOnClickListener(new BackClickListener());
		sendButton.setOnClickListener(new SendClickListener());
		deleteButton.setOnClickListener(new DeleteClickListener());
		
		intent = getIntent();
		selectionState = new SelectionState();
		
		// Both extras are required here, and the list is cast unchecked from the bundle.
		selectionState.selectedImages = (ArrayList<ImageItem>) intent.getExtras().get(
				"file.path.list");
		selectionState.maxCount = (Integer) intent.getExtras().get("file.path.num");
		updateSendButton();
		
		pager = (ViewPagerFixed) findViewById(ResourceUtil.id("gallery01"));
		pager.setOnPageChangeListener(pageChangeListener);
		
		// Add image
		for (int i = 0; i < selectionState.selectedImages.size(); i++) {
			Logger.debug(TAG, "initListViews", selectionState.selectedImages.get(i).getPath());
			try {
				// A failed load still adds an empty page, so page indexes stay equal to selection
				// indexes.
				addPage(SelectionState.loadBitmap(selectionState.selectedImages.get(i).getPath()));
			} catch (IOException e) {
				e.printStackTrace();
				addPage(null);
			}
		}
		pagerAdapter = new PhotoPagerAdapter(pageViews);
		pager.setAdapter(pagerAdapter);
		pager.setPageMargin(getResources().getDimensionPixelOffset(
				ResourceUtil.dimen("ui_10_dip")));
		// Opens at the page given by the "ID" extra, or at the first page when it is absent.
		pager.setCurrentItem(intent.getIntExtra("ID", 0));
	}
	
	/**
	 * Add Page view
	 */
	private void addPage(Bitmap bitmap) {
		// The list is created only on the first add, so pageViews stays null when no images were
		// passed, and the adapter then reports zero pages.
		if (pageViews == null) {
			pageViews = new ArrayList<View>();
		}
		PhotoView img = new PhotoView(this);
		img.setBackgroundColor(0xff000000);
		img.setImageBitmap(bitmap);
		img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		pageViews.add(img);
	}
	
	/**
	 * Update send Button
	 */
	public void updateSendButton() {
		if (selectionState.selectedImages.size() > 0) {
			sendButton.setText(ResourceUtil.string("finish") + "  ("
					+ selectionState.selectedImages.size() + ")");
			sendButton.setPressed(true);
			sendButton.setClickable(true);
		} else {
			sendButton.setPressed(false);
			sendButton.setClickable(false);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Page change listener
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		
        public void onPageScrollStateChanged(int arg0) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        public void onPageSelected(int arg0) {
            currentPosition = arg0;
        }

    };
	
	/**
	 * Create View
	 */
	class PhotoPagerAdapter extends PagerAdapter {

		private ArrayList<View> views;
		private int size;

		public PhotoPagerAdapter(ArrayList<View> views) {
			this.views = views;
			// The count is cached, so setViews must be called after the list changes for getCount
			// to follow.
			this.size = views == null ? 0 : views.size();
		}

		public void setViews(ArrayList<View> views) {
			this.views = views;
			size = views == null ? 0 : views.size();
		}

		@Override
		public int getCount() {
			return size;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
			// which delete relies on after removing a page.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPagerFixed) container).removeView(views.get(position % size));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Inserts the page at index 0 of the container and ignores any exception. It returns
			// the view itself as the key that isViewFromObject matches.
			try {
				((ViewPagerFixed) container).addView(views.get(position % size), 0);
			} catch (Exception e) {
			}
			return views.get(position % size);
		}
	}
	
	/**
	 * Send Button
	 */
	class SendClickListener implements View.OnClickListener{
		private SendClickListener(){
			
		}
		
		@Override
		public void onClick(View arg0) {
			// Only closes; the result is whatever the last delete set, or none.
			finish();
		}
	}
	
	/**
	 * Delete Button 
	 */
	class DeleteClickListener implements View.OnClickListener{
		private DeleteClickListener(){
			
		}

		@Override
		public void onClick(View arg0) {
			// When one page is left, deleting empties the selection, reports the empty list and
			// closes, instead of leaving an empty pager.
			if (pageViews == null || pageViews.size() == 1) {
				selectionState.selectedImages.clear();
				sendButton.setText(ResourceUtil.string("finish") + "  ("
						+ selectionState.selectedImages.size() + ")");
				intent.putExtra("file.path.list", selectionState.selectedImages);
				intent.putExtra("file.path.num", selectionState.maxCount);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				// Otherwise the entry at the current page is removed from both lists, the pager's
				// views are cleared and the adapter gets the shorter list; deleting page 1 of
				// three moves the former page 2 to index 1.
				selectionState.selectedImages.remove(currentPosition);
				pager.removeAllViews();
				pageViews.remove(currentPosition);
				pagerAdapter.setViews(pageViews);
				sendButton.setText(ResourceUtil.string("finish") + "  ("
						+ selectionState.selectedImages.size() + ")");
				pagerAdapter.notifyDataSetChanged();
				intent.putExtra("file.path.list", selectionState.selectedImages);
				intent.putExtra("file.path.num", selectionState.maxCount);
				setResult(RESULT_OK, intent);
			}
		}
		
	}
	
	/**
	 * Back Button
	 */
	class BackClickListener implements View.OnClickListener{
		private BackClickListener(){
			
		}
		
		@Override
		public void onClick(View arg0) {
			finish();
			
		}
		
	}
}
