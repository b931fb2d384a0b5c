/*
 * Shows one received resume as a list cell, built on BaseItemView<KResumeInfo>. initView inflates
 * the layout, binds the annotated fields against that layout through the generated ViewBinder, and
 * adds it filling the cell. refreshViews fills name, avatar, degree, a combined info line, elapsed
 * time and seen status from the inherited item, and clearViews blanks them with a default avatar.
 * The touch overrides only log and return the superclass result.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnora.zyj.R;

import cyviro.model.KModelRecruit;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

import unnamed.GlideImageLoader;
import unnamed.Logger;
import unnamed.PriceFormatter;
import unnamed.SkinManager;
import unnamed.ViewInflater;

public class NTReceiveResumeView extends BaseItemView<KModelRecruit.KResumeInfo> {

    @BindView(R.id.iv_avatar)
    NtBorderImageView mNtBorderImageView;
    @BindView(R.id.tv_name)
    NTTextView mNTTextViewName;
    @BindView(R.id.tv_job)
    NTTextView mNTTextViewJob;
    @BindView(R.id.tv_info)
    NTTextView mNTTextViewInfo;
    @BindView(R.id.tv_time)
    NTTextView mNTTextViewTime;
    @BindView(R.id.tv_status)
    NTTextView mNTTextViewStatus;

    public NTReceiveResumeView(Context context) {
        super(context);
        initView(context);
    }

    public NTReceiveResumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Returns the superclass result unchanged; the override only logs each action.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result  = super.dispatchTouchEvent(ev);
        Logger.info("CheckClick", "NTNewTopicView dispatchTouchEvent", result, PriceFormatter.actionToString(ev.getAction()));
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result  = super.onTouchEvent(event);
        Logger.info("CheckClick", "NTNewTopicView onTouchEvent", result, PriceFormatter.actionToString(event.getAction()));
        return result;
    }

    public void initView(Context context) {
        View root = ViewInflater.inflate(R.layout.layout_receive_resume, null);
        // Binding targets root rather than this, because root is not yet added when the fields are
        // looked up; the views must exist before setCoverTyoe is called.
        ButterKnife.bind(this, root);
        mNtBorderImageView.setCoverTyoe(2);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.LEFT | Gravity.CENTER;
        addView(root, lp);

    }

    @Override
    public void refreshViews() {
        // Binds the item field inherited from BaseItemView, so it must be set before a refresh.
        bindData(item);
    }


    private void bindData(KModelRecruit.KResumeInfo resumeInfo) {
        mNTTextViewName.setText(resumeInfo.getNickName());
        GlideImageLoader.getInstance().loadRelativeImage(getContext(), mNtBorderImageView, resumeInfo.getAvatar(), 4);
        mNTTextViewJob.setText(resumeInfo.getDegree());
        mNTTextViewInfo.setText(PriceFormatter.formatResumeInfo(resumeInfo.getSexType(), resumeInfo.getBirth(), resumeInfo.getWorkYear()));
        // Elapsed time is computed from the current clock at bind time and does not change until
        // the next refresh.
        mNTTextViewTime.setText(PriceFormatter.formatElapsedTime(System.currentTimeMillis(),resumeInfo.getReceivedTime()));
        // Only the two known statuses set text and color. Any other status leaves the status view
        // as it was after the previous bind or clear.
        switch (resumeInfo.getResumeSeeStatus()) {
            case ERSS_No_See:
                mNTTextViewStatus.setText("待查看");
                mNTTextViewStatus.setTextColor(SkinManager.getInstance().getColor(R.color.orange));
                break;
            case ERSS_seen:
                mNTTextViewStatus.setText("已查看");
                mNTTextViewStatus.setTextColor(SkinManager.getInstance().getColor(R.color.gray_77));
                break;
            default:break;
        }
    }
    @Override
    public void clearViews() {
        mNtBorderImageView.setImageResource(R.drawable.image_defalut);
        mNTTextViewName.setText("");
        mNTTextViewJob.setText("");
        mNTTextViewInfo.setText("");
        mNTTextViewTime.setText("");
        mNTTextViewStatus.setText("");
    }


}
