/*
 * A list row for a job application the user sent: the team logo, job title, town and team name,
 * wanted salary, time since the application was received, and whether the resume has been seen.
 * initView inflates and binds the layout once. refreshViews fills it from the base class's item
 * through bindData, and clearViews blanks every view and puts back a default image.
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

import cyviro.model.KModelRecruit.KMySendJob;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

import unnamed.GlideImageLoader;
import unnamed.Logger;
import unnamed.PriceFormatter;
import unnamed.SkinManager;
import unnamed.ViewInflater;

public class NTMySendView extends BaseItemView<KMySendJob> {

    @BindView(R.id.iv_image)
    NtBorderImageView mNtBorderImageView;
    @BindView(R.id.tv_title)
    NTTextView mNTTextViewTitle;
    @BindView(R.id.tv_info)
    NTTextView mNTTextViewInfo;
    @BindView(R.id.tv_salary)
    NTTextView mNTTextViewSalary;
    @BindView(R.id.tv_time)
    NTTextView mNTTextViewTile;
    @BindView(R.id.tv_status)
    NTTextView mNTTextViewStatus;


    public NTMySendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NTMySendView(Context context) {
        super(context);
        initView(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);
        // Logs the dispatch result and action name under the CheckClick tag without changing the
        // result.
        Logger.log("CheckClick", "NTNewTopicView dispatchTouchEvent", result, PriceFormatter.actionName(ev.getAction()));
        return result;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean onTouch = super.onTouchEvent(event);
        Logger.log("CheckClick", "NTNewTopicView onTouchEvent", onTouch, PriceFormatter.actionName(event.getAction()));
        return onTouch;
    }

    public void initView(Context context) {
        View view = ViewInflater.inflate(R.layout.layout_my_send, null);
        ButterKnife.bind(this, view);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        addView(view, layoutParams);
    }

    @Override
    public void refreshViews() {
        bindData(item);
    }

    private void bindData(KMySendJob job) {
        // The job and its team are dereferenced without null checks, so the item must be complete
        // before refreshViews.
        GlideImageLoader.getInstance().loadRelativeImage(getContext(), mNtBorderImageView, job.getTeam().getLogo().getRelativeUrl(), 4);

        mNTTextViewTitle.setText(job.getJob());
        // For example, town "A" and team name "B" give "A | B".
        mNTTextViewInfo.setText(job.getTown() + " | " + job.getTeam().getName());
        mNTTextViewSalary.setText(PriceFormatter.formatSalary(job.getSalaryWant()));
        // The received time is formatted against the clock at bind time and is not updated while
        // the row stays on screen.
        mNTTextViewTile.setText(PriceFormatter.formatReceivedTime(System.currentTimeMillis(), job.getReceivedTime()));
        // Not yet seen shows an orange label and seen shows a gray one. Any other value keeps the
        // previous label and color.
        switch (job.getResumeSeeStatus()) {

            case ERSS_No_See:
                mNTTextViewStatus.setText("待查看");
                mNTTextViewStatus.setTextColor(SkinManager.getInstance().getColor(R.color.orange));

                break;
            case ERSS_seen:
                mNTTextViewStatus.setText("已查看");
                mNTTextViewStatus.setTextColor(SkinManager.getInstance().getColor(R.color.gray_77));

                break;
        }
    }

    @Override
    public void clearViews() {
        // The default is a general image rather than the avatar used by the question rows, since
        // this view shows a team logo.
        mNtBorderImageView.setImageResource(R.drawable.image_defalut);
        mNTTextViewTitle.setText("");
        mNTTextViewInfo.setText("");
        mNTTextViewSalary.setText("");
        mNTTextViewTile.setText("");
        mNTTextViewStatus.setText("");
    }
}
