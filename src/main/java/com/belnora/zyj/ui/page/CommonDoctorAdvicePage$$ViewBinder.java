/*
 * Adds the doctor-advice page's two click targets on top of what the list-page binder already
 * binds. bind returns a Binding whose constructor looks up the cancel and manage views, stores
 * them on the page and routes their clicks to the page's onClick. unbind undoes all of this.
 */
package com.belnora.zyj.ui.page;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.belnora.zyj.R;

public class CommonDoctorAdvicePage$$ViewBinder<T extends CommonDoctorAdvicePage> extends BaseListPage$$ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new Binding<>(target, finder, source);
  }

  public static class Binding<T extends CommonDoctorAdvicePage> extends BaseListPage$$ViewBinder.BaseListPageUnbinder<T> {
    private View view;

    private View quxiao;

    protected Binding(final T target, Finder finder, Object source) {
      super(target, finder, source);

      View view;
      // findRequiredView fails if the layout lacks this id, and the description string is what its
      // error names. The same local is reused for the second lookup.
      view = finder.findRequiredView(source, R.id.tv_cancel, "field 'mNTTextViewCancel' and method 'onClick'");
      target.mNTTextViewCancel = finder.castView(view, R.id.tv_cancel, "field 'mNTTextViewCancel'");
      this.view = view;
      // Both buttons send their debounced taps to one onClick, which tells them apart by view id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_manage, "field 'mNTTextViewManage' and method 'onClick'");
      target.mNTTextViewManage = finder.castView(view, R.id.tv_manage, "field 'mNTTextViewManage'");
      quxiao = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      // The page is read into a local before super.unbind runs, so the nulling below uses the page
      // captured at bind time.
      T target = this.target;
      super.unbind();
      target.mNTTextViewCancel = null;
      target.mNTTextViewManage = null;
      view.setOnClickListener(null);
      view = null;
      quxiao.setOnClickListener(null);
      quxiao = null;
    }
  }
}
