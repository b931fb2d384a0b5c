/*
 * Renders a topic row with title, content, participant count and picture, in one of several style
 * variants. init inflates layout_item_common_info once; setData records the topic, listener and
 * style, tags the view with the topic and calls bindTopic, which fills the texts, applies the
 * style and starts loadImage for the picture. loadImage tags the image view with the cache key of
 * its URL and checks that tag when the bitmap arrives, so a result that finishes late cannot be
 * drawn into a row that was rebound to another image.
 */
package uilib.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnora.zyj.R;

import cyviro.core.KRegist.KUserId;

import unnamed.CellMessages;
import unnamed.ImageUtils2;
import unnamed.BitmapCacheManager;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.ViewInflater;

/**
 * 通用列表Item
 */
public class NTCommonItemView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "NTCommonItemView";

    private TextView titleView;

    private TextView contentView;

    private NtBorderImageView imageView;

    private TextView sumView;

    private View backgroundView;

    private ImageView historyView;

    /**
     * Last topic passed to setData; bindTopic works from its parameters rather than this field.
     */
    private CellMessages.Topic topic;

    /**
     * Last styleType passed to setData.
     */
    private int style;

    private UserClickListener listener;

    public NTCommonItemView(Context context) {
        super(context);
        init(context);
    }

    public NTCommonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Builds the view tree once; the casts require the layout to hold these ids with these view
     * types.
     */
    private void init(Context context) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(layoutParams);
        setOrientation(VERTICAL);

        View view = ViewInflater.inflate(R.layout.layout_item_common_info, null);

        imageView = (NtBorderImageView) view.findViewById(R.id.iv_img);
        backgroundView = view.findViewById(R.id.iv_bac);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        contentView = (TextView) view.findViewById(R.id.tv_content);
        sumView = (TextView) view.findViewById(R.id.tv_sum);
        historyView = (ImageView) view.findViewById(R.id.iv_history);

        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams1.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
        addView(view, layoutParams1);
    }

    /**
     * Skips all work only when the tag is the very same topic instance, compared by reference. The
     * topic is stored as the tag so that check works on the next call.
     */
    public void setData(CellMessages.Topic topic, UserClickListener listener, int styleType, boolean flag) {
        Object o = getTag();
        if (o != null) {
            boolean objectSame = o != topic;
            if (!objectSame) {
                return;
            }
            bindTopic(topic, listener, styleType, flag);
        }
        this.topic = topic;
        this.listener = listener;
        this.style = styleType;
        setTag(topic);
        bindTopic(topic, listener, styleType, flag);
    }

    /**
     * A null topic gets the placeholder background and empty title and content; visibility and
     * style from the previous bind stay. Each optional text is shown only when non-empty and
     * hidden otherwise, so a reused row never keeps the previous topic's text.
     */
    private void bindTopic(CellMessages.Topic topic, UserClickListener listener, int styleType, boolean flag) {
        if (topic == null) {
            Logger.debug(TAG, "initWithTopic() item null");
            imageView.setBackgroundResource(R.drawable.bg_pic_normal_smal);
            titleView.setText("");
            contentView.setText("");
            return;
        }
        if (!StringUtils.isEmpty(topic.getTitle())) {
            titleView.setText(topic.getTitle());
            titleView.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(GONE);
        }
        if (!StringUtils.isEmpty(topic.getContent())) {
            contentView.setVisibility(VISIBLE);
            contentView.setText(topic.getContent());
        } else {
            contentView.setVisibility(GONE);
        }

        if (!StringUtils.isEmpty(topic.getJoinCount())) {
            sumView.setVisibility(VISIBLE);
            // A join count of "12" is shown as "(12人正在参与)".
            sumView.setText("(" + topic.getJoinCount() + "人正在参与)");
        } else {
            sumView.setVisibility(GONE);
        }


        // With no image URL the tag is cleared, so a load still pending for the previous image
        // fails its tag check in loadImage and does not draw.
        if (topic.getImage() == null || StringUtils.isEmpty(topic.getImage().getRelativeUrl())) {
            imageView.setTag(null);
            imageView.setImageDrawable(null);
            imageView.setBackgroundResource(R.drawable.bg_pic_normal_smal);
        } else {
            imageView.setVisibility(VISIBLE);
            loadImage(topic.getImage().getRelativeUrl(), imageView);
        }
        // The style is applied after the visibility set above, so styles 1, 2 and 3 hide the
        // picture even when the topic has an image. Style 0 only enlarges the title to 20. Any
        // other value keeps the layout's own styling.
        switch (styleType) {
            case 0:
                titleView.setTextSize(20);
                break;
            // Title-only layout: content is hidden even if it has text, while its size, margin and
            // single-line limit are still set.
            case 1:
                imageView.setVisibility(GONE);
                backgroundView.setVisibility(GONE);
                contentView.setVisibility(GONE);
                titleView.setTextColor(getContext().getResources().getColor(R.color.item_text_33));
                contentView.setTextColor(getContext().getResources().getColor(R.color.item_text_99));
                titleView.setGravity(Gravity.LEFT);
                titleView.setTextSize(16);
                contentView.setTextSize(14);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, ImageUtils2.dpToPx(getContext(), 6), 0, 0);
                contentView.setLayoutParams(layoutParams);
                contentView.setGravity(Gravity.LEFT);
                contentView.setLineSpacing(0, 1.2f);
                contentView.setMaxLines(1);
                break;
            // Like style 1 but content stays visible and may use up to two lines under a 6dp top
            // margin.
            case 2:
                imageView.setVisibility(GONE);
                backgroundView.setVisibility(GONE);
                titleView.setTextColor(getContext().getResources().getColor(R.color.item_text_33));
                contentView.setTextColor(getContext().getResources().getColor(R.color.item_text_99));
                titleView.setGravity(Gravity.LEFT);
                layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, ImageUtils2.dpToPx(getContext(), 6), 0, 0);
                contentView.setLayoutParams(layoutParams);
                contentView.setGravity(Gravity.LEFT);
                contentView.setLineSpacing(0, 1.2f);
                contentView.setMaxLines(2);
                titleView.setTextSize(16);
                contentView.setTextSize(14);


                break;
            // Shows the history icon next to a left-aligned dark title, without the picture.
            case 3:
                historyView.setVisibility(VISIBLE);
                imageView.setVisibility(GONE);
                backgroundView.setVisibility(GONE);
                titleView.setTextColor(Color.parseColor("#333333"));
                titleView.setGravity(Gravity.LEFT);
                break;
            default:
                break;
        }
    }

    /**
     * Starts an asynchronous load keyed by the absolute cache path of imageURL. The callback draws
     * only when its id equals this request's timestamp id and the view's tag still equals this
     * cache key; a later loadImage or a cleared tag makes the earlier result be dropped.
     */
    private void loadImage(String imageURL, final ImageView imageView) {
        if (!StringUtils.isEmpty(imageURL)) {
            final String cacheKey = BitmapCacheManager.toAbsolutePath(imageURL);
            // Set before the request so the tag already holds this key when the bitmap is checked.
            imageView.setTag(cacheKey);
            final long requestId = System.currentTimeMillis();
            BitmapCacheManager.getInstance().getBitmap2(requestId, cacheKey, true, imageURL,
                    2, 0, true, new BitmapCacheManager.GotBitmapListener() {
                        @Override
                        public void onGotBitmapOnThread(long callbackId, boolean isThread,
                                                        int sampleSize, String url, String key, Bitmap bitmap) {
                            if (bitmap == null) {
                                return;
                            }
                            if (requestId != callbackId) {

                                Logger.debug(TAG, "initWithComment() not my avatar",
                                        requestId, callbackId);
                            } else {
                                // the view may have been rebound to another image meanwhile
                                if (cacheKey.equals(imageView.getTag())) {
                                    imageView.setImageBitmap(bitmap);
                                }

                            }

                        }
                    }
            );

        }

    }

    public interface UserClickListener {
        public void onUserClick(KUserId userId);
    }

    /**
     * Every id falls through to the default branch, so clicks routed here have no effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
