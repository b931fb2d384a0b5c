/*
 * Wires an NTDaySignItemView to its inflated layout. bind returns an unbinder whose constructor
 * looks each view up by id, casts it into the target's field, and sets click listeners on the
 * share icon, praise row and down icon that all call target.onClick. The three clickable views are
 * also kept in this object so unbind can detach their listeners after nulling every field. Binding
 * must happen before the item view touches its fields, and unbind may run only once, because a
 * second call throws.
 */
package uilib.components.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.view.TextViewVertical;

import uilib.components.NTTextView;

public class NTDaySignItemView$$ViewBinder<T extends NTDaySignItemView> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // Each bind call creates a fresh unbinder tied to this target and source.
    return new ViewUnbinder<>(target, finder, source);
  }

  public static class ViewUnbinder<T extends NTDaySignItemView> implements Unbinder {
    protected T target;

    /**
     * Clickable views kept only so unbind can remove their listeners; the target's own fields are
     * nulled separately.
     */
    private View shareView;

    private View praiseView;

    private View downView;

    protected ViewUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each required lookup throws with the quoted field description when the id is absent, so a
      // layout that drops one of these ids fails at bind time rather than later.
      target.tvLunarShare = finder.findRequiredViewAsType(source, R.id.tv_lunar_share, "field 'tvLunarShare'", NTTextView.class);
      target.tvContentShare = finder.findRequiredViewAsType(source, R.id.tv_content_share, "field 'tvContentShare'", TextViewVertical.class);
      target.tvTitleShare = finder.findRequiredViewAsType(source, R.id.tv_title_share, "field 'tvTitleShare'", NTTextView.class);
      target.tvAuthorShare = finder.findRequiredViewAsType(source, R.id.tv_author_share, "field 'tvAuthorShare'", NTTextView.class);
      target.tvTimeShare = finder.findRequiredViewAsType(source, R.id.tv_time_share, "field 'tvTimeShare'", NTTextView.class);
      target.llDaySignShare = finder.findRequiredViewAsType(source, R.id.ll_day_sign_share, "field 'llDaySignShare'", LinearLayout.class);
      target.tvLunar = finder.findRequiredViewAsType(source, R.id.tv_lunar, "field 'tvLunar'", NTTextView.class);
      target.tvContent = finder.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextViewVertical.class);
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", NTTextView.class);
      target.tvAuthor = finder.findRequiredViewAsType(source, R.id.tv_author, "field 'tvAuthor'", NTTextView.class);
      target.tvTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", NTTextView.class);
      // Clickable views are first fetched as plain views so the same reference can be cast into
      // the field and also kept for unbind.
      view = finder.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onClick'");
      target.ivShare = (ImageView) finder.castView(view, R.id.iv_share, "field 'ivShare'");
      shareView = view;
      // The debouncing listener ignores taps that arrive before the main thread re-enables it
      // after the previous tap, so a fast double tap calls onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
      target.tvPraise = finder.findRequiredViewAsType(source, R.id.tv_praise, "field 'tvPraise'", NTTextView.class);
      view = finder.findRequiredView(source, R.id.ll_praise, "field 'llPraise' and method 'onClick'");
      target.llPraise = (LinearLayout) finder.castView(view, R.id.ll_praise, "field 'llPraise'");
      praiseView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.iv_down, "field 'ivDown' and method 'onClick'");
      target.ivDown = (ImageView) finder.castView(view, R.id.iv_down, "field 'ivDown'");
      downView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
      target.ivPraise = finder.findRequiredViewAsType(source, R.id.iv_praise, "field 'ivPraise'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target marks bindings as already cleared, so a second unbind is rejected with an
      // exception rather than silently ignored.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvLunarShare = null;
      target.tvContentShare = null;
      target.tvTitleShare = null;
      target.tvAuthorShare = null;
      target.tvTimeShare = null;
      target.llDaySignShare = null;
      target.tvLunar = null;
      target.tvContent = null;
      target.tvTitle = null;
      target.tvAuthor = null;
      target.tvTime = null;
      target.ivShare = null;
      target.tvPraise = null;
      target.llPraise = null;
      target.ivDown = null;
      target.ivPraise = null;

      // Listeners are removed before the references are dropped, so the views stop calling back
      // into the target.
      shareView.setOnClickListener(null);
      shareView = null;
      praiseView.setOnClickListener(null);
      praiseView = null;
      downView.setOnClickListener(null);
      downView = null;

      this.target = null;
    }
  }
}
