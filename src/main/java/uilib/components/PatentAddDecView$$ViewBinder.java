/*
 * Binds the eight view fields of a PatentAddDecView to views looked up by id in the given source,
 * and clears them again later. bind only creates the nested binding object. Its constructor does
 * every lookup at once, and unbind nulls the same fields.
 */
package uilib.components;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

public class PatentAddDecView$$ViewBinder<T extends PatentAddDecView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new PatentAddDecViewBinding<>(target, finder, source);
  }

  public static class PatentAddDecViewBinding<T extends PatentAddDecView> implements Unbinder {
    protected T target;

    /**
     * Each lookup uses ButterKnife's required variant, which fails if the id is absent or the view
     * has another type. So the target's fields are either all set or construction aborts.
     */
    protected PatentAddDecViewBinding(T target, Finder finder, Object source) {
      this.target = target;

      target.mNTTextViewName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'mNTTextViewName'", NTTextView.class);
      target.mNTTextViewType = finder.findRequiredViewAsType(source, R.id.tv_type, "field 'mNTTextViewType'", NTTextView.class);
      target.mImageViewCancel = finder.findRequiredViewAsType(source, R.id.image_cancel, "field 'mImageViewCancel'", ImageView.class);
      target.mNTTextViewMethod = finder.findRequiredViewAsType(source, R.id.tv_method, "field 'mNTTextViewMethod'", NTTextView.class);
      target.mNTTextViewModify = finder.findRequiredViewAsType(source, R.id.tv_modify, "field 'mNTTextViewModify'", NTTextView.class);
      target.mNTTextViewDosage = finder.findRequiredViewAsType(source, R.id.tv_dosage, "field 'mNTTextViewDosage'", NTTextView.class);
      target.mNTTextViewPharmacy = finder.findRequiredViewAsType(source, R.id.tv_pharmacy, "field 'mNTTextViewPharmacy'", NTTextView.class);
      target.mAddDecView = finder.findRequiredViewAsType(source, R.id.count_add_dec, "field 'mAddDecView'", AddDecView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The target reference doubles as a "still bound" flag. A second unbind finds it null and
      // throws instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mNTTextViewName = null;
      target.mNTTextViewType = null;
      target.mImageViewCancel = null;
      target.mNTTextViewMethod = null;
      target.mNTTextViewModify = null;
      target.mNTTextViewDosage = null;
      target.mNTTextViewPharmacy = null;
      target.mAddDecView = null;

      // Dropping the target reference last lets this binding no longer hold the view, and arms the
      // check above.
      this.target = null;
    }
  }
}
