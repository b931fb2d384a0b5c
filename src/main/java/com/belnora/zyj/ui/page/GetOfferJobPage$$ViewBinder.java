/*
 * Connects the job page's fields to views in its inflated layout and sends clicks on seven of
 * those views to the page's single onClick method. bind creates a JobPageBinder. Its constructor
 * looks up each view by resource ID through the Finder and stores it in the page's package-visible
 * field. For each clickable view it also attaches a debouncing listener and keeps its own
 * reference to that view. unbind reverses this: it nulls every page field, detaches each listener
 * and clears the target, so it can succeed only once per binder.
 */
package com.belnora.zyj.ui.page;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;
import com.zhy.view.flowlayout.TagFlowLayout;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

public class GetOfferJobPage$$ViewBinder<T extends GetOfferJobPage> implements ViewBinder<T> {
  /**
   * Returns the binder typed as an Unbinder so the caller can release the views later; source is
   * the object the Finder searches for each resource ID.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new JobPageBinder<>(target, finder, source);
  }

  /**
   * Holds the bound page plus one View for each clickable element; those references exist so
   * unbind can remove the listeners it set.
   */
  public static class JobPageBinder<T extends GetOfferJobPage> implements Unbinder {
    protected T target;

    /**
     * Each of these seven fields points at the same view as the page's matching field. unbind
     * clears listeners through them after the page fields are already null.
     */
    private View viewCollect;

    private View viewShare;

    private View viewRecruitingUnit;

    private View viewEdit;

    private View viewOnline;

    private View viewDelete;

    private View viewSend;

    protected JobPageBinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredViewAsType fails if the ID is absent from source or the view is not of the
      // given class; the quoted string only describes the field in that failure message.
      target.mNTTextViewTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mNTTextViewTitle'", NTTextView.class);
      target.mNTTextViewInfo = finder.findRequiredViewAsType(source, R.id.tv_info, "field 'mNTTextViewInfo'", NTTextView.class);
      target.mNTTextViewSalary = finder.findRequiredViewAsType(source, R.id.tv_salary, "field 'mNTTextViewSalary'", NTTextView.class);
      target.mNtBorderImageViewImage = finder.findRequiredViewAsType(source, R.id.iv_image, "field 'mNtBorderImageViewImage'", NtBorderImageView.class);
      target.mLinearLayoutAddress = finder.findRequiredViewAsType(source, R.id.ll_address, "field 'mLinearLayoutAddress'", LinearLayout.class);
      target.mNTTextViewAddress = finder.findRequiredViewAsType(source, R.id.tv_address, "field 'mNTTextViewAddress'", NTTextView.class);
      target.mNTTextViewPositionTemptation = finder.findRequiredViewAsType(source, R.id.tv_position_temptation, "field 'mNTTextViewPositionTemptation'", NTTextView.class);
      target.mTagFlowLayout = finder.findRequiredViewAsType(source, R.id.flexbox_layout, "field 'mTagFlowLayout'", TagFlowLayout.class);
      target.mNTTextViewJobDescription = finder.findRequiredViewAsType(source, R.id.tv_job_description, "field 'mNTTextViewJobDescription'", NTTextView.class);
      target.mLinearLayoutRecruitingUnit = finder.findRequiredViewAsType(source, R.id.ll_recruiting_unit, "field 'mLinearLayoutRecruitingUnit'", LinearLayout.class);
      // Clickable views are fetched as a plain View first, so one lookup serves three uses: the
      // cast into the page field, the binder's own reference and the listener.
      view = finder.findRequiredView(source, R.id.rl_recruiting_unit, "field 'mRelativeLayoutRecruitingUnit' and method 'onClick'");
      target.mRelativeLayoutRecruitingUnit = finder.castView(view, R.id.rl_recruiting_unit, "field 'mRelativeLayoutRecruitingUnit'");
      viewRecruitingUnit = view;
      // DebouncingOnClickListener ignores further clicks until its reset runs on the main thread
      // after the current click, so a rapid double tap reaches onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          // All seven listeners forward to the same onClick, which switches on v.getId() to pick
          // the action.
          target.onClick(v);
        }
      });
      target.mNtBorderImageViewRecruitingUnitImage = finder.findRequiredViewAsType(source, R.id.iv_recruiting_unit_image, "field 'mNtBorderImageViewRecruitingUnitImage'", NtBorderImageView.class);
      target.mNTTextViewRecruitingUnitTitle = finder.findRequiredViewAsType(source, R.id.tv_recruiting_unit_title, "field 'mNTTextViewRecruitingUnitTitle'", NTTextView.class);
      target.mNTTextViewRecruitingUnitBrief = finder.findRequiredViewAsType(source, R.id.tv_recruiting_unit_brief, "field 'mNTTextViewRecruitingUnitBrief'", NTTextView.class);
      target.mNTTextViewRecruitingUnitPosition = finder.findRequiredViewAsType(source, R.id.tv_recruiting_unit_position, "field 'mNTTextViewRecruitingUnitPosition'", NTTextView.class);
      target.mLinearLayoutBottom = finder.findRequiredViewAsType(source, R.id.ll_bottom, "field 'mLinearLayoutBottom'", LinearLayout.class);
      view = finder.findRequiredView(source, R.id.ll_share, "field 'mLinearLayoutShare' and method 'onClick'");
      target.mLinearLayoutShare = finder.castView(view, R.id.ll_share, "field 'mLinearLayoutShare'");
      viewShare = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_collect, "field 'mLinearLayoutCollect' and method 'onClick'");
      target.mLinearLayoutCollect = finder.castView(view, R.id.ll_collect, "field 'mLinearLayoutCollect'");
      viewCollect = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.mImageViewCollect = finder.findRequiredViewAsType(source, R.id.iv_collect, "field 'mImageViewCollect'", ImageView.class);
      target.mNTTextViewCollect = finder.findRequiredViewAsType(source, R.id.tv_collect, "field 'mNTTextViewCollect'", NTTextView.class);
      view = finder.findRequiredView(source, R.id.btn_send, "field 'mNTButtonSend' and method 'onClick'");
      target.mNTButtonSend = finder.castView(view, R.id.btn_send, "field 'mNTButtonSend'");
      viewSend = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.mLinearLayoutBottom1 = finder.findRequiredViewAsType(source, R.id.ll_bottom1, "field 'mLinearLayoutBottom1'", LinearLayout.class);
      view = finder.findRequiredView(source, R.id.ll_edit, "field 'mLinearLayoutEdit' and method 'onClick'");
      target.mLinearLayoutEdit = finder.castView(view, R.id.ll_edit, "field 'mLinearLayoutEdit'");
      viewEdit = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_online, "field 'mLinearLayoutOnline' and method 'onClick'");
      target.mLinearLayoutOnline = finder.castView(view, R.id.ll_online, "field 'mLinearLayoutOnline'");
      viewOnline = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.mImageViewOnline = finder.findRequiredViewAsType(source, R.id.iv_online, "field 'mImageViewOnline'", ImageView.class);
      target.mNTTextViewOnline = finder.findRequiredViewAsType(source, R.id.tv_online, "field 'mNTTextViewOnline'", NTTextView.class);
      view = finder.findRequiredView(source, R.id.ll_delete, "field 'mLinearLayoutDelete' and method 'onClick'");
      target.mLinearLayoutDelete = finder.castView(view, R.id.ll_delete, "field 'mLinearLayoutDelete'");
      viewDelete = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    }

    /**
     * Must follow construction exactly once; a second call finds target null and throws the
     * IllegalStateException below.
     */
    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mNTTextViewTitle = null;
      target.mNTTextViewInfo = null;
      target.mNTTextViewSalary = null;
      target.mNtBorderImageViewImage = null;
      target.mLinearLayoutAddress = null;
      target.mNTTextViewAddress = null;
      target.mNTTextViewPositionTemptation = null;
      target.mTagFlowLayout = null;
      target.mNTTextViewJobDescription = null;
      target.mLinearLayoutRecruitingUnit = null;
      target.mRelativeLayoutRecruitingUnit = null;
      target.mNtBorderImageViewRecruitingUnitImage = null;
      target.mNTTextViewRecruitingUnitTitle = null;
      target.mNTTextViewRecruitingUnitBrief = null;
      target.mNTTextViewRecruitingUnitPosition = null;
      target.mLinearLayoutBottom = null;
      target.mLinearLayoutShare = null;
      target.mLinearLayoutCollect = null;
      target.mImageViewCollect = null;
      target.mNTTextViewCollect = null;
      target.mNTButtonSend = null;
      target.mLinearLayoutBottom1 = null;
      target.mLinearLayoutEdit = null;
      target.mLinearLayoutOnline = null;
      target.mImageViewOnline = null;
      target.mNTTextViewOnline = null;
      target.mLinearLayoutDelete = null;

      // Listeners are removed through the binder's references because the page fields holding the
      // same views were set to null just above.
      viewRecruitingUnit.setOnClickListener(null);
      viewRecruitingUnit = null;
      viewShare.setOnClickListener(null);
      viewShare = null;
      viewCollect.setOnClickListener(null);
      viewCollect = null;
      viewSend.setOnClickListener(null);
      viewSend = null;
      viewEdit.setOnClickListener(null);
      viewEdit = null;
      viewOnline.setOnClickListener(null);
      viewOnline = null;
      viewDelete.setOnClickListener(null);
      viewDelete = null;

      // Clearing target last is what makes a repeated unbind fail at the null check at the top.
      this.target = null;
    }
  }
}
