/*
 * Header for a course page. It binds its annotated views against an inflated layout, dims the
 * shade overlay and adds the layout to itself. bindDetail fills the cover, title, update note and
 * study count from a KSubscribeDetail and shows either the collage view or a divider line. Getters
 * expose the return, share and collage views for callers to wire.
 */
package uilib.components;

import unnamed.GlideImageLoader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnora.zyj.R;

import cyviro.model.KModelSubscribe;

import unnamed.PriceFormatter;
import unnamed.StringUtils;
import unnamed.ViewInflater;

public class NTCourseHeaderView extends LinearLayout {
    @BindView(R.id.iv_return)
    ImageView mImageViewReturn;

    @BindView(R.id.iv_share)
    ImageView mImageViewShare;

    @BindView(R.id.iv_bac)
    ImageView mImageViewBac;

    @BindView(R.id.view_shade)
    View mViewShade;

    @BindView(R.id.tv_title)
    NTTextView mNTTextViewTitle;

    @BindView(R.id.tv_updated_instructions)
    NTTextView mNTTextViewUpdatedInstructions;

    @BindView(R.id.tv_learn_number)
    NTTextView mNTTextViewLearnNumber;

    @BindView(R.id.collage_view)
    NTOrderColumnCollageView mNTCollageView;

    @BindView(R.id.view_line)
    View mViewLine;

    public NTCourseHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NTCourseHeaderView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LinearLayout layout = (LinearLayout) ViewInflater.inflate(R.layout.layout_course_header, null);
        // Binding uses the inflated layout as the source, and the fields are null until this call.
        ButterKnife.bind(this, layout);
        // mutate() keeps the alpha of 20 out of 255, about 8% opacity, from affecting other users
        // of the same drawable state.
        mViewShade.getBackground().mutate().setAlpha(20);
        addView(layout);
    }

    public void bindDetail(KModelSubscribe.KSubscribeDetail detail) {
        // A blank cover URL leaves the current image. getCoverMax() must be non-null.
        if(!StringUtils.isBlank(detail.getCoverMax().getRelativeUrl())){
            loadCover(detail.getCoverMax().getRelativeUrl(),mImageViewBac);
        }
        mNTTextViewTitle.setText(detail.getTitle());
        mNTTextViewUpdatedInstructions.setText(PriceFormatter.formatUpdateInstructions(detail));
        // For example, 1200 gives "1200次学习".
        mNTTextViewLearnNumber.setText(detail.getMemberCount() + "次学习");
        updateCollage(getContext(), detail);
    }

    private void updateCollage(final Context context, final KModelSubscribe.KSubscribeDetail detail) {
        // The collage view and the divider line are shown one at a time, never both.
        if (detail.getCollage()) {
            mNTCollageView.setVisibility(View.VISIBLE);
            mNTCollageView.setData(context, detail);
            mViewLine.setVisibility(View.GONE);
        } else {
            mNTCollageView.setVisibility(View.GONE);
            mViewLine.setVisibility(View.VISIBLE);
        }
    }
    private void loadCover(String url, ImageView view) {
        GlideImageLoader.getInstance().loadRelativeImage(getContext(), view, url, 2);
    }

    public ImageView getmImageViewReturn() {
        return mImageViewReturn;
    }

    public ImageView getmImageViewShare() {
        return mImageViewShare;
    }

    public NTOrderColumnCollageView getNTCollageView() {
        return mNTCollageView;
    }
}
