/*
 * Attaches CompleteBasicInfoPage's layout views to its fields, routes clicks on the selectable
 * rows and their text fields to the page's onClick, and undoes all of it on request. bind creates
 * an InnerUnbinder, whose constructor does every lookup in one pass against the source. The
 * Unbinder it returns is the only handle for releasing the bindings. Each clickable view is also
 * kept in a private field of the unbinder, so unbind can detach its listener after the page's
 * fields are cleared. unbind works once: a second call throws because target has by then been set
 * to null.
 */
package com.belnora.zyj.ui.page;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTEditText;
import uilib.components.NtBorderImageView;

/**
 * bind holds no state of its own and builds a fresh unbinder on each call, so every binding is
 * released only through the Unbinder returned for it.
 */
public class CompleteBasicInfoPage$$ViewBinder<T extends CompleteBasicInfoPage> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds what is needed to undo one binding: the target page and each view that got a click
   * listener. Views bound without a listener (name, phone, mail, the title row and the title
   * divider) are written only into the page and are not kept here, because releasing them needs
   * nothing beyond nulling the page's field.
   */
  public static class InnerUnbinder<T extends CompleteBasicInfoPage> implements Unbinder {
    /**
     * Each of these view fields is kept only so unbind can remove that view's listener; the same
     * view is also stored in the matching page field, which unbind nulls first.
     */
    private View viewAvatarSelect;

    private View viewAvatar;

    private View viewSexSelect;

    private View viewSex;

    private View viewBirthdaySelect;

    private View viewBirthday;

    private View viewCitySelect;

    private View viewCity;

    private View viewWorkTimeSelect;

    private View viewWorkTime;

    private View viewTrainSelect;

    private View viewTrain;

    private View viewIdentitySelect;

    private View viewIdentity;

    private View viewTitleSelect;

    private View viewTitle;

    private View viewMarriageSelect;

    private View viewMarriage;

    /**
     * Set in the constructor and cleared as the last step of unbind; its null state is how unbind
     * detects a repeated call.
     */
    protected T target;

    /**
     * Every clickable view goes through the same steps: look it up, cast it into the page's field,
     * remember it locally, then attach a listener. The description strings name the field and
     * method and appear only in the error raised when a view is missing or of the wrong type; in
     * that case the constructor throws, and fields assigned before that point stay set.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      view = finder.findRequiredView(source, R.id.ll_avatar_select, "field 'mLinearLayoutAvatarSelect' and method 'onClick'");
      target.mLinearLayoutAvatarSelect = finder.castView(view, R.id.ll_avatar_select, "field 'mLinearLayoutAvatarSelect'");
      viewAvatarSelect = view;
      // DebouncingOnClickListener drops rapid repeat clicks before forwarding to doClick. The
      // listener captures the constructor's target parameter rather than the field, so only
      // removing the listener in unbind stops clicks from reaching the page.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      // The avatar image and the row around it both reach the same avatar menu, because the page's
      // onClick switches on the view id and groups the two ids together.
      view = finder.findRequiredView(source, R.id.iv_avatar, "field 'mNtBorderImageViewAvatar' and method 'onClick'");
      target.mNtBorderImageViewAvatar = finder.castView(view, R.id.iv_avatar, "field 'mNtBorderImageViewAvatar'");
      viewAvatar = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      // The name field gets no listener, so findRequiredViewAsType does the lookup and the cast in
      // one call and nothing is stored in the unbinder.
      target.mNTEditTextName = finder.findRequiredViewAsType(source, R.id.et_name, "field 'mNTEditTextName'", NTEditText.class);
      view = finder.findRequiredView(source, R.id.ll_sex_select, "field 'mLinearLayoutSexSelect' and method 'onClick'");
      target.mLinearLayoutSexSelect = finder.castView(view, R.id.ll_sex_select, "field 'mLinearLayoutSexSelect'");
      viewSexSelect = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.et_sex, "field 'mNTEditTextSex' and method 'onClick'");
      target.mNTEditTextSex = finder.castView(view, R.id.et_sex, "field 'mNTEditTextSex'");
      viewSex = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_birthday_select, "field 'mLinearLayoutBirthdaySelect' and method 'onClick'");
      target.mLinearLayoutBirthdaySelect = finder.castView(view, R.id.ll_birthday_select, "field 'mLinearLayoutBirthdaySelect'");
      viewBirthdaySelect = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.et_birthday, "field 'mNTEditTextBirthday' and method 'onClick'");
      target.mNTEditTextBirthday = finder.castView(view, R.id.et_birthday, "field 'mNTEditTextBirthday'");
      viewBirthday = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      // Phone and mail are plain inputs like the name field and are bound without listeners.
      target.mNTEditTextPhone = finder.findRequiredViewAsType(source, R.id.et_phone, "field 'mNTEditTextPhone'", NTEditText.class);
      target.mNTEditTextMail = finder.findRequiredViewAsType(source, R.id.et_mail, "field 'mNTEditTextMail'", NTEditText.class);
      view = finder.findRequiredView(source, R.id.ll_city_select, "field 'mLinearLayoutCitySelect' and method 'onClick'");
      target.mLinearLayoutCitySelect = finder.castView(view, R.id.ll_city_select, "field 'mLinearLayoutCitySelect'");
      viewCitySelect = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.et_city, "field 'mNTEditTextCity' and method 'onClick'");
      target.mNTEditTextCity = finder.castView(view, R.id.et_city, "field 'mNTEditTextCity'");
      viewCity = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_work_time_select, "field 'mLinearLayoutWorkTimeSelect' and method 'onClick'");
      target.mLinearLayoutWorkTimeSelect = finder.castView(view, R.id.ll_work_time_select, "field 'mLinearLayoutWorkTimeSelect'");
      viewWorkTimeSelect = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.et_work_time, "field 'mNTEditTextWorkTime' and method 'onClick'");
      target.mNTEditTextWorkTime = finder.castView(view, R.id.et_work_time, "field 'mNTEditTextWorkTime'");
      viewWorkTime = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_train_select, "field 'mLinearLayoutTrainSelect' and method 'onClick'");
      target.mLinearLayoutTrainSelect = finder.castView(view, R.id.ll_train_select, "field 'mLinearLayoutTrainSelect'");
      viewTrainSelect = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.et_train, "field 'mNTEditTextWorkTrain' and method 'onClick'");
      target.mNTEditTextWorkTrain = finder.castView(view, R.id.et_train, "field 'mNTEditTextWorkTrain'");
      viewTrain = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_identity_select, "field 'mLinearLayoutIdentitySelect' and method 'onClick'");
      target.mLinearLayoutIdentitySelect = finder.castView(view, R.id.ll_identity_select, "field 'mLinearLayoutIdentitySelect'");
      viewIdentitySelect = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.et_identity, "field 'mNTEditTextIdentity' and method 'onClick'");
      target.mNTEditTextIdentity = finder.castView(view, R.id.et_identity, "field 'mNTEditTextIdentity'");
      viewIdentity = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      // mLinearLayoutTitle is the outer row whose visibility the page toggles. Only its inner
      // select row and its text field take clicks, so the outer row is bound without a listener.
      target.mLinearLayoutTitle = finder.findRequiredViewAsType(source, R.id.ll_title, "field 'mLinearLayoutTitle'", LinearLayout.class);
      view = finder.findRequiredView(source, R.id.ll_title_select, "field 'mLinearLayoutTitleSelect' and method 'onClick'");
      target.mLinearLayoutTitleSelect = finder.castView(view, R.id.ll_title_select, "field 'mLinearLayoutTitleSelect'");
      viewTitleSelect = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.et_title, "field 'mNTEditTextTitle' and method 'onClick'");
      target.mNTEditTextTitle = finder.castView(view, R.id.et_title, "field 'mNTEditTextTitle'");
      viewTitle = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      // Bound as a plain View, so no cast is needed; the page hides and shows it together with the
      // title row.
      target.mViewTitleLine = finder.findRequiredView(source, R.id.view_title_line, "field 'mViewTitleLine'");
      view = finder.findRequiredView(source, R.id.ll_marriage_select, "field 'mLinearLayoutMarriageSelect' and method 'onClick'");
      target.mLinearLayoutMarriageSelect = finder.castView(view, R.id.ll_marriage_select, "field 'mLinearLayoutMarriageSelect'");
      viewMarriageSelect = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.et_marriage, "field 'mNTEditTextMarriage' and method 'onClick'");
      target.mNTEditTextMarriage = finder.castView(view, R.id.et_marriage, "field 'mNTEditTextMarriage'");
      viewMarriage = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mLinearLayoutAvatarSelect = null;
      target.mNtBorderImageViewAvatar = null;
      target.mNTEditTextName = null;
      target.mLinearLayoutSexSelect = null;
      target.mNTEditTextSex = null;
      target.mLinearLayoutBirthdaySelect = null;
      target.mNTEditTextBirthday = null;
      target.mNTEditTextPhone = null;
      target.mNTEditTextMail = null;
      target.mLinearLayoutCitySelect = null;
      target.mNTEditTextCity = null;
      target.mLinearLayoutWorkTimeSelect = null;
      target.mNTEditTextWorkTime = null;
      target.mLinearLayoutTrainSelect = null;
      target.mNTEditTextWorkTrain = null;
      target.mLinearLayoutIdentitySelect = null;
      target.mNTEditTextIdentity = null;
      target.mLinearLayoutTitle = null;
      target.mLinearLayoutTitleSelect = null;
      target.mNTEditTextTitle = null;
      target.mViewTitleLine = null;
      target.mLinearLayoutMarriageSelect = null;
      target.mNTEditTextMarriage = null;

      // Each listener holds the page through its captured target, so detaching it removes that
      // reference from the view; the local field is then dropped as well.
      viewAvatarSelect.setOnClickListener(null);
      viewAvatarSelect = null;
      viewAvatar.setOnClickListener(null);
      viewAvatar = null;
      viewSexSelect.setOnClickListener(null);
      viewSexSelect = null;
      viewSex.setOnClickListener(null);
      viewSex = null;
      viewBirthdaySelect.setOnClickListener(null);
      viewBirthdaySelect = null;
      viewBirthday.setOnClickListener(null);
      viewBirthday = null;
      viewCitySelect.setOnClickListener(null);
      viewCitySelect = null;
      viewCity.setOnClickListener(null);
      viewCity = null;
      viewWorkTimeSelect.setOnClickListener(null);
      viewWorkTimeSelect = null;
      viewWorkTime.setOnClickListener(null);
      viewWorkTime = null;
      viewTrainSelect.setOnClickListener(null);
      viewTrainSelect = null;
      viewTrain.setOnClickListener(null);
      viewTrain = null;
      viewIdentitySelect.setOnClickListener(null);
      viewIdentitySelect = null;
      viewIdentity.setOnClickListener(null);
      viewIdentity = null;
      viewTitleSelect.setOnClickListener(null);
      viewTitleSelect = null;
      viewTitle.setOnClickListener(null);
      viewTitle = null;
      viewMarriageSelect.setOnClickListener(null);
      viewMarriageSelect = null;
      viewMarriage.setOnClickListener(null);
      viewMarriage = null;

      this.target = null;
    }
  }
}
