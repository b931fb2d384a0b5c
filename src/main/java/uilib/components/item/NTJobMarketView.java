/*
 * Shows one job offer as a list row with a team name and logo, a job title, one info line, a
 * salary, a flow of tag chips and a recruiting-unit row. The constructors inflate the row layout
 * and bind its views through Butter Knife. refreshViews then fills them from the inherited item,
 * and clearViews blanks the text and resets the logo. The inherited index decides whether the
 * recruiting-unit row is visible. The touch overrides only log the outcome and the action before
 * returning the superclass result.
 */
package uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnora.zyj.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import cyviro.model.KModelRecruit;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

import unnamed.GlideImageLoader;
import unnamed.Logger;
import unnamed.PriceFormatter;
import com.zhy.view.flowlayout.TagAdapter;
import unnamed.ViewInflater;

/**
 * 招聘信息
 */

public class NTJobMarketView extends BaseItemView<KModelRecruit.KOfferJob> {
    /**
     * These are compared against the inherited index in bindJob: 0 shows the recruiting-unit row
     * and 1 hides it.
     */
    public static final int MODE_SHOW = 0;
    public static final int MODE_HIDE = 1;
    /**
     * The bound fields stay package-private so the binder class in this package can assign and
     * clear them.
     */
    @BindView(R.id.tv_job)
    NTTextView mNTTextViewJob;

    @BindView(R.id.tv_salary)
    NTTextView mNTTextViewSalary;

    @BindView(R.id.tv_info)
    NTTextView mNTTextViewInfo;

    @BindView(R.id.flexbox_layout)
    TagFlowLayout mTagFlowLayout;

    @BindView(R.id.iv_logo)
    NtBorderImageView mNtBorderImageViewLogo;

    @BindView(R.id.tv_name)
    NTTextView mNTTextViewName;

    @BindView(R.id.ll_recruiting_unit)
    LinearLayout mLinearLayoutRecruitingUnit;


    public NTJobMarketView(Context context) {
        super(context);
        initView(context);
    }


    public NTJobMarketView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean retValue = super.dispatchTouchEvent(ev);
        Logger.log("CheckClick", "NTNewTopicView dispatchTouchEvent", retValue, PriceFormatter.actionName(ev.getAction()));
        return retValue;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean retValue = super.onTouchEvent(event);
        Logger.log("CheckClick", "NTNewTopicView onTouchEvent", retValue, PriceFormatter.actionName(event.getAction()));
        return retValue;
    }


    /**
     * Binding must come before setCoverTyoe, because the logo field is null until ButterKnife.bind
     * fills it. The content is inflated without a parent and then added here, filling both
     * dimensions, left-aligned and vertically centered.
     */
    public void initView(Context context) {
        View contentView = ViewInflater.inflate(R.layout.layout_job_market, null);
        ButterKnife.bind(this, contentView);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mNtBorderImageViewLogo.setCoverTyoe(3);
        lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        addView(contentView, lp);
    }

    @Override
    public void refreshViews() {
        bindJob(item);
    }

    private void bindJob(KModelRecruit.KOfferJob slotData) {
        // The team and its logo must be non-null here.
        mNTTextViewName.setText(slotData.getTeam().getName());
        GlideImageLoader.getInstance().loadRelativeImage(getContext(), mNtBorderImageViewLogo, slotData.getTeam().getLogo().getRelativeUrl(), 4);

        mNTTextViewJob.setText(slotData.getJob());
        // Joins four parts with '|' and no spaces. For example, county X, formatted years Y,
        // qualification Z and degree W give 'X|Y|Z|W'. A null county or degree shows as the text
        // null.
        mNTTextViewInfo.setText(slotData.getCounty() + "|" + PriceFormatter.formatWorkYear(slotData.getOjWorkYear()) + "|" + PriceFormatter.formatQualification(slotData.getQualification()) + "|" + slotData.getOjDegree());
        mNTTextViewSalary.setText(PriceFormatter.formatSalaryWant(slotData.getSalaryWant()));
        // The tag list must be non-null. An empty list hides the tag flow instead of setting an
        // adapter.
        final List<String> datas = slotData.getTagListList();
        if (datas.size() > 0) {
            mTagFlowLayout.setVisibility(VISIBLE);
            TagAdapter flexboxAdapter = new TagAdapter<String>(slotData.getTagListList()) {


                @Override
                public View getView(FlowLayout parent, int position, String data) {
                    TextView view = (TextView) LayoutInflater.from(NTJobMarketView.this.getContext()).inflate(R.layout.view_job_describe_tag_item, parent, false);
                    view.setText(data);
                    return view;
                }
            };
            mTagFlowLayout.setAdapter(flexboxAdapter);
        } else {
            mTagFlowLayout.setVisibility(GONE);
        }
        // Any index other than 0 or 1 leaves the row's visibility from the previous binding, which
        // matters when a row is reused.
        if (index == MODE_SHOW) {
            mLinearLayoutRecruitingUnit.setVisibility(VISIBLE);
        } else if (index == MODE_HIDE) {
            mLinearLayoutRecruitingUnit.setVisibility(GONE);
        }


    }

    /**
     * Leaves the tag flow and the recruiting-unit visibility untouched. The next refreshViews sets
     * them again.
     */
    @Override
    public void clearViews() {
        mNtBorderImageViewLogo.setImageResource(R.drawable.image_defalut);
        mNTTextViewName.setText("");
        mNTTextViewJob.setText("");
        mNTTextViewInfo.setText("");
        mNTTextViewSalary.setText("");
    }
}
