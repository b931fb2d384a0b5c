/*
 * A vertical LinearLayout that builds a row of play-all, sort and download controls and exposes
 * each child through a getter so callers can attach listeners or change the sort icon and text.
 * The constructor path inflates the row, binds the fields with ButterKnife against the inflated
 * root, seeds the sort row's tag, and only then adds the root as this view's child.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnora.zyj.R;

import unnamed.ViewInflater;

/**
 * 排序和播放全部
 */
public class NTOrderColumnPlayView extends LinearLayout{

    @BindView(R.id.ll_play_all)
    LinearLayout mLinearLayoutPlayAll;
    @BindView(R.id.ll_sort)
    LinearLayout mLinearLayoutSort;
    @BindView(R.id.iv_sort)
    ImageView mImageViewSort;
    @BindView(R.id.tv_sort)
    NTTextView mNTTextViewSort;
    @BindView(R.id.ll_download)
    LinearLayout mLinearLayoutDownload;
    @BindView(R.id.view_line)
    View mViewLine;

    public NTOrderColumnPlayView(Context context) {
        super(context);
        initView(context);
    }

    public NTOrderColumnPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        // Full width, content height, centered; the same params object serves both this view and
        // the inflated child.
        LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearParams.gravity = Gravity.CENTER;
        setLayoutParams(linearParams);
        setOrientation(LinearLayout.VERTICAL);
        // The row is inflated with no parent, so it is not yet inside this view; binding must
        // target this inflated root.
        LinearLayout linearLayout = (LinearLayout) ViewInflater.inflate(R.layout.layout_play_view, null);
        // Binding has to come before the setTag below, which would otherwise dereference a null
        // mLinearLayoutSort.
        ButterKnife.bind(NTOrderColumnPlayView.this, linearLayout);
        // The sort row's tag starts as Boolean true; callers reading it through
        // getLinearLayoutSort see this initial value.
        mLinearLayoutSort.setTag(true);
        addView(linearLayout, linearParams);
    }

    public LinearLayout getLinearLayoutSort() {
        return mLinearLayoutSort;
    }

    public ImageView getImageViewSort() {
        return mImageViewSort;
    }

    public NTTextView getTextViewSort() {
        return mNTTextViewSort;
    }

    public LinearLayout getLinearLayoutPlayAll() {
        return mLinearLayoutPlayAll;
    }

    public LinearLayout getLinearLayoutDownload() {
        return mLinearLayoutDownload;
    }

    public View getViewLine() {
        return mViewLine;
    }
}
