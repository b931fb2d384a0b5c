/*
 * Draws a horizontal bar 80% of the screen wide and 30 px high: a gray background rectangle with
 * colored segments laid over it from the left, each as wide as its share of the total.
 */
package uilib.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.SkinManager;

public class NTStatView extends View
{
	private int width = AppConfig.SCREEN_WIDTH;
	private int height = 30;
	private Paint paint;
	private RectF bounds;
	private ArrayList<Pair<RectF, Paint>> segments = new ArrayList<>();

	public NTStatView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initPaint();
	}

	private void initPaint()
	{
		// Overwrites the field initializer; bounds below is built from this reduced width.
		width = (int)(AppConfig.SCREEN_WIDTH * 0.8f);

		android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		setLayoutParams(layoutParams);

		bounds = new RectF(0, 0, width, height);

		paint = new Paint();
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(SkinManager.getInstance().getColor(R.color.item_gray_color));
	}

	/**
	 * Null entries and pairs with a non-positive first value are skipped in both passes. An empty
	 * or all-skipped list therefore leaves only the gray bar and never divides by zero.
	 */
	public void setPairs(ArrayList<Pair<Long, Integer>> list)
	{
		segments.clear();

		int total = 0;
		for(Pair<Long, Integer> pair : list)
		{
			if(pair != null && pair.first > 0)
			{
				total += pair.first;
			}
		}

		int left = 0;
		for(Pair<Long, Integer> pair : list)
		{
			if(pair != null && pair.first > 0)
			{
				float rate = (float) pair.first / (float) total;
				// Widths are truncated, so the segments can fall a few pixels short. Width 800
				// with values 1, 1, 1 gives 266 each, 798 in all, leaving 2 px of gray at the
				// right.
				int xw = (int)(width * rate);

				RectF rectF = new RectF(left, 0, left + xw, height + 0);
				left += xw;

				Paint paint = new Paint();
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(pair.second);
				segments.add(new Pair<>(rectF, paint));
			}
		}

		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		canvas.drawRect(bounds, paint);

		for(Pair<RectF, Paint> pair : segments)
		{
			canvas.drawRect(pair.first, pair.second);
		}
	}
}
