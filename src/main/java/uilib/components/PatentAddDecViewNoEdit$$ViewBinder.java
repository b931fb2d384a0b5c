/*
 * Binds the seven view fields of a PatentAddDecViewNoEdit by id from the given source, and nulls
 * them on unbind. bind only builds the nested binding, whose constructor performs every lookup.
 * Calling unbind twice throws, because the target reference is cleared at the end of the first
 * call.
 */
package uilib.components;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

public class PatentAddDecViewNoEdit$$ViewBinder<T extends PatentAddDecViewNoEdit> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new PatentAddDecViewNoEditBinding<>(target, finder, source);
  }

  public static class PatentAddDecViewNoEditBinding<T extends PatentAddDecViewNoEdit> implements Unbinder {
    protected T target;

    /**
     * Required lookups fail at once if a layout lacks one of these ids or holds a view of another
     * type.
     */
    protected PatentAddDecViewNoEditBinding(T target, Finder finder, Object source) {
      this.target = target;

      target.mNTTextViewName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'mNTTextViewName'", NTTextView.class);
      target.mNTTextViewType = finder.findRequiredViewAsType(source, R.id.tv_type, "field 'mNTTextViewType'", NTTextView.class);
      target.mNTTextViewMethod = finder.findRequiredViewAsType(source, R.id.tv_method, "field 'mNTTextViewMethod'", NTTextView.class);
      target.mNTTextViewDosage = finder.findRequiredViewAsType(source, R.id.tv_dosage, "field 'mNTTextViewDosage'", NTTextView.class);
      target.mNTTextViewPharmacy = finder.findRequiredViewAsType(source, R.id.tv_pharmacy, "field 'mNTTextViewPharmacy'", NTTextView.class);
      target.mNTTextViewUnit = finder.findRequiredViewAsType(source, R.id.tv_unit, "field 'mNTTextViewUnit'", NTTextView.class);
      // The bottom line is fetched as a plain View with no type check, since the row only toggles
      // its visibility.
      target.mViewLineBottom = finder.findRequiredView(source, R.id.view_line_bottom, "field 'mViewLineBottom'");
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, and a repeat call is reported rather than ignored.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mNTTextViewName = null;
      target.mNTTextViewType = null;
      target.mNTTextViewMethod = null;
      target.mNTTextViewDosage = null;
      target.mNTTextViewPharmacy = null;
      target.mNTTextViewUnit = null;
      target.mViewLineBottom = null;

      this.target = null;
    }
  }
}
