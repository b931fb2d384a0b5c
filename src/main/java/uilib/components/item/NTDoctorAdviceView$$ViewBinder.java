/*
 * Binds the views of an NTDoctorAdviceView to its fields by resource id and sends clicks on the
 * select, edit and delete rows to its onClick. bind only creates an InnerUnbinder, and that
 * constructor does every lookup at once, so each required id must exist in source or the finder
 * lookup fails. unbind reverses the work. It may run only once, because a second call finds target
 * null and throws.
 */
package uilib.components.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTTextView;

public class NTDoctorAdviceView$$ViewBinder<T extends NTDoctorAdviceView> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  public static class InnerUnbinder<T extends NTDoctorAdviceView> implements Unbinder {
    protected T target;

    /**
     * view1 to view3 keep the select, edit and delete rows so that unbind can remove the click
     * listeners it attached to them.
     */
    private View view1;

    private View view2;

    private View view3;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.mNTTextView1 = finder.findRequiredViewAsType(source, R.id.tv_1, "field 'mNTTextView1'", NTTextView.class);
      target.mNTTextView2 = finder.findRequiredViewAsType(source, R.id.tv_2, "field 'mNTTextView2'", NTTextView.class);
      target.mLinearLayoutBottom = finder.findRequiredViewAsType(source, R.id.ll_bottom, "field 'mLinearLayoutBottom'", LinearLayout.class);
      view1 = finder.findRequiredView(source, R.id.ll_select, "field 'mLinearLayoutSelect' and method 'onClick'");
      // The row is fetched once as a plain View for the listener and then cast for the field, so
      // one lookup serves both the field and the click handler.
      target.mLinearLayoutSelect = (LinearLayout) finder.castView(view1, R.id.ll_select, "field 'mLinearLayoutSelect'");
      // DebouncingOnClickListener drops repeated clicks that arrive in quick succession. A burst
      // of taps on any of the three rows therefore reaches onClick once.
      view1.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.mImageViewTick = finder.findRequiredViewAsType(source, R.id.iv_tick, "field 'mImageViewTick'", ImageView.class);
      target.mNTTextViewTick = finder.findRequiredViewAsType(source, R.id.tv_tick, "field 'mNTTextViewTick'", NTTextView.class);
      view2 = finder.findRequiredView(source, R.id.ll_edit, "field 'mLinearLayoutEdit' and method 'onClick'");
      target.mLinearLayoutEdit = (LinearLayout) finder.castView(view2, R.id.ll_edit, "field 'mLinearLayoutEdit'");
      view2.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0) {
          target.onClick(p0);
        }
      });
      view3 = finder.findRequiredView(source, R.id.ll_delete, "field 'mLinearLayoutDelete' and method 'onClick'");
      target.mLinearLayoutDelete = (LinearLayout) finder.castView(view3, R.id.ll_delete, "field 'mLinearLayoutDelete'");
      view3.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override public void unbind() {
      // The target is copied to a local so that the null check and all the clearing below work on
      // one reference.
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mNTTextView1 = null;
      target.mNTTextView2 = null;
      target.mLinearLayoutBottom = null;
      target.mLinearLayoutSelect = null;
      target.mImageViewTick = null;
      target.mNTTextViewTick = null;
      target.mLinearLayoutEdit = null;
      target.mLinearLayoutDelete = null;

      // The listeners are removed before the references are dropped, so the rows can no longer
      // call onClick on a target whose fields are now null.
      view1.setOnClickListener(null);
      view1 = null;
      view2.setOnClickListener(null);
      view2 = null;
      view3.setOnClickListener(null);
      view3 = null;

      this.target = null;
    }
  }
}
