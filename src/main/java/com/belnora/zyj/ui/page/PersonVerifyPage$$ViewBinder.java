/*
 * Connects PersonVerifyPage's view fields and its onClick handler to the views of an inflated
 * layout, and undoes that wiring on request. bind creates an InnerUnbinder. Its constructor finds
 * each view by resource id in source through the Finder and assigns it to the matching page field.
 * For 24 of those views it also installs a debounced click listener that forwards to
 * target.onClick. The same 24 views are kept in private fields, so unbind can detach their
 * listeners after nulling every page field it set. The returned Unbinder is the only handle for
 * clearing the bindings, and it can be used once.
 */
package com.belnora.zyj.ui.page;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTButton;
import uilib.components.NTTextView;

/**
 * The type parameter ties the binder to PersonVerifyPage or a subclass, because the constructor
 * writes the page's package-private fields directly.
 */
public class PersonVerifyPage$$ViewBinder<T extends com.belnora.zyj.ui.page.PersonVerifyPage> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // All lookups and listener setup happen inside this constructor call, so every page field is
    // set when bind returns; a required view that cannot be found makes the Finder throw before
    // any Unbinder is returned.
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the page and the clickable views between bind and unbind; it both performs the binding
   * and keeps what is needed to reverse it.
   */
  public static class InnerUnbinder<T extends com.belnora.zyj.ui.page.PersonVerifyPage> implements Unbinder {
    /**
     * Set to null as the last step of unbind, which is how a second unbind call is detected.
     */
    protected T target;

    /**
     * Each of these private View fields keeps one view that received a click listener, so unbind
     * can call setOnClickListener(null) on it without searching the layout again.
     */
    private View viewType1;

    private View viewType2;

    private View viewType3;

    private View viewEtHospital;

    private View viewTitleSelect;

    private View viewEtTitle;

    private View viewSfz1;

    private View viewSfz2;

    private View viewZyz1;

    private View viewZyz2;

    private View viewZcz;

    private View viewXpz;

    private View viewCyz;

    private View viewJsz;

    private View viewSlSf1;

    private View viewSlSf2;

    private View viewSlZyz1;

    private View viewSlZyz2;

    private View viewSlZc;

    private View viewSlXp;

    private View viewSlCyc;

    private View viewSlJsz;

    private View viewExplain;

    private View viewVerify;

    /**
     * The description strings passed to the Finder name the field and method being bound; they
     * only appear in the exception text when a view is missing or has an unexpected type.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType does the lookup and the cast together and is used for views that
      // get no listener. Views that also need a listener are fetched once with findRequiredView
      // and cast with castView, so the same View object is stored in the page and kept here.
      target.mViewType = finder.findRequiredViewAsType(source, R.id.type_view, "field 'mViewType'", LinearLayout.class);

      // view is reused for every clickable lookup below; each block copies it into its own field
      // before the next lookup overwrites it.
      View view;
      // type_1 to type_3 act as the certificate type tabs; onClick switches the form to the
      // doctor, worker or employed layout when one of them is tapped.
      view = finder.findRequiredView(source, R.id.type_1, "field 'mTextViewType1' and method 'onClick'");
      target.mTextViewType1 = (TextView) finder.castView(view, R.id.type_1, "field 'mTextViewType1'");
      viewType1 = view;
      // DebouncingOnClickListener passes a click to doClick only while no other click from any
      // such listener is being handled, and it re-enables itself by posting to the main thread.
      // Two quick taps, even on different views of this page, therefore run onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          // Every listener calls the same target.onClick with the clicked view, so the page tells
          // the sources apart by view.getId().
          target.onClick(v);
        }
      });

      view = finder.findRequiredView(source, R.id.type_2, "field 'mTextViewType2' and method 'onClick'");
      target.mTextViewType2 = (TextView) finder.castView(view, R.id.type_2, "field 'mTextViewType2'");
      viewType2 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });

      view = finder.findRequiredView(source, R.id.type_3, "field 'mTextViewType3' and method 'onClick'");
      target.mTextViewType3 = (TextView) finder.castView(view, R.id.type_3, "field 'mTextViewType3'");
      viewType3 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });

      // Views such as this divider are bound only so the page can change their visibility; they
      // get no listener and no private field here.
      target.mViewLine = finder.findRequiredView(source, R.id.view_line, "field 'mViewLine'");
      target.mLinearLayoutHospital = finder.findRequiredViewAsType(source, R.id.ll_hospital, "field 'mLinearLayoutHospital'", LinearLayout.class);
      // Although it is an EditText, the hospital field gets a click listener, so taps on it reach
      // onClick like taps on the photo slots.
      view = finder.findRequiredView(source, R.id.et_hospital, "field 'mEditTextHospital' and method 'onClick'");
      target.mEditTextHospital = (EditText) finder.castView(view, R.id.et_hospital, "field 'mEditTextHospital'");
      viewEtHospital = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });

      target.mViewHospital = finder.findRequiredView(source, R.id.view_hospital, "field 'mViewHospital'");
      target.mLinearLayoutDepartment = finder.findRequiredViewAsType(source, R.id.ll_department, "field 'mLinearLayoutDepartment'", LinearLayout.class);
      target.mEditTextDepartment = finder.findRequiredViewAsType(source, R.id.et_department, "field 'mEditTextDepartment'", EditText.class);
      target.mViewDepartment = finder.findRequiredView(source, R.id.view_department, "field 'mViewDepartment'");
      target.mLinearLayoutTitle = finder.findRequiredViewAsType(source, R.id.ll_title, "field 'mLinearLayoutTitle'", LinearLayout.class);
      // In the title row, both the enclosing LinearLayout and the EditText inside it get
      // listeners, so a tap on either one opens the same selection menu in onClick.
      view = finder.findRequiredView(source, R.id.ll_title_select, "field 'mLinearLayoutSelectTitle' and method 'onClick'");
      target.mLinearLayoutSelectTitle = (LinearLayout) finder.castView(view, R.id.ll_title_select, "field 'mLinearLayoutSelectTitle'");
      viewTitleSelect = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });

      view = finder.findRequiredView(source, R.id.et_title, "field 'mEditTextTitle' and method 'onClick'");
      target.mEditTextTitle = (EditText) finder.castView(view, R.id.et_title, "field 'mEditTextTitle'");
      viewEtTitle = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });

      target.mViewTitle = finder.findRequiredView(source, R.id.view_title, "field 'mViewTitle'");
      target.mTextViewSfz = finder.findRequiredViewAsType(source, R.id.tv_sfz, "field 'mTextViewSfz'", TextView.class);
      target.mLinearLayoutSfz = finder.findRequiredViewAsType(source, R.id.ll_sfz, "field 'mLinearLayoutSfz'", LinearLayout.class);
      // The page uses the tag of these ImageViews to hold the uploaded image's URL, so each field
      // must point at the exact view the page later tags and reads.
      view = finder.findRequiredView(source, R.id.iv_sfz_1, "field 'mImageViewSfz1' and method 'onClick'");
      target.mImageViewSfz1 = (ImageView) finder.castView(view, R.id.iv_sfz_1, "field 'mImageViewSfz1'");
      viewSfz1 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });

      view = finder.findRequiredView(source, R.id.iv_sfz_2, "field 'mImageViewSfz2' and method 'onClick'");
      target.mImageViewSfz2 = (ImageView) finder.castView(view, R.id.iv_sfz_2, "field 'mImageViewSfz2'");
      viewSfz2 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });

      target.mTextViewZyz = finder.findRequiredViewAsType(source, R.id.tv_zyz, "field 'mTextViewZyz'", TextView.class);
      target.mLinearLayoutZyz = finder.findRequiredViewAsType(source, R.id.ll_zyz, "field 'mLinearLayoutZyz'", LinearLayout.class);
      view = finder.findRequiredView(source, R.id.iv_zyz_1, "field 'mImageViewZyz1' and method 'onClick'");
      target.mImageViewZyz1 = (ImageView) finder.castView(view, R.id.iv_zyz_1, "field 'mImageViewZyz1'");
      viewZyz1 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });

      view = finder.findRequiredView(source, R.id.iv_zyz_2, "field 'mImageViewZyz2' and method 'onClick'");
      target.mImageViewZyz2 = (ImageView) finder.castView(view, R.id.iv_zyz_2, "field 'mImageViewZyz2'");
      viewZyz2 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });

      target.mTextViewZcz = finder.findRequiredViewAsType(source, R.id.tv_zcz, "field 'mTextViewZcz'", TextView.class);
      target.mLinearLayoutZcz = finder.findRequiredViewAsType(source, R.id.ll_zcz, "field 'mLinearLayoutZcz'", LinearLayout.class);
      view = finder.findRequiredView(source, R.id.iv_zcz, "field 'mImageViewZcz' and method 'onClick'");
      target.mImageViewZcz = (ImageView) finder.castView(view, R.id.iv_zcz, "field 'mImageViewZcz'");
      viewZcz = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });

      target.mTextViewXpz = finder.findRequiredViewAsType(source, R.id.tv_xpz, "field 'mTextViewXpz'", TextView.class);
      target.mLinearLayoutXpz = finder.findRequiredViewAsType(source, R.id.ll_xpz, "field 'mLinearLayoutXpz'", LinearLayout.class);
      view = finder.findRequiredView(source, R.id.iv_xpz, "field 'mImageViewXpz' and method 'onClick'");
      target.mImageViewXpz = (ImageView) finder.castView(view, R.id.iv_xpz, "field 'mImageViewXpz'");
      viewXpz = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });

      target.mTextViewCyz = finder.findRequiredViewAsType(source, R.id.tv_cyz, "field 'mTextViewCyz'", TextView.class);
      target.mLinearLayoutCyz = finder.findRequiredViewAsType(source, R.id.ll_cyz, "field 'mLinearLayoutCyz'", LinearLayout.class);
      view = finder.findRequiredView(source, R.id.iv_cyz, "field 'mImageViewCyz' and method 'onClick'");
      target.mImageViewCyz = (ImageView) finder.castView(view, R.id.iv_cyz, "field 'mImageViewCyz'");
      viewCyz = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });

      target.mTextViewJsz = finder.findRequiredViewAsType(source, R.id.tv_jsz, "field 'mTextViewJsz'", TextView.class);
      target.mLinearLayoutJsz = finder.findRequiredViewAsType(source, R.id.ll_jsz, "field 'mLinearLayoutJsz'", LinearLayout.class);
      view = finder.findRequiredView(source, R.id.iv_jsz, "field 'mImageViewJsz' and method 'onClick'");
      target.mImageViewJsz = (ImageView) finder.castView(view, R.id.iv_jsz, "field 'mImageViewJsz'");
      viewJsz = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });

      // The iv_sl_* images are a second set of clickable slots, separate from the upload slots
      // above; for each of them onClick opens a fixed drawable full screen instead of a picker.
      view = finder.findRequiredView(source, R.id.iv_sl_sf1, "field 'mImageViewSLsf1' and method 'onClick'");
      target.mImageViewSLsf1 = (ImageView) finder.castView(view, R.id.iv_sl_sf1, "field 'mImageViewSLsf1'");
      viewSlSf1 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });

      // The caption beside each fixed-image slot is an NTTextView bound without a listener; only
      // its ImageView partner is clickable.
      target.mNTTextViewSLsf1 = finder.findRequiredViewAsType(source, R.id.tv_sl_sf1, "field 'mNTTextViewSLsf1'", NTTextView.class);
      view = finder.findRequiredView(source, R.id.iv_sl_sf2, "field 'mImageViewSLsf2' and method 'onClick'");
      target.mImageViewSLsf2 = (ImageView) finder.castView(view, R.id.iv_sl_sf2, "field 'mImageViewSLsf2'");
      viewSlSf2 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });

      target.mTextViewSlsf2 = finder.findRequiredViewAsType(source, R.id.tv_sl_sf2, "field 'mTextViewSlsf2'", NTTextView.class);
      view = finder.findRequiredView(source, R.id.iv_sl_zyz1, "field 'mImageViewSlzyz1' and method 'onClick'");
      target.mImageViewSlzyz1 = (ImageView) finder.castView(view, R.id.iv_sl_zyz1, "field 'mImageViewSlzyz1'");
      viewSlZyz1 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });

      target.mTextViewSlzyz1 = finder.findRequiredViewAsType(source, R.id.tv_sl_zyz1, "field 'mTextViewSlzyz1'", NTTextView.class);
      view = finder.findRequiredView(source, R.id.iv_sl_zyz2, "field 'mImageViewSlzyz2' and method 'onClick'");
      target.mImageViewSlzyz2 = (ImageView) finder.castView(view, R.id.iv_sl_zyz2, "field 'mImageViewSlzyz2'");
      viewSlZyz2 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });

      target.mTextViewSlzyz2 = finder.findRequiredViewAsType(source, R.id.tv_sl_zyz2, "field 'mTextViewSlzyz2'", NTTextView.class);
      view = finder.findRequiredView(source, R.id.iv_sl_zc, "field 'mImageViewSlzc' and method 'onClick'");
      target.mImageViewSlzc = (ImageView) finder.castView(view, R.id.iv_sl_zc, "field 'mImageViewSlzc'");
      viewSlZc = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });

      target.mTextViewSlzc = finder.findRequiredViewAsType(source, R.id.tv_sl_zc, "field 'mTextViewSlzc'", NTTextView.class);
      view = finder.findRequiredView(source, R.id.iv_sl_xp, "field 'mImageViewSlxp' and method 'onClick'");
      target.mImageViewSlxp = (ImageView) finder.castView(view, R.id.iv_sl_xp, "field 'mImageViewSlxp'");
      viewSlXp = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });

      target.mTextViewSlxp = finder.findRequiredViewAsType(source, R.id.tv_sl_xp, "field 'mTextViewSlxp'", NTTextView.class);
      view = finder.findRequiredView(source, R.id.iv_sl_cyc, "field 'mImageViewSlcyc' and method 'onClick'");
      target.mImageViewSlcyc = (ImageView) finder.castView(view, R.id.iv_sl_cyc, "field 'mImageViewSlcyc'");
      viewSlCyc = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });

      target.mTextViewSlcyc = finder.findRequiredViewAsType(source, R.id.tv_sl_cyc, "field 'mTextViewSlcyc'", NTTextView.class);
      view = finder.findRequiredView(source, R.id.iv_sl_jsz, "field 'mImageViewSljsz' and method 'onClick'");
      target.mImageViewSljsz = (ImageView) finder.castView(view, R.id.iv_sl_jsz, "field 'mImageViewSljsz'");
      viewSlJsz = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });

      target.mTextViewSljsz = finder.findRequiredViewAsType(source, R.id.tv_sl_jsz, "field 'mTextViewSljsz'", NTTextView.class);
      // The checkbox is bound only so its checked state can be read at submit; clicks on it are
      // handled by the widget itself, not by onClick.
      target.mCheckBoxSelect = finder.findRequiredViewAsType(source, R.id.cb_select, "field 'mCheckBoxSelect'", CheckBox.class);
      view = finder.findRequiredView(source, R.id.tv_explain, "field 'mTextViewExplain' and method 'onClick'");
      target.mTextViewExplain = (TextView) finder.castView(view, R.id.tv_explain, "field 'mTextViewExplain'");
      viewExplain = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });

      // The id btn_verrify must match the layout and the page's @OnClick list exactly, for both
      // the lookup and the click routing to work.
      view = finder.findRequiredView(source, R.id.btn_verrify, "field 'mNTButtonVerify' and method 'onClick'");
      target.mNTButtonVerify = (NTButton) finder.castView(view, R.id.btn_verrify, "field 'mNTButtonVerify'");
      viewVerify = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }

    /**
     * Reverses the constructor in three steps: it clears the page's view fields, detaches and
     * forgets each listened view, and finally drops the page reference.
     */
    @Override
    public void unbind() {
      T target = this.target;
      // Calling unbind a second time throws here, because the last step below clears target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulling the page fields lets the views be collected with their layout while the page
      // object lives on; page code that reads these fields afterwards gets null.
      target.mViewType = null;
      target.mTextViewType1 = null;
      target.mTextViewType2 = null;
      target.mTextViewType3 = null;
      target.mViewLine = null;
      target.mLinearLayoutHospital = null;
      target.mEditTextHospital = null;
      target.mViewHospital = null;
      target.mLinearLayoutDepartment = null;
      target.mEditTextDepartment = null;
      target.mViewDepartment = null;
      target.mLinearLayoutTitle = null;
      target.mLinearLayoutSelectTitle = null;
      target.mEditTextTitle = null;
      target.mViewTitle = null;
      target.mTextViewSfz = null;
      target.mLinearLayoutSfz = null;
      target.mImageViewSfz1 = null;
      target.mImageViewSfz2 = null;
      target.mTextViewZyz = null;
      target.mLinearLayoutZyz = null;
      target.mImageViewZyz1 = null;
      target.mImageViewZyz2 = null;
      target.mTextViewZcz = null;
      target.mLinearLayoutZcz = null;
      target.mImageViewZcz = null;
      target.mTextViewXpz = null;
      target.mLinearLayoutXpz = null;
      target.mImageViewXpz = null;
      target.mTextViewCyz = null;
      target.mLinearLayoutCyz = null;
      target.mImageViewCyz = null;
      target.mTextViewJsz = null;
      target.mLinearLayoutJsz = null;
      target.mImageViewJsz = null;
      target.mImageViewSLsf1 = null;
      target.mNTTextViewSLsf1 = null;
      target.mImageViewSLsf2 = null;
      target.mTextViewSlsf2 = null;
      target.mImageViewSlzyz1 = null;
      target.mTextViewSlzyz1 = null;
      target.mImageViewSlzyz2 = null;
      target.mTextViewSlzyz2 = null;
      target.mImageViewSlzc = null;
      target.mTextViewSlzc = null;
      target.mImageViewSlxp = null;
      target.mTextViewSlxp = null;
      target.mImageViewSlcyc = null;
      target.mTextViewSlcyc = null;
      target.mImageViewSljsz = null;
      target.mTextViewSljsz = null;
      target.mCheckBoxSelect = null;
      target.mTextViewExplain = null;
      target.mNTButtonVerify = null;

      // Removing each listener matters because every anonymous listener holds the page as target;
      // the view fields are then nulled so this object keeps no views either.
      viewType1.setOnClickListener(null);
      viewType1 = null;
      viewType2.setOnClickListener(null);
      viewType2 = null;
      viewType3.setOnClickListener(null);
      viewType3 = null;
      viewEtHospital.setOnClickListener(null);
      viewEtHospital = null;
      viewTitleSelect.setOnClickListener(null);
      viewTitleSelect = null;
      viewEtTitle.setOnClickListener(null);
      viewEtTitle = null;
      viewSfz1.setOnClickListener(null);
      viewSfz1 = null;
      viewSfz2.setOnClickListener(null);
      viewSfz2 = null;
      viewZyz1.setOnClickListener(null);
      viewZyz1 = null;
      viewZyz2.setOnClickListener(null);
      viewZyz2 = null;
      viewZcz.setOnClickListener(null);
      viewZcz = null;
      viewXpz.setOnClickListener(null);
      viewXpz = null;
      viewCyz.setOnClickListener(null);
      viewCyz = null;
      viewJsz.setOnClickListener(null);
      viewJsz = null;
      viewSlSf1.setOnClickListener(null);
      viewSlSf1 = null;
      viewSlSf2.setOnClickListener(null);
      viewSlSf2 = null;
      viewSlZyz1.setOnClickListener(null);
      viewSlZyz1 = null;
      viewSlZyz2.setOnClickListener(null);
      viewSlZyz2 = null;
      viewSlZc.setOnClickListener(null);
      viewSlZc = null;
      viewSlXp.setOnClickListener(null);
      viewSlXp = null;
      viewSlCyc.setOnClickListener(null);
      viewSlCyc = null;
      viewSlJsz.setOnClickListener(null);
      viewSlJsz = null;
      viewExplain.setOnClickListener(null);
      viewExplain = null;
      viewVerify.setOnClickListener(null);
      viewVerify = null;

      // Cleared last, so the guard above trips only after every field and listener has been
      // cleared.
      this.target = null;
    }
  }
}
