/*
 * Fills five fields of an NTTabWorkAssistantView with views found under a source: four NTTextViews
 * and one ImageView. It sets no click handlers. unbind clears the fields and forgets the target.
 */
package uilib.components;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

public class NTTabWorkAssistantView$$ViewBinder<T extends NTTabWorkAssistantView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new WorkAssistantBinding<>(target, finder, source);
  }

  public static class WorkAssistantBinding<T extends NTTabWorkAssistantView> implements Unbinder {
    protected T target;

    protected WorkAssistantBinding(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup fails when its id is missing or the view is not of the given class, and the
      // error names the field.
      target.mText1 = finder.findRequiredViewAsType(source, R.id.text1, "field 'mText1'", NTTextView.class);
      target.mText2 = finder.findRequiredViewAsType(source, R.id.text2, "field 'mText2'", NTTextView.class);
      target.mText3 = finder.findRequiredViewAsType(source, R.id.text3, "field 'mText3'", NTTextView.class);
      target.mTextCount = finder.findRequiredViewAsType(source, R.id.tv_notification_count, "field 'mTextCount'", NTTextView.class);
      target.mImageViewType = finder.findRequiredViewAsType(source, R.id.img_type, "field 'mImageViewType'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means this binding was already undone, so a second unbind throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mText1 = null;
      target.mText2 = null;
      target.mText3 = null;
      target.mTextCount = null;
      target.mImageViewType = null;

      this.target = null;
    }
  }
}
