/*
 * Connects each annotated view field of a SignUpCollageHeadView to the view with the matching id
 * under a given source view, and later releases those references. bind hands back a ViewBinding
 * whose constructor performs every lookup and assignment at once. That object's unbind nulls the
 * same 23 fields and then drops its target, so each binding can be undone only once.
 */
package uilib.components.model;

import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

/**
 * bind does no lookups itself; the returned Unbinder is the handle a caller keeps in order to
 * release the views later.
 */
public class SignUpCollageHeadView$$ViewBinder<T extends SignUpCollageHeadView> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // Any lookup failure surfaces from this constructor call, so bind either returns a fully
    // working binding or throws.
    return new ViewBinding<>(target, finder, source);
  }

  public static class ViewBinding<T extends SignUpCollageHeadView> implements Unbinder {
    /**
     * Non-null while the binding is live; unbind sets it to null, which is how a second unbind is
     * detected.
     */
    protected T target;

    /**
     * source is the view under which ids are resolved, not the target itself; in this program it
     * is the inflated layout passed in initView.
     */
    protected ViewBinding(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType throws when no view has the id or the view is not of the given
      // class, and uses the quoted field description in that error, so a layout change that drops
      // or retypes a view breaks here.
      target.mLinearLayoutTopic = finder.findRequiredViewAsType(source, R.id.ll_topic, "field 'mLinearLayoutTopic'", LinearLayout.class);
      target.mNtBorderImageViewCover = finder.findRequiredViewAsType(source, R.id.iv_cover, "field 'mNtBorderImageViewCover'", NtBorderImageView.class);
      target.mImageViewCategory = finder.findRequiredViewAsType(source, R.id.iv_category, "field 'mImageViewCategory'", ImageView.class);
      target.mImageViewFinished = finder.findRequiredViewAsType(source, R.id.iv_finished, "field 'mImageViewFinished'", ImageView.class);
      target.mNTTextViewTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mNTTextViewTitle'", NTTextView.class);
      target.mNTTextViewTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'mNTTextViewTime'", NTTextView.class);
      target.mNTTextViewAddress = finder.findRequiredViewAsType(source, R.id.tv_address, "field 'mNTTextViewAddress'", NTTextView.class);
      target.mNTTextViewEarn = finder.findRequiredViewAsType(source, R.id.tv_earn, "field 'mNTTextViewEarn'", NTTextView.class);
      target.mNTTextViewEarnValue = finder.findRequiredViewAsType(source, R.id.tv_earn_value, "field 'mNTTextViewEarnValue'", NTTextView.class);
      target.mNTTextViewFee = finder.findRequiredViewAsType(source, R.id.tv_fee, "field 'mNTTextViewFee'", NTTextView.class);
      target.mLinearLayoutCollageSucc = finder.findRequiredViewAsType(source, R.id.ll_collage_succ, "field 'mLinearLayoutCollageSucc'", LinearLayout.class);
      target.mNTTextViewCollageTime = finder.findRequiredViewAsType(source, R.id.tv_collage_time, "field 'mNTTextViewCollageTime'", NTTextView.class);
      target.mLinearLayoutCollageIng = finder.findRequiredViewAsType(source, R.id.ll_collage_ing, "field 'mLinearLayoutCollageIng'", LinearLayout.class);
      target.mNTTextViewDay = finder.findRequiredViewAsType(source, R.id.tv_day, "field 'mNTTextViewDay'", NTTextView.class);
      target.mNTTextViewHour = finder.findRequiredViewAsType(source, R.id.tv_hour, "field 'mNTTextViewHour'", NTTextView.class);
      target.mNTTextViewMinute = finder.findRequiredViewAsType(source, R.id.tv_minute, "field 'mNTTextViewMinute'", NTTextView.class);
      target.mNTTextViewSecond = finder.findRequiredViewAsType(source, R.id.tv_second, "field 'mNTTextViewSecond'", NTTextView.class);
      target.mLinearLayoutFewPeople = finder.findRequiredViewAsType(source, R.id.ll_few_people, "field 'mLinearLayoutFewPeople'", LinearLayout.class);
      target.mNTTextViewFewPeople = finder.findRequiredViewAsType(source, R.id.tv_few_people, "field 'mNTTextViewFewPeople'", NTTextView.class);
      target.mLinearLayoutCollageFail = finder.findRequiredViewAsType(source, R.id.ll_collage_fail, "field 'mLinearLayoutCollageFail'", LinearLayout.class);
      target.mNTTextViewJoinCollage = finder.findRequiredViewAsType(source, R.id.tv_join_collage, "field 'mNTTextViewJoinCollage'", NTTextView.class);
      target.mNTTextViewCollageNum = finder.findRequiredViewAsType(source, R.id.tv_collage_num, "field 'mNTTextViewCollageNum'", NTTextView.class);
      target.mLinearLayoutGuide = finder.findRequiredViewAsType(source, R.id.ll_guide, "field 'mLinearLayoutGuide'", LinearLayout.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // Guards against a double unbind, which would otherwise quietly clear fields a newer binding
      // may have set.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // This list must match the constructor's assignments one for one, or some view stays
      // referenced after unbinding.
      target.mLinearLayoutTopic = null;
      target.mNtBorderImageViewCover = null;
      target.mImageViewCategory = null;
      target.mImageViewFinished = null;
      target.mNTTextViewTitle = null;
      target.mNTTextViewTime = null;
      target.mNTTextViewAddress = null;
      target.mNTTextViewEarn = null;
      target.mNTTextViewEarnValue = null;
      target.mNTTextViewFee = null;
      target.mLinearLayoutCollageSucc = null;
      target.mNTTextViewCollageTime = null;
      target.mLinearLayoutCollageIng = null;
      target.mNTTextViewDay = null;
      target.mNTTextViewHour = null;
      target.mNTTextViewMinute = null;
      target.mNTTextViewSecond = null;
      target.mLinearLayoutFewPeople = null;
      target.mNTTextViewFewPeople = null;
      target.mLinearLayoutCollageFail = null;
      target.mNTTextViewJoinCollage = null;
      target.mNTTextViewCollageNum = null;
      target.mLinearLayoutGuide = null;

      // Cleared last, after the fields, so the guard above only trips once the whole release has
      // finished.
      this.target = null;
    }
  }
}
