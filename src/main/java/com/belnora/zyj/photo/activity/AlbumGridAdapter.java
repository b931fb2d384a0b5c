/*
 * Binds a list of ImageItem to grid cells built in code rather than inflated from a layout. Each
 * cell is a FrameLayout holding the picture, the chosen mark and the check toggle in that order,
 * and getView finds them again by child index. Whether a cell shows as chosen is read from
 * selectedImages on every bind, so the caller changes the choice by changing that list and calling
 * setSelectedImages, which redraws the grid. The toggle never changes selectedImages itself; it
 * only forwards the position, the new state and the mark to the listener.
 */
package com.belnora.zyj.photo.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import unnamed.ImageItem;

/**
 * The pictures of AlbumActivity's grid: each cell shows a picture, a check toggle over its corner
 * and a mark over the picture while it is chosen. Toggling reports to the OnItemCheckListener,
 * which decides whether the picture is chosen.
 */
public class AlbumGridAdapter extends BaseAdapter {

	public interface OnItemCheckListener {
		void onItemCheck(ToggleButton toggleButton, int position, boolean isCheck, ImageView viewButton);
	}

	private final Context context;
	private final ArrayList<ImageItem> images;
	/**
	 * Not final, because setSelectedImages swaps in a new list; a null list means no picture shows
	 * as chosen.
	 */
	private ArrayList<ImageItem> selectedImages;
	private OnItemCheckListener listener;

	public AlbumGridAdapter(Context context, ArrayList<ImageItem> images, ArrayList<ImageItem> selectedImages) {
		this.context = context;
		this.images = images;
		this.selectedImages = selectedImages;
	}

	public void setOnItemCheckListener(OnItemCheckListener listener) {
		this.listener = listener;
	}

	public void setSelectedImages(ArrayList<ImageItem> selectedImages) {
		this.selectedImages = selectedImages;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return images == null ? 0 : images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FrameLayout cell = (FrameLayout) convertView;
		if (cell == null) {
			// A quarter of the screen width is used as the cell height; on a 1080-pixel-wide
			// screen that is 270 pixels, and integer division drops any remainder.
			int size = context.getResources().getDisplayMetrics().widthPixels / 4;
			cell = new FrameLayout(context);
			cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
			ImageView picture = new ImageView(context);
			picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cell.addView(picture, new FrameLayout.LayoutParams(-1, -1));
			ImageView mark = new ImageView(context);
			mark.setBackgroundColor(Color.argb(0x60, 0, 0x80, 0));
			cell.addView(mark, new FrameLayout.LayoutParams(-1, -1));
			ToggleButton toggle = new ToggleButton(context);
			toggle.setText("");
			toggle.setTextOn("✓");
			toggle.setTextOff("");
			cell.addView(toggle, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.RIGHT));
		}
		// These indexes follow the order of the addView calls above, so reordering those calls
		// breaks the casts.
		ImageView picture = (ImageView) cell.getChildAt(0);
		final ImageView mark = (ImageView) cell.getChildAt(1);
		final ToggleButton toggle = (ToggleButton) cell.getChildAt(2);
		ImageItem item = images.get(position);
		if (item != null && item.path != null) {
			Glide.with(context).load(new File(item.path)).centerCrop().into(picture);
		} else {
			picture.setImageDrawable(null);
		}
		boolean chosen = selectedImages != null && selectedImages.contains(item);
		// The old listener is removed first so that setChecked on a recycled cell does not report
		// a change for the position the cell showed before.
		toggle.setOnCheckedChangeListener(null);
		toggle.setChecked(chosen);
		mark.setVisibility(chosen ? View.VISIBLE : View.GONE);
		toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if (listener != null) {
					listener.onItemCheck(toggle, position, isChecked, mark);
				}
			}
		});
		return cell;
	}
}
