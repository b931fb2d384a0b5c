/*
 * Binds the registration head view's eleven fields to views found in a source. The Binding
 * constructor looks up each required view by id, casts it to the declared type and assigns it to
 * the matching target field. No listeners are attached here, so unbind only sets the same eleven
 * fields to null and drops its target reference. A second unbind throws.
 */
package uilib.components;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.view.NoScrollGridView;

public class NTRegistrationHeadView$$ViewBinder<T extends NTRegistrationHeadView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new Binding<>(target, finder, source);
  }

  public static class Binding<T extends NTRegistrationHeadView> implements Unbinder {
    protected T target;

    /**
     * findRequiredViewAsType both finds and casts the view. A missing id or a view of the wrong
     * type fails at bind time, and the quoted field name appears in the message.
     */
    protected Binding(T target, Finder finder, Object source) {
      this.target = target;

      target.mLinearLayoutMore = finder.findRequiredViewAsType(source, R.id.ll_more, "field 'mLinearLayoutMore'", LinearLayout.class);
      target.registrationGridView = finder.findRequiredViewAsType(source, R.id.gridview, "field 'registrationGridView'", NoScrollGridView.class);
      target.mLinearLayoutCity = finder.findRequiredViewAsType(source, R.id.ll_city, "field 'mLinearLayoutCity'", LinearLayout.class);
      target.mTextViewCity = finder.findRequiredViewAsType(source, R.id.tv_city, "field 'mTextViewCity'", TextView.class);
      target.mImageViewCity = finder.findRequiredViewAsType(source, R.id.iv_city, "field 'mImageViewCity'", ImageView.class);
      target.mLinearLayoutType = finder.findRequiredViewAsType(source, R.id.ll_type, "field 'mLinearLayoutType'", LinearLayout.class);
      target.mTextViewType = finder.findRequiredViewAsType(source, R.id.tv_type, "field 'mTextViewType'", TextView.class);
      target.mImageViewType = finder.findRequiredViewAsType(source, R.id.iv_type, "field 'mImageViewType'", ImageView.class);
      // The ids are spelled "selcet" in the resources, and the field names use "Select", so
      // searches must cover both spellings.
      target.mLinearLayoutSelect = finder.findRequiredViewAsType(source, R.id.ll_selcet, "field 'mLinearLayoutSelect'", LinearLayout.class);
      target.mTextViewSelect = finder.findRequiredViewAsType(source, R.id.tv_selcet, "field 'mTextViewSelect'", TextView.class);
      target.mImageViewSelect = finder.findRequiredViewAsType(source, R.id.iv_selcet, "field 'mImageViewSelect'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Guards against repeated calls, because the end of unbind clears target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Only fields are cleared here, because this binder attached no listeners that would need
      // detaching.
      target.mLinearLayoutMore = null;
      target.registrationGridView = null;
      target.mLinearLayoutCity = null;
      target.mTextViewCity = null;
      target.mImageViewCity = null;
      target.mLinearLayoutType = null;
      target.mTextViewType = null;
      target.mImageViewType = null;
      target.mLinearLayoutSelect = null;
      target.mTextViewSelect = null;
      target.mImageViewSelect = null;

      this.target = null;
    }
  }
}
