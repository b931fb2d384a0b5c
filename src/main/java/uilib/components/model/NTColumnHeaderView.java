/*
 * Builds a column detail header that is always 160dp tall by inflating a layout and adding it
 * inside this LinearLayout. The back icon finishes the hosting activity. initData2 fills in the
 * title and the article and follower counts from a column profile, and it hands the share icon to
 * a listener that the caller supplies. getTitleView and getFollowTextView expose two of the inner
 * views so the caller can style them or attach behavior to them.
 */
package uilib.components.model;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import cyviro.core.KRegist;

import uilib.components.NTTextView;

import unnamed.ImageUtils2;
import unnamed.Logger;
import unnamed.SkinManager;
import unnamed.ViewInflater;

/**
 * 专栏详情header view
 */
public class NTColumnHeaderView extends LinearLayout {
    private final static String TAG = "NTColumnHeaderView";
    private ImageView ivReturn;
    private ImageView ivShare;
    private NTTextView titleText;
    private NTTextView describeText;
    private NTTextView followText;

    /**
     * Kept only for the back click, which casts it to Activity. The view must therefore be created
     * with an Activity context.
     */
    private Context context;

    public NTColumnHeaderView(Context context) {
        super(context);
        initUi(context);
    }
    public NTColumnHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi(context);
    }

    private void initUi(Context context) {
        this.context = context;
        // The layout is inflated with no parent, so its XML root layout params are ignored. The
        // addView call below gives it MATCH_PARENT width and a height of 160dp converted to
        // pixels.
        LinearLayout layout = (LinearLayout) ViewInflater.inflate(R.layout.layout_column_header, null);
        ivReturn = (ImageView) SkinManager.findView(layout, R.id.iv_return);
        ivShare= (ImageView) SkinManager.findView(layout, R.id.iv_share);
        titleText = (NTTextView) SkinManager.findView(layout, R.id.tv_column_title);
        describeText = (NTTextView) SkinManager.findView(layout, R.id.tv_column_describe);
        followText = (NTTextView) SkinManager.findView(layout, R.id.tv_attention);
        this.addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, ImageUtils2.dpToPx(getContext(), 160.0F)));
        ivReturn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) NTColumnHeaderView.this.context).finish();
            }
        });
    }

    /**
     * 初始化页面的基本数据
     */
    public void initData2(KRegist.KProfileColumn column, OnClickListener onClickListener) {
        Logger.d(TAG, "initData()");
        titleText.setText(column.getTitle());
        // For example, 12 topics and 300 followers give "12篇文章  300人关注", with two spaces between
        // the parts.
        describeText.setText(column.getTopicNum() + "篇文章" + "  " + column.getFollowNum() + "人关注");
        ivShare.setOnClickListener(onClickListener);
    }
    public View getTitleView() {
        return titleText;
    }

    public NTTextView getFollowTextView() {
        return followText;
    }
}
