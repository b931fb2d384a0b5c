/*
 * Header that shows a job seeker's intention (job, city, work nature, salary wanted and
 * job-seeking status) with an edit icon. Construction inflates the layout and binds the fields.
 * setData stores the intention and formats it into the fields. Tapping the icon opens the resume
 * editor with the stored intention. setEditable only records a flag that setData reads, so it must
 * be called before setData to take effect.
 */
package uilib.components;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.EditResumeColumnActivity;

import cyviro.model.KModelRecruit;

import unnamed.ActivityUtil;
import unnamed.PriceFormatter;
import unnamed.ViewInflater;

public class IntentionJobHeadView extends LinearLayout {

  /**
   * Set by setData; it stays null until then, and onClick passes whatever it holds.
   */
  private KModelRecruit.KIntent intention;
  @BindView(R.id.iv_edit)
  ImageView mImageViewEdit;
  @BindView(R.id.tv_job)
  NTTextView mNTTextViewJob;
  @BindView(R.id.tv_city)
  NTTextView mNTTextViewCity;
  @BindView(R.id.tv_work)
  NTTextView mNTTextViewWork;
  @BindView(R.id.tv_salary)
  NTTextView mNTTextViewSalary;
  @BindView(R.id.tv_status)
  NTTextView mNTTextViewStatus;
  private boolean editable = true;

  public IntentionJobHeadView(Context context) {
    super(context);
    initView(context);
  }

  public IntentionJobHeadView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  /**
   * Reached through the binder's debouncing listener on the edit icon.
   */
  @OnClick({R.id.iv_edit})
  public void onClick(View v) {
    if (v.getId() == R.id.iv_edit) {
      Intent intent = new Intent(getContext(), EditResumeColumnActivity.class);
      // Passes show.id = 3 and the stored intention under key v1 to the started activity.
      intent.putExtra("show.id", 3);
      intent.putExtra("v1", intention);
      ActivityUtil.startActivity(getContext(), intent);
    }
  }

  private void initView(Context ctx) {
    setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    setOrientation(LinearLayout.VERTICAL);
    LinearLayout myView = (LinearLayout) ViewInflater.inflate(R.layout.layout_intention_job_head, null);
    ButterKnife.bind(this, myView);
    addView(myView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
  }

  public void setData(KModelRecruit.KIntent intention) {
    this.intention = intention;
    // intention must be non-null, since every getter is called on it without a check.
    mNTTextViewJob.setText(intention.getIntentJob());
    mNTTextViewCity.setText(intention.getIntentCity());
    mNTTextViewWork.setText(PriceFormatter.formatJobNature(intention.getJobNature()));
    mNTTextViewSalary.setText(PriceFormatter.formatSalaryWant(intention.getSalaryWant()));
    mNTTextViewStatus.setText(PriceFormatter.formatJobWant(intention.getJobWant()));
    // GONE rather than INVISIBLE, so the hidden icon takes no space.
    if (editable) {
      mImageViewEdit.setVisibility(VISIBLE);
    } else {
      mImageViewEdit.setVisibility(GONE);
    }
  }

  public void setEditable(boolean editable) {
    this.editable = editable;
  }
}
