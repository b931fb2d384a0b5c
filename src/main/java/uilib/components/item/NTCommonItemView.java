/*
 * Shows one media entry as a list row with an image, title, description and participant count,
 * styled according to an integer type. setData keeps the bound MediaInfo as the view's tag and
 * returns early when the same object is passed again. bindData fills the text views, loads or
 * clears the image, and then applies the per-type style. initView looks up the views once, in a
 * layout inflated without a parent.
 */
package uilib.components.item;

import unnamed.GlideImageLoader;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnora.zyj.R;
import com.belnora.zyj.model.ZYJData;

import cyviro.core.KRegist;

import uilib.components.NtBorderImageView;

import unnamed.ImageUtils2;
import unnamed.StringUtils;
import unnamed.ViewInflater;

/**
 * NT使用的通用Item
 */

public class NTCommonItemView extends LinearLayout implements View.OnClickListener {
    private NtBorderImageView avatarView;
    private TextView titleView;
    private TextView contentView;
    private TextView sumView;
    private ImageView historyIcon;
    private View backgroundView;

    public interface OnUserClickListener {
        void onUserClick(KRegist.KUserId kUserId);
    }

    public NTCommonItemView(Context context) {
        super(context);
        initView(context);
    }

    public NTCommonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutParams parentParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        parentParams.gravity = Gravity.CENTER_VERTICAL;
        this.setLayoutParams(parentParams);
        this.setOrientation(LinearLayout.VERTICAL);

        View v = ViewInflater.inflate(R.layout.layout_item_common_info, null);
        avatarView = (NtBorderImageView) v.findViewById(R.id.iv_img);
        backgroundView = v.findViewById(R.id.iv_bac);
        titleView = (TextView) v.findViewById(R.id.tv_title);
        contentView = (TextView) v.findViewById(R.id.tv_content);
        sumView = (TextView) v.findViewById(R.id.tv_sum);
        historyIcon = (ImageView) v.findViewById(R.id.iv_history);

        LayoutParams layoutParams1 = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        );
        layoutParams1.gravity = Gravity.CENTER;
        addView(v, layoutParams1);
    }

    /**
     * The early return compares identity, so only a different object triggers a rebind. A null
     * mediaInfo is stored as the tag and resets the image placeholder and the text.
     */
    public void setData(ZYJData.MediaInfo mediaInfo, OnUserClickListener listener, int type, boolean isNoImage) {
        Object tag = getTag();
        if (tag != null) {
            boolean changed = tag != mediaInfo;
            if (!changed) {
                return;
            }
            bindData(mediaInfo, listener, type, isNoImage);
        }
        setTag(mediaInfo);
        bindData(mediaInfo, listener, type, isNoImage);
    }

    private void bindData(ZYJData.MediaInfo mediaInfo, OnUserClickListener listener, int type, boolean isNoImage) {
        // A null entry resets the image background and the title and description text. The
        // participant count, the visibility flags and the type styling keep their previous state.
        if (mediaInfo == null) {
            avatarView.setBackgroundResource(R.drawable.bg_pic_normal_smal);
            titleView.setText("");
            contentView.setText("");
            return;
        }

        // Each text field is shown only when its value is non-blank and hidden otherwise, so an
        // empty field takes no space in the row.
        if (!StringUtils.isBlank(mediaInfo.getPath())) {
            titleView.setText(mediaInfo.getPath());
            titleView.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(GONE);
        }

        if (!StringUtils.isBlank(mediaInfo.getExtra())) {
            contentView.setVisibility(VISIBLE);
            contentView.setText(mediaInfo.getExtra());
        } else {
            contentView.setVisibility(GONE);
        }

        if (!StringUtils.isBlank(mediaInfo.getText())) {
            sumView.setVisibility(VISIBLE);
            // The count is wrapped into a sentence: for example, text "25" gives "(25人正在参与)".
            sumView.setText("(" + mediaInfo.getText() + "人正在参与)");
        } else {
            sumView.setVisibility(GONE);
        }

        // Without a relative URL, an earlier item's picture and its pending load are cleared and
        // the placeholder background is set. Types 1 to 3 below hide the avatar even after an
        // image is loaded.
        if (mediaInfo.getFileUrl() == null || StringUtils.isBlank(mediaInfo.getFileUrl().getRelativeUrl())) {
            loadImage("", avatarView);
            avatarView.setBackgroundResource(R.drawable.bg_pic_normal_smal);
        } else {
            // Visibility is set again here because an earlier bind with type 1, 2 or 3 may have
            // hidden the image.
            avatarView.setVisibility(VISIBLE);
            loadImage(mediaInfo.getFileUrl().getRelativeUrl(), avatarView);
        }

        // Each case sets only its own properties, and nothing here resets them. A row reused under
        // another type therefore keeps the earlier type's colours, sizes, gravity and layout
        // params. Any type other than 0 to 3 changes nothing.
        switch (type) {
            case 0:
                // Type 0 only enlarges the title to 20 sp.
                titleView.setTextSize(20);
                break;
            // Type 1 hides the image, its background and the description, leaving a single
            // left-aligned title. The hidden description is still styled to one line.
            case 1:
                avatarView.setVisibility(GONE);
                backgroundView.setVisibility(GONE);
                contentView.setVisibility(GONE);
                titleView.setTextColor(getContext().getResources().getColor(R.color.item_text_33));
                contentView.setTextColor(getContext().getResources().getColor(R.color.item_text_99));
                titleView.setGravity(Gravity.LEFT);
                titleView.setTextSize(16);
                contentView.setTextSize(14);
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.setMargins(0, ImageUtils2.dpToPx(getContext(), 6), 0, 0);
                contentView.setLayoutParams(params);
                contentView.setGravity(Gravity.LEFT);
                contentView.setLineSpacing(0, 1.2f);
                contentView.setMaxLines(1);
                break;
            // Type 2 keeps the description visible, at up to two lines with 1.2 line spacing and a
            // 6 dp top margin, under a left-aligned 16 sp title.
            case 2:
                avatarView.setVisibility(GONE);
                backgroundView.setVisibility(GONE);
                titleView.setTextColor(getContext().getResources().getColor(R.color.item_text_33));
                contentView.setTextColor(getContext().getResources().getColor(R.color.item_text_99));
                titleView.setGravity(Gravity.LEFT);
                LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params1.setMargins(0, ImageUtils2.dpToPx(getContext(), 6), 0, 0);
                contentView.setLayoutParams(params1);
                contentView.setGravity(Gravity.LEFT);
                contentView.setLineSpacing(0, 1.2f);
                contentView.setMaxLines(2);
                titleView.setTextSize(16);
                contentView.setTextSize(14);
                break;
            // Type 3 shows the history icon beside a left-aligned dark title and hides the image.
            // Nothing in this class hides historyIcon again.
            case 3:
                historyIcon.setVisibility(VISIBLE);
                avatarView.setVisibility(GONE);
                backgroundView.setVisibility(GONE);
                titleView.setTextColor(Color.parseColor("#333333"));
                titleView.setGravity(Gravity.LEFT);
                break;
        }
    }

    /**
     * Every image in this row loads through GlideImageLoader with size type 2.
     */
    private void loadImage(String url, ImageView view) {
        GlideImageLoader.getInstance().loadRelativeImage(getContext(), view, url, 2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
