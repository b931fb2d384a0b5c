/*
 * Subscription list cell. refreshViews fills the title, author line, latest term, price, cover and
 * "new" badge from the item held by BaseItemView. clearViews only resets the cover to a default
 * image. The layout_item_home_column layout is inflated once and added as the only child, filling
 * this vertical layout.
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

public class NTSubcribleItemView extends BaseItemView<KModelSubscribe.KSubscribe> {


    private ImageView coverImage;
    private TextView titleText;
    private TextView orderNumText;
    private TextView authorText;
    private TextView latestText;
    private TextView priceText;
    private ImageView newsIcon;

    public NTSubcribleItemView(Context context) {
        super(context);
        initView(context);
    }

    public NTSubcribleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Both touch overrides only delegate to the superclass.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    private void initView(Context context) {

        // -1 is MATCH_PARENT for width and height.
        LinearLayout.LayoutParams params = new LayoutParams(-1, -1);
        params.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(params);
        setOrientation(LinearLayout.VERTICAL);

        LinearLayout include = (LinearLayout) ViewInflater.inflate(R.layout.layout_item_home_column, null);
        coverImage = (ImageView) include.findViewById(R.id.iv_img);
        titleText = (TextView) include.findViewById(R.id.tv_title);
        orderNumText = (TextView) include.findViewById(R.id.tv_order_num);
        authorText = (TextView) include.findViewById(R.id.tv_author);
        latestText = (TextView) include.findViewById(R.id.tv_new);
        priceText = (TextView) include.findViewById(R.id.tv_price);
        newsIcon = (ImageView) include.findViewById(R.id.iv_new);
        LayoutParams sParams = new LayoutParams(-1, -1);
        sParams.gravity = Gravity.CENTER_VERTICAL;
        addView(include, sParams);
    }

    /**
     * Binds the inherited item field, so that field must be set before this runs.
     */
    @Override
    public void refreshViews() {
        bindSubscribe(item);
    }

    @Override
    public void clearViews() {
        coverImage.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.image_defalut));
    }

    /**
     * Empty title, author and latest-term values clear whatever text the view already held.
     */
    private void bindSubscribe(final KModelSubscribe.KSubscribe item) {

        if (!StringUtils.isEmpty(item.getTitle())) {
            titleText.setText(item.getTitle());
        } else {
            titleText.setText("");
        }

        //订阅人数
        orderNumText.setText(item.getMemberCount() + "订阅");
        // The subscriber count text is set, but this row is hidden on every bind.
        orderNumText.setVisibility(View.GONE);

        if (!StringUtils.isEmpty(item.getAuthor())) {
            // The author line joins the author and getAuthorAbout with two spaces, and is cleared
            // only when the author is empty.
            authorText.setText(item.getAuthor() + "  " + item.getAuthorAbout());
        } else {
            authorText.setText("");
        }

        if (!StringUtils.isEmpty(item.getLatestTermTitle())) {
            latestText.setText("最新：" + item.getLatestTermTitle());
        } else {
            latestText.setText("");
        }

        // Paid items show the formatted fee and free items show "免费".
        if (!item.getFree()) {
            priceText.setText(PriceFormatter.formatPrice(true, item.getFee()));
        } else {
            priceText.setText("免费");
        }

        // The cover is made visible only when a URL exists. An empty URL leaves visibility and the
        // previous image unchanged, so only clearViews puts back the default image.
        if (!StringUtils.isEmpty(item.getCoverMin().getRelativeUrl())) {
            coverImage.setVisibility(View.VISIBLE);
            loadCover(item.getCoverMin().getRelativeUrl(), coverImage);
        }

        //如果为最新则显示
        if (item.getNp()) {
            newsIcon.setVisibility(VISIBLE);
        } else {
            newsIcon.setVisibility(GONE);
        }
    }


    /**
     * Loads through GlideImageLoader with size argument 3 and no placeholder.
     */
    private void loadCover(String url, ImageView imageView) {
        GlideImageLoader.getInstance().loadImage(getContext(), imageView, url, 3);
    }


}
