/*
 * Draws a loading spinner by rotating a bitmap. setLoadingViewByType loads a logo bitmap and a
 * spinner bitmap for the chosen size, onMeasure sizes the view to the logo, and onDraw draws the
 * logo (large type only) under the spinner, rotated about the spinner's centre. While animating,
 * each onDraw moves the angle on by 8 degrees and posts another invalidate, so redrawing goes on
 * until stopAnimation clears the flag. Recycled bitmaps are reloaded while animating; otherwise
 * drawing is skipped.
 */
package uilib.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.belnora.zyj.R;

import unnamed.ViewInflater;

public class NTLoadingView extends View {
	
	private Bitmap loadingBitmap;
	private Bitmap logoBitmap;
	private int rotation;
	private Matrix rotateMatrix = new Matrix();
	
	private boolean animating;
	private int loadingType;
	
	/**
	 * 小图模式
	 */
	public static final int TYPE_SMALL = 1;

	/**
	 * 中等图片模式
	 */
	public static final int TYPE_MEDIUM = 2;

	/**
	 * 大图模式
	 */
	public static final int TYPE_LARGE = 3;

	/**
	 * 图标属性
	 */
	public static final String ATTR_LOADING_TYPE = "loadingtype";
	public NTLoadingView(Context context,int type) {
		super(context);
		setLoadingViewByType(type);
	}
	
	public NTLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The type comes from the loadingtype attribute in the app's XML namespace and defaults to
		// TYPE_LARGE.
		int type = attrs.getAttributeIntValue("http://com.belnora.zyj", ATTR_LOADING_TYPE, TYPE_LARGE);
		setLoadingViewByType(type);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Ignores the measure specs and uses the logo bitmap's size; for the small and medium
		// types the logo and spinner come from the same drawable.
		int width = logoBitmap.getWidth();
		int height = logoBitmap.getHeight();
		setMeasuredDimension(width, height);
        
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Reloads the bitmaps only while animating; a stopped view with recycled bitmaps just
		// returns at the next check.
		if ( (logoBitmap.isRecycled() || loadingBitmap.isRecycled())&& animating){
			setLoadingViewByType(loadingType);
		}
		if ( logoBitmap.isRecycled() || loadingBitmap.isRecycled()){
			return;
		}
		int cx = loadingBitmap.getWidth() / 2;
		int cy = loadingBitmap.getHeight() / 2;
		rotateMatrix.setRotate(rotation,cx,cy);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));
		if(TYPE_LARGE == loadingType){
			canvas.drawBitmap(logoBitmap, 0, 0, null);
		}
		canvas.drawBitmap(loadingBitmap, rotateMatrix, null);
		if(animating){
			// Angles step 0, 8, … 352, 360, then 368 would pass 360, so it resets to 0; both 360
			// and 0 are drawn.
			rotation = rotation + 8 <= 360 ? rotation + 8 : 0;
			postInvalidate();
		}
	}
	
	/**
	 * The invalidate triggers the first onDraw, which keeps the redraw loop going.
	 */
	public void startAnimation(){
		animating = true;
		invalidate();
	}
	
	public void stopAnimation(){
		animating = false;
	}
	
	/**
	 * Stops the loop, then runs the base detach handling; this class does not override
	 * onDetachedFromWindow, so a detach alone does not call it.
	 */
	protected void stopOnDetach(){
		stopAnimation();
		super.onDetachedFromWindow();
	}
	
	public void setLoadingViewByType(int type){
		loadingType = type;
		// A type outside 1–3 keeps the bitmaps already loaded but still records the type.
		switch (type) {
		case TYPE_SMALL:
			logoBitmap = ((BitmapDrawable)ViewInflater.getDrawable(getContext(), R.drawable.content_loading_small)).getBitmap();
			loadingBitmap = ((BitmapDrawable)ViewInflater.getDrawable(getContext(), R.drawable.content_loading_small)).getBitmap();
			break;
		case TYPE_MEDIUM:
			logoBitmap = ((BitmapDrawable)ViewInflater.getDrawable(getContext(), R.drawable.content_loading_small)).getBitmap();
			loadingBitmap = ((BitmapDrawable)ViewInflater.getDrawable(getContext(), R.drawable.content_loading_small)).getBitmap();
			break;
		case TYPE_LARGE:
			logoBitmap = ((BitmapDrawable)ViewInflater.getDrawable(getContext(), R.drawable.content_loading_logo_big)).getBitmap();
			loadingBitmap = ((BitmapDrawable)ViewInflater.getDrawable(getContext(), R.drawable.content_loading_big)).getBitmap();
			break;
		}
		invalidate();
	}

}
