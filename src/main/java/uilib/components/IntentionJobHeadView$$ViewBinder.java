/*
 * Connects an IntentionJobHeadView's six view fields to a layout and routes clicks on the edit
 * icon to the view's onClick. bind creates an IntentionJobBinder that looks up each id in the
 * source. unbind nulls the fields and detaches the click listener, and it may run only once per
 * binder.
 */
package uilib.components;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

public class IntentionJobHeadView$$ViewBinder<T extends IntentionJobHeadView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new IntentionJobBinder<>(target, finder, source);
  }

  public static class IntentionJobBinder<T extends IntentionJobHeadView> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can still reach the edit view and remove the listener set below, after the
     * target's own field has been nulled.
     */
    private View editView;

    protected IntentionJobBinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Fetched untyped once so the same view serves both as the cast field and as the click
      // source.
      view = finder.findRequiredView(source, R.id.iv_edit, "field 'mImageViewEdit' and method 'onClick'");
      target.mImageViewEdit = finder.castView(view, R.id.iv_edit, "field 'mImageViewEdit'");
      editView = view;
      // The binding library's DebouncingOnClickListener drops rapid repeat clicks before calling
      // doClick, which forwards to target.onClick.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.mNTTextViewJob = finder.findRequiredViewAsType(source, R.id.tv_job, "field 'mNTTextViewJob'", NTTextView.class);
      target.mNTTextViewCity = finder.findRequiredViewAsType(source, R.id.tv_city, "field 'mNTTextViewCity'", NTTextView.class);
      target.mNTTextViewWork = finder.findRequiredViewAsType(source, R.id.tv_work, "field 'mNTTextViewWork'", NTTextView.class);
      target.mNTTextViewSalary = finder.findRequiredViewAsType(source, R.id.tv_salary, "field 'mNTTextViewSalary'", NTTextView.class);
      target.mNTTextViewStatus = finder.findRequiredViewAsType(source, R.id.tv_status, "field 'mNTTextViewStatus'", NTTextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mImageViewEdit = null;
      target.mNTTextViewJob = null;
      target.mNTTextViewCity = null;
      target.mNTTextViewWork = null;
      target.mNTTextViewSalary = null;
      target.mNTTextViewStatus = null;

      // Removing the listener releases the anonymous listener's reference to the target.
      editView.setOnClickListener(null);
      editView = null;

      this.target = null;
    }
  }
}
