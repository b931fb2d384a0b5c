/*
 * Shows one favorite record as a list row: a thumbnail, a title, a summary, and a line with the
 * name and the elapsed time. Both constructors call initView, which inflates the row layout and
 * lets ButterKnife fill the four @BindView fields. It then wraps the row in this vertical
 * LinearLayout. refreshViews fills the views from the item field the class inherits, and
 * clearViews resets them to empty text and the default avatar. The bound fields must be set before
 * either method runs, and the constructors guarantee this.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnora.zyj.R;

import cyviro.model.KModelMy;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

import unnamed.GlideImageLoader;
import unnamed.Logger;
import unnamed.PriceFormatter;
import unnamed.StringUtils;
import unnamed.ViewInflater;

public class NTFavoriteItemView extends BaseItemView<KModelMy.KFavorite> {
    @BindView(R.id.imageview)
    NtBorderImageView mNtBorderImageView;
    @BindView(R.id.tv_title)
    NTTextView mNTTextViewTitle;
    @BindView(R.id.tv_summary)
    NTTextView mNTTextViewSummary;
    @BindView(R.id.tv_name)
    NTTextView mNTTextViewName;

    public NTFavoriteItemView(Context context) {
        super(context);
        initView(context);
    }

    public NTFavoriteItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Delegates to the parent and logs under the "CheckClick" tag whether the event was consumed,
     * plus the action name from PriceFormatter. The return value is unchanged.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        Logger.log("CheckClick", "NTCardInfoItemView onTouchEvent", result, PriceFormatter.actionName(event.getAction()));
        return result;
    }

    private void initView(Context context) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        this.setLayoutParams(layoutParams);
        this.setOrientation(LinearLayout.VERTICAL);

        // The layout is inflated without a parent, so ButterKnife.bind looks up the ids inside
        // this detached view. addView then attaches it with layoutParams2.
        View view = ViewInflater.inflate(R.layout.layout_list_item_favorite_info, null);
        ButterKnife.bind(this, view);

        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams2.gravity = Gravity.CENTER;
        this.addView(view, layoutParams2);
    }

    @Override
    public void refreshViews() {
        fillViews();
    }

    @Override
    public void clearViews() {
        mNtBorderImageView.setImageResource(R.drawable.info_avatar_default);
        mNTTextViewTitle.setText("");
        mNTTextViewSummary.setText("");
        mNTTextViewName.setText("");
    }

    private void fillViews() {
        // Handles the thumbnail first. An empty relative URL hides the image; otherwise Glide
        // loads it with image_defalut as the placeholder.
        if (StringUtils.isEmpty(item.getThum().getRelativeUrl())) {
            mNtBorderImageView.setVisibility(GONE);
        } else {
            mNtBorderImageView.setVisibility(VISIBLE);
            GlideImageLoader.getInstance().loadRelativeImageWithSize(getContext(), mNtBorderImageView, item.getThum().getRelativeUrl(), 4, R.drawable.image_defalut);
        }
        // The summary is made visible again before the switch, so a hidden summary from an earlier
        // item does not carry over. Only EFVT_TOPIC hides it.
        mNTTextViewSummary.setVisibility(VISIBLE);
        switch (item.getType()) {
            case EFVT_TOPIC:
                mNTTextViewSummary.setVisibility(GONE);
                break;
            // For these types a missing thumbnail does not leave the image hidden. For example,
            // EFVT_DRUG with an empty URL is shown again with icon_sc_yao. A topic or an unmatched
            // type with no URL stays GONE.
            case EFVT_MACC:
                if (StringUtils.isEmpty(item.getThum().getRelativeUrl())) {
                    mNtBorderImageView.setVisibility(VISIBLE);
                    mNtBorderImageView.setImageResource(R.drawable.image_defalut);
                }
                break;
            case EFVT_DRUG:
            case EFVT_MED:
                if (StringUtils.isEmpty(item.getThum().getRelativeUrl())) {
                    mNtBorderImageView.setVisibility(VISIBLE);
                    mNtBorderImageView.setImageResource(R.drawable.icon_sc_yao);
                }
                break;
            case EFVT_POINT:
                if (StringUtils.isEmpty(item.getThum().getRelativeUrl())) {
                    mNtBorderImageView.setVisibility(VISIBLE);
                    mNtBorderImageView.setImageResource(R.drawable.icon_sc_xuewei);
                }
                break;
            default:
                break;
        }

        // An empty title falls back to the summary, so the title line still has text. This matters
        // for a topic, whose summary view is hidden.
        if (StringUtils.isEmpty(item.getTitle())) {
            mNTTextViewTitle.setText(item.getSummary());
        } else {
            mNTTextViewTitle.setText(item.getTitle());
        }
        mNTTextViewSummary.setText(item.getSummary());

        // The name and the elapsed time are joined by two spaces. The elapsed time is computed
        // from the current clock and item.getTime().
        mNTTextViewName.setText(item.getName() + "  " + PriceFormatter.formatElapsedTime(System.currentTimeMillis(), item.getTime()));
    }
}
