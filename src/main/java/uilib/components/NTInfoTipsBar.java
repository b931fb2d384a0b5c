/*
 * Draws a white bar of fixed height with a single-line title on the left and a tappable link text
 * with an arrow on the right. initViews builds all child views in code. The click listener is
 * attached only to the link group, and a touch listener swaps the link's text style and arrow
 * drawable while it is pressed. setShowMoreVisible, setTips, setLinkText and setOnClickListener
 * change those built views afterwards, so initViews must have run first; every constructor ensures
 * that.
 */
package uilib.components;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnora.zyj.R;

import unnamed.ViewInflater;
import unnamed.ImageUtils2;

/**
 * DEFAULT_MARGIN is applied as layout params margins, which Android reads as pixels, not dp.
 */
public class NTInfoTipsBar extends RelativeLayout { private Context context; private TextView titleView; private TextView linkView; private ImageView arrowView; private LinearLayout moreLayout; public static final float BAR_HEIGHT_DP = 33.3f; public static final int DEFAULT_MARGIN = 20; private View.OnClickListener clickListener;

    public NTInfoTipsBar(Context context, AttributeSet attrs, int defStyle) {
        // Constructors given attributes build an empty title with the link shown and no listener.
        // A listener can be added later through setOnClickListener or setTipsAndListener.
        super(context, attrs, defStyle); this.context = context; initViews(null, true, null);
    }

    public NTInfoTipsBar(Context context, AttributeSet attrs) {
        super(context, attrs); this.context = context; initViews(null, true, null);
    }

    public NTInfoTipsBar(Context context, String tips, boolean isShowMore, View.OnClickListener clickListener) {
        super(context); this.context = context; this.clickListener = clickListener; initViews(tips, isShowMore, clickListener);
    }

    public void setTipsAndListener(String tips, boolean isShowMore, View.OnClickListener clickListener) {
        titleView.setText(tips); this.clickListener = clickListener; moreLayout.setOnClickListener(this.clickListener);
    }

    private void initViews(String tips, boolean isShowMore, View.OnClickListener clickListener) {
        // Fixed ids 1, 2 and 3 let the title's LEFT_OF rule refer to the link group, so a long
        // title stops at the link and ends in an ellipsis. The link group is as tall as the bar,
        // pinned right, vertically centred, and DEFAULT_MARGIN pixels from the edge.
        setMinimumHeight(ImageUtils2.dpToPx(context, BAR_HEIGHT_DP)); setBackgroundDrawable(new ColorDrawable(ViewInflater.getColor(null, R.color.white))); setGravity(15); titleView = new NTTextView(context); titleView.setSingleLine(); titleView.setEllipsize(TextUtils.TruncateAt.END); linkView = new NTTextView(context); arrowView = new ImageView(context); arrowView.setId(1); titleView.setId(2); ViewInflater.applyTextStyle(context, titleView, R.style.F_B_Infobar); titleView.setText(tips); ViewInflater.applyTextStyle(context, linkView, R.style.F_B_Infobar_Tips); linkView.setText(ViewInflater.getString(context, R.string.showMore)); Drawable ivarrow = ViewInflater.getDrawable(context, R.drawable.icon_detail); arrowView.setImageDrawable(ivarrow); moreLayout = new LinearLayout(context); moreLayout.setId(3); moreLayout.setOrientation(LinearLayout.HORIZONTAL); moreLayout.setGravity(Gravity.CENTER_VERTICAL); RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); moreLayout.addView(linkView, param); moreLayout.addView(arrowView, param); RelativeLayout.LayoutParams linklayoutparam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ImageUtils2.dpToPx(context, BAR_HEIGHT_DP)); linklayoutparam.rightMargin = DEFAULT_MARGIN; linklayoutparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); linklayoutparam.addRule(RelativeLayout.CENTER_VERTICAL); addView(moreLayout, linklayoutparam); setShowMoreVisible(isShowMore); moreLayout.setOnClickListener(this.clickListener); moreLayout.setOnTouchListener(new OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ViewInflater.applyTextStyle(context, linkView, R.style.F_B_Infobar_Tips_Pressed); arrowView.setImageDrawable(ViewInflater.getDrawable(context, R.drawable.icon_detail_pressed)); break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        ViewInflater.applyTextStyle(context, linkView, R.style.F_B_Infobar_Tips); arrowView.setImageDrawable(ViewInflater.getDrawable(context, R.drawable.icon_detail)); break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener on the link
                // group still fires.
                return false;
            }
        });
        RelativeLayout.LayoutParams tipsParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); tipsParam.rightMargin = DEFAULT_MARGIN; tipsParam.leftMargin = DEFAULT_MARGIN; tipsParam.addRule(RelativeLayout.CENTER_VERTICAL); tipsParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT); tipsParam.addRule(RelativeLayout.LEFT_OF, moreLayout.getId()); addView(titleView, tipsParam);
    }

    /**
     * Set the tip text on the infobar
     * @param tips Text to display
     */
    public void setTips(String tips) {
        titleView.setText(tips);
    }

    public void setLinkText(String text) {
        linkView.setText(text);
    }

    /**
     * Replaces the normal View behaviour: the bar itself never receives this listener, only the
     * link group does.
     */
    @Override public void setOnClickListener(View.OnClickListener l) {
        this.clickListener = l; moreLayout.setOnClickListener(l);
    }

    public void setShowMoreVisible(boolean isShow) {
        if (isShow) {
            moreLayout.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the link's space, so the title's right bound does
            // not move when the link is hidden.
            moreLayout.setVisibility(INVISIBLE);
        }
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured height is always BAR_HEIGHT_DP converted to pixels, whatever the parent
        // allows or the children need. The width follows the spec, with the suggested minimum
        // width as its default.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec); setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), ImageUtils2.dpToPx(context, BAR_HEIGHT_DP));
    }
}
