/*
 * Connects the three rows of an NTCaseListHeadView to its fields and its click handler, and later
 * disconnects them. bind returns a CaseListHeadBinding whose constructor looks up each row in
 * source, casts it into the matching target field, keeps its own reference to it, and installs a
 * listener that forwards clicks to target.onClick. unbind clears the target fields, detaches those
 * listeners through the kept references and drops the target, so a second unbind throws.
 */
package uilib.components.model;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

public class NTCaseListHeadView$$ViewBinder<T extends uilib.components.model.NTCaseListHeadView>
    implements ViewBinder<T>
{
  @Override
  public Unbinder bind(Finder finder, T target, Object source)
  {
    return new uilib.components.model.NTCaseListHeadView$$ViewBinder.CaseListHeadBinding<T>(target, finder, source);
  }

  public static class CaseListHeadBinding<T extends uilib.components.model.NTCaseListHeadView> implements Unbinder
  {
    /**
     * Set to null by unbind, and that null is the only sign that the bindings are already cleared.
     */
    protected T target;

    /**
     * Kept apart from the target field so that unbind can still detach the listener after the
     * field has been nulled.
     */
    private View viewCreateCase;

    private View viewCaseClip;

    private View viewNote;

    protected CaseListHeadBinding(final T target, Finder finder, Object source)
    {
      this.target = target;

      View view;
      // findRequiredView fails if source has no view with this id, and the description string
      // names the field and method in that error.
      view = finder.findRequiredView(source, R.id.ll_create_case, "field 'mLinearLayoutCreateCase' and method 'onClick'");
      target.mLinearLayoutCreateCase = finder.castView(view, R.id.ll_create_case, "field 'mLinearLayoutCreateCase'");
      viewCreateCase = view;
      // Debouncing drops a second click that arrives in quick succession, so one tap cannot start
      // two activities.
      view.setOnClickListener(new DebouncingOnClickListener()
      {
        @Override
        public void doClick(View clicked)
        {
          target.onClick(clicked);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_case_clip, "field 'mLinearLayoutCaseClip' and method 'onClick'");
      target.mLinearLayoutCaseClip = finder.castView(view, R.id.ll_case_clip, "field 'mLinearLayoutCaseClip'");
      viewCaseClip = view;
      view.setOnClickListener(new DebouncingOnClickListener()
      {
        @Override
        public void doClick(View clicked)
        {
          target.onClick(clicked);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_note, "field 'mLinearLayoutNote' and method 'onClick'");
      target.mLinearLayoutNote = finder.castView(view, R.id.ll_note, "field 'mLinearLayoutNote'");
      viewNote = view;
      view.setOnClickListener(new DebouncingOnClickListener()
      {
        @Override
        public void doClick(View clicked)
        {
          target.onClick(clicked);
        }
      });
    }

    @Override
    public void unbind()
    {
      T target = this.target;
      // Makes a repeated unbind fail loudly instead of silently calling methods on views that are
      // already null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mLinearLayoutCreateCase = null;
      target.mLinearLayoutCaseClip = null;
      target.mLinearLayoutNote = null;

      // Each listener is cleared before its reference is dropped, because the view may outlive
      // this binding.
      viewCreateCase.setOnClickListener(null);
      viewCreateCase = null;
      viewCaseClip.setOnClickListener(null);
      viewCaseClip = null;
      viewNote.setOnClickListener(null);
      viewNote = null;

      this.target = null;
    }
  }
}
