/*
 * Shows one subscription column as a list row: a cover, a title, an author line, the latest term
 * title, a price or "免费", and a new badge. It extends LinearLayout; init inflates
 * layout_item_home_column, keeps references to its children, and adds the row vertically.
 * setColumn stores the column as the view tag and binds it through bindSubscribe. When the tag was
 * already set, the cover is first reset to the skin's default image. The touch overrides only call
 * the parent.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnora.zyj.R;

import cyviro.model.KModelSubscribe;

import unnamed.GlideImageLoader;
import unnamed.PriceFormatter;
import unnamed.SkinManager;
import unnamed.StringUtils;
import unnamed.ViewInflater;

/**
 * 首页专栏论道条目
 */
public class NTHomeColumnItemView extends LinearLayout {
    private ImageView coverView;
    private TextView titleView;
    private TextView orderNumView;
    private TextView authorView;
    private TextView latestTermView;
    private TextView priceView;
    private ImageView newBadgeView;

    public NTHomeColumnItemView(Context context) {
        super(context);
        init(context);
    }

    public NTHomeColumnItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    private void init(Context context) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        this.setLayoutParams(layoutParams);
        this.setOrientation(LinearLayout.VERTICAL);

        LinearLayout view = (LinearLayout) ViewInflater.inflate(R.layout.layout_item_home_column, null);
        coverView = (ImageView) view.findViewById(R.id.iv_img);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        orderNumView = (TextView) view.findViewById(R.id.tv_order_num);
        authorView = (TextView) view.findViewById(R.id.tv_author);
        latestTermView = (TextView) view.findViewById(R.id.tv_new);
        priceView = (TextView) view.findViewById(R.id.tv_price);
        newBadgeView = (ImageView) view.findViewById(R.id.iv_new);

        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams2.gravity = Gravity.CENTER_VERTICAL;
        this.addView(view, layoutParams2);
    }

    /**
     * A null column only puts the default cover drawable from SkinManager in place. All text views
     * keep what they had.
     */
    private void bindSubscribe(KModelSubscribe.KSubscribe subscribe) {
        if (subscribe == null) {
            coverView.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.image_defalut));
            return;
        }
        // Text views are written only when their source string is non-empty. An empty title,
        // author or latest-term title leaves the text the view already had.
        if (!StringUtils.isEmpty(subscribe.getTitle())) {
            titleView.setText(subscribe.getTitle());
        }
        orderNumView.setText(subscribe.getMemberCount() + "订阅");
        orderNumView.setVisibility(View.GONE);
        if (!StringUtils.isEmpty(subscribe.getAuthor())) {
            // The author and the author's description are joined by two spaces. This happens only
            // when the author is non-empty.
            authorView.setText(subscribe.getAuthor() + "  " + subscribe.getAuthorAbout());
        }
        if (!StringUtils.isEmpty(subscribe.getLatestTermTitle())) {
            latestTermView.setText("最新：" + subscribe.getLatestTermTitle());
        }
        // A paid column shows the fee formatted by PriceFormatter.formatPrice with true as the
        // first argument. A free column shows "免费".
        if (!subscribe.getFree()) {
            priceView.setText(PriceFormatter.formatPrice(true, subscribe.getFee()));
        } else {
            priceView.setText("免费");
        }
        // The cover is loaded only for a non-empty URL. An empty one keeps the current image,
        // which setColumn has reset to the default when the view held an earlier column.
        if (!StringUtils.isEmpty(subscribe.getCoverMin().getRelativeUrl())) {
            coverView.setVisibility(View.VISIBLE);
            loadImage(subscribe.getCoverMin().getRelativeUrl(), coverView);
        }
        if (subscribe.getNp()) {
            newBadgeView.setVisibility(View.VISIBLE);
        } else {
            newBadgeView.setVisibility(View.GONE);
        }
    }

    private void loadImage(String relativeUrl, ImageView imageView) {
        GlideImageLoader.getInstance().loadRelativeImage(getContext(), imageView, relativeUrl, 3);
    }

    /**
     * A view that already showed a column first gets the default cover through
     * bindSubscribe(null). A new column without a cover URL then shows the default instead of the
     * previous column's image.
     */
    public void setColumn(KModelSubscribe.KSubscribe column) {
        if (this.getTag() != null) {
            bindSubscribe(null);
        }
        this.setTag(column);
        bindSubscribe(column);
    }
}
