/*
 * Connects the view fields of OrderColumnCollageHeadView to views looked up by resource id, and
 * later disconnects them. bind does no lookups itself: it builds an InnerUnbinder, and that
 * constructor finds every required view in the source and assigns it to the matching field of the
 * target. The returned Unbinder's unbind sets each of those fields back to null and drops its
 * reference to the target, so a second unbind fails. Because every lookup runs at bind time, the
 * source must already contain the inflated layout with these ids.
 */
package uilib.components.model;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTTextView;

public class OrderColumnCollageHeadView$$ViewBinder<T extends uilib.components.model.OrderColumnCollageHeadView>
  implements ViewBinder<T>
{
  @Override
  public Unbinder bind(Finder finder, final T target, Object source)
  {
    // The target is fully bound by the time this returns, because the lookups happen inside the
    // InnerUnbinder constructor; the caller keeps the result so it can undo the binding later.
    return new OrderColumnCollageHeadView$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }
  
  public static class InnerUnbinder<T extends uilib.components.model.OrderColumnCollageHeadView>
    implements Unbinder
  {
    /**
     * Non-null from construction until unbind runs; unbind treats null here as the sign that the
     * bindings were already cleared.
     */
    protected T target;
    
    protected InnerUnbinder(T target, Finder finder, Object source)
    {
      this.target = target;
      
      // findRequiredViewAsType throws if the id is missing from the source or the view is not of
      // the given class, and the quoted field text appears in that error message. A failure
      // part-way through leaves the fields assigned before it in place.
      target.mLinearLayoutOrderColumn = finder.findRequiredViewAsType(source, R.id.ll_order_column, "field 'mLinearLayoutOrderColumn'", LinearLayout.class);
      target.mImageViewImg = finder.findRequiredViewAsType(source, R.id.iv_img, "field 'mImageViewImg'", ImageView.class);
      target.mImageViewNew = finder.findRequiredViewAsType(source, R.id.iv_new, "field 'mImageViewNew'", ImageView.class);
      target.mTextViewOrderNum = finder.findRequiredViewAsType(source, R.id.tv_order_num, "field 'mTextViewOrderNum'", TextView.class);
      target.mTextViewTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTextViewTitle'", TextView.class);
      target.mTextViewAuthor = finder.findRequiredViewAsType(source, R.id.tv_author, "field 'mTextViewAuthor'", TextView.class);
      target.mTextViewNew = finder.findRequiredViewAsType(source, R.id.tv_new, "field 'mTextViewNew'", TextView.class);
      target.mTextViewPrice = finder.findRequiredViewAsType(source, R.id.tv_price, "field 'mTextViewPrice'", TextView.class);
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
    
    @Override
    public void unbind()
    {
      T target = this.target;
      if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }
      // Every field assigned in the constructor is cleared here, so the two lists must change
      // together when a binding is added or removed.
      target.mLinearLayoutOrderColumn = null;
      target.mImageViewImg = null;
      target.mImageViewNew = null;
      target.mTextViewOrderNum = null;
      target.mTextViewTitle = null;
      target.mTextViewAuthor = null;
      target.mTextViewNew = null;
      target.mTextViewPrice = null;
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
      
      // The reference is cleared last, so a repeated unbind reaches the IllegalStateException
      // above instead of nulling the fields a second time.
      this.target = null;
    }
  }
}
