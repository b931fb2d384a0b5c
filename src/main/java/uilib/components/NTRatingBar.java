/*
 * Five ImageView stars in a horizontal row. initStars builds them with a margin set by size and
 * tags each with its position from 1; setScore picks full, half and empty drawables for a score
 * from 0 to 5; a click on a star sets the score to its position and reports it. setBig rebuilds
 * the stars, so it must come before setScore and setStarClickListener, whose images and listeners
 * stay on the old views.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import java.util.ArrayList;

import unnamed.ViewInflater;

public class NTRatingBar extends LinearLayout implements View.OnClickListener {

    private boolean mBig = false;

    private ArrayList<ImageView> mStarViews;

    private OnStarClickListener mClickListener;

    public NTRatingBar(Context context) {
        super(context);
        initStars(context);

    }

    public NTRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStars(context);
    }

    public void setBig(boolean big) {
        mBig = big;
        initStars(getContext());
    }

    /**
     * Clears the old stars and the list first, so repeated calls never leave more than five. All
     * five stars share one LayoutParams object, with a margin of 16 raw pixels when big and 5 when
     * small.
     */
    private void initStars(Context context) {
        removeAllViews();
        mStarViews = new ArrayList<ImageView>();
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(layoutParams);
        setOrientation(HORIZONTAL);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        if (mBig) {
            params.leftMargin = 16;
        } else {
            params.leftMargin = 5;
        }

        for (int i = 0; i < 5; i++) {
            ImageView view = new ImageView(context);
            addView(view, params);

            // The tag holds the star's position from 1, read back as the score in onClick.
            view.setTag(i + 1);
            mStarViews.add(view);
        }

    }

    /**
     * 范围0 - 5，小数部分大于0.75算整星，大于0.25算半星
     *
     * @param score
     */
    public void setScore(float score) {
        // Out-of-range scores leave the stars as they were.
        if (score < 0 || score > 5) {
            return;
        }

        // Works from the fraction: 3.8 has a fraction of about 0.8 and gives 4 full and 1 empty,
        // 2.5 gives 2 full, 1 half and 2 empty, and 4.2 gives 4 full and 1 empty. The three loops
        // fill positions in order, and the counts sum to five for every score in range.
        int fullNum = (int) score;
        double half = score - fullNum;
        int halfNum = 0;
        if (half > 0.75D) {
            fullNum = fullNum + 1;
        } else if (half > 0.25D) {
            halfNum = 1;
        }
        int emptyNum = 5 - fullNum - halfNum;

        int count = 0;
        for (int i = 0; i < fullNum; i++) {
            if (mBig) {
                mStarViews.get(count).setImageDrawable(ViewInflater.getDrawable(getContext(), R.drawable.content_icon_star_big_1));
            } else {
                mStarViews.get(count).setImageDrawable(ViewInflater.getDrawable(getContext(), R.drawable.content_icon_star_small_1));
            }
            count++;
        }
        for (int i = 0; i < halfNum; i++) {

            if (mBig) {
                mStarViews.get(count).setImageDrawable(ViewInflater.getDrawable(getContext(), R.drawable.content_icon_star_big_3));
            } else {
                mStarViews.get(count).setImageDrawable(ViewInflater.getDrawable(getContext(), R.drawable.content_icon_star_small_3));
            }
            count++;
        }
        for (int i = 0; i < emptyNum; i++) {
            if (mBig) {
                mStarViews.get(count).setImageDrawable(ViewInflater.getDrawable(getContext(), R.drawable.content_icon_star_big_2));
            } else {
                mStarViews.get(count).setImageDrawable(ViewInflater.getDrawable(getContext(), R.drawable.content_icon_star_small_2));
            }
            count++;
        }
    }

    public void setStarClickListener(OnStarClickListener listener) {
        mClickListener = listener;

        // A listener makes each star clickable through setOnClickListener; clearing it marks them
        // unclickable but keeps this view as their click handler, which onClick then ignores.
        if (mClickListener != null) {
            for (ImageView view : mStarViews) {
                view.setOnClickListener(this);
            }
        } else {
            for (ImageView view : mStarViews) {
                view.setClickable(false);
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (mClickListener != null) {
            // The tag is the star's position from 1 to 5, so a click fills that many stars before
            // the listener hears the score.
            Integer score = (Integer) v.getTag();
            setScore(score);
            mClickListener.onStarClick(score);
        }
    }

    public interface OnStarClickListener {
        void onStarClick(int score);
    }
}
