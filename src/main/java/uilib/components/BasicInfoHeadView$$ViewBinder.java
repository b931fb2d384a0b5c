/*
 * Connects BasicInfoHeadView's annotated fields and click handler to the views of an inflated
 * layout. bind creates a BasicInfoHeadViewBinding, whose constructor looks up each view by
 * resource id through the Finder, casts it and stores it straight into the target's
 * package-private fields. It also routes clicks on the edit icon to target.onClick. The returned
 * Unbinder is the handle for undoing this: unbind nulls every field set here and removes the click
 * listener, and it can run only once.
 */
package uilib.components;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

public class BasicInfoHeadView$$ViewBinder<T extends BasicInfoHeadView> implements ViewBinder<T> {
  /**
   * Called with the target view and the root view to search. Every lookup happens at once in the
   * binding's constructor, so a missing id fails during binding rather than on first use.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new BasicInfoHeadViewBinding<>(target, finder, source);
  }

  /**
   * Holds the target and the one view that gets a listener, because unbind needs both again; a
   * null target also marks the binding as already cleared.
   */
  public static class BasicInfoHeadViewBinding<T extends BasicInfoHeadView> implements Unbinder {
    protected T target;

    /**
     * Kept apart from target.mImageViewEdit because unbind nulls that field before it removes the
     * listener.
     */
    private View editView;

    protected BasicInfoHeadViewBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The description string is used only in the error the Finder raises when the id is absent,
      // and it names both the field and the method that need the view.
      view = finder.findRequiredView(source, R.id.iv_edit, "field 'mImageViewEdit' and method 'onClick'");
      target.mImageViewEdit = finder.castView(view, R.id.iv_edit, "field 'mImageViewEdit'");
      editView = view;
      // The debouncing listener drops clicks that come in quick succession, so a fast double tap
      // reaches target.onClick only once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      // Each remaining view is looked up and cast to its declared type in one call; if the view's
      // class does not match, the Finder throws and names the field.
      target.mLinearLayoutHeadInfo = finder.findRequiredViewAsType(source, R.id.ll_head_info, "field 'mLinearLayoutHeadInfo'", LinearLayout.class);
      target.mNtBorderImageViewAvatar = finder.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mNtBorderImageViewAvatar'", NtBorderImageView.class);
      target.mNTTextViewName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'mNTTextViewName'", NTTextView.class);
      target.mNTTextViewInfo = finder.findRequiredViewAsType(source, R.id.tv_info, "field 'mNTTextViewInfo'", NTTextView.class);
      target.mNTTextViewPhoneKey = finder.findRequiredViewAsType(source, R.id.tv_phone_key, "field 'mNTTextViewPhoneKey'", NTTextView.class);
      target.mNTTextViewPhone = finder.findRequiredViewAsType(source, R.id.tv_phone, "field 'mNTTextViewPhone'", NTTextView.class);
      target.mNTTextViewMailKey = finder.findRequiredViewAsType(source, R.id.tv_mail_key, "field 'mNTTextViewMailKey'", NTTextView.class);
      target.mNTTextViewMail = finder.findRequiredViewAsType(source, R.id.tv_mail, "field 'mNTTextViewMail'", NTTextView.class);
      target.mNTTextViewPlaceKey = finder.findRequiredViewAsType(source, R.id.tv_place_key, "field 'mNTTextViewPlaceKey'", NTTextView.class);
      target.mNTTextViewPlace = finder.findRequiredViewAsType(source, R.id.tv_place, "field 'mNTTextViewPlace'", NTTextView.class);
      target.mLinearLayoutCulture = finder.findRequiredViewAsType(source, R.id.ll_culture, "field 'mLinearLayoutCulture'", LinearLayout.class);
      target.mNTTextViewCultureKey = finder.findRequiredViewAsType(source, R.id.tv_culture_key, "field 'mNTTextViewCultureKey'", NTTextView.class);
      target.mNTTextViewCulture = finder.findRequiredViewAsType(source, R.id.tv_culture, "field 'mNTTextViewCulture'", NTTextView.class);
      target.mLinearLayoutTechTitle = finder.findRequiredViewAsType(source, R.id.ll_newTechTitle, "field 'mLinearLayoutTechTitle'", LinearLayout.class);
      target.mNTTextViewNewTechTitleKey = finder.findRequiredViewAsType(source, R.id.tv_newTechTitle_key, "field 'mNTTextViewNewTechTitleKey'", NTTextView.class);
      target.mNTTextViewTechTitle = finder.findRequiredViewAsType(source, R.id.tv_newTechTitle, "field 'mNTTextViewTechTitle'", NTTextView.class);
      target.mLinearLayoutDegree = finder.findRequiredViewAsType(source, R.id.ll_degree, "field 'mLinearLayoutDegree'", LinearLayout.class);
      target.mNTTextViewDegreeKey = finder.findRequiredViewAsType(source, R.id.tv_degree_key, "field 'mNTTextViewDegreeKey'", NTTextView.class);
      target.mNTTextViewDegree = finder.findRequiredViewAsType(source, R.id.tv_degree, "field 'mNTTextViewDegree'", NTTextView.class);
      target.mLinearLayoutMarriage = finder.findRequiredViewAsType(source, R.id.ll_marriage, "field 'mLinearLayoutMarriage'", LinearLayout.class);
      target.mNTTextViewMarriageKey = finder.findRequiredViewAsType(source, R.id.tv_marriage_key, "field 'mNTTextViewMarriageKey'", NTTextView.class);
      target.mNTTextViewMarriage = finder.findRequiredViewAsType(source, R.id.tv_marriage, "field 'mNTTextViewMarriage'", NTTextView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second call throws instead of silently doing nothing, because target is set to null at
      // the end of the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mImageViewEdit = null;
      target.mLinearLayoutHeadInfo = null;
      target.mNtBorderImageViewAvatar = null;
      target.mNTTextViewName = null;
      target.mNTTextViewInfo = null;
      target.mNTTextViewPhoneKey = null;
      target.mNTTextViewPhone = null;
      target.mNTTextViewMailKey = null;
      target.mNTTextViewMail = null;
      target.mNTTextViewPlaceKey = null;
      target.mNTTextViewPlace = null;
      target.mLinearLayoutCulture = null;
      target.mNTTextViewCultureKey = null;
      target.mNTTextViewCulture = null;
      target.mLinearLayoutTechTitle = null;
      target.mNTTextViewNewTechTitleKey = null;
      target.mNTTextViewTechTitle = null;
      target.mLinearLayoutDegree = null;
      target.mNTTextViewDegreeKey = null;
      target.mNTTextViewDegree = null;
      target.mLinearLayoutMarriage = null;
      target.mNTTextViewMarriageKey = null;
      target.mNTTextViewMarriage = null;

      // Removing the listener drops the anonymous class's reference to target, so the edit icon no
      // longer holds the header through it.
      editView.setOnClickListener(null);
      editView = null;

      this.target = null;
    }
  }
}
