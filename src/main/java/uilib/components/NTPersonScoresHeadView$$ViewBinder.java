/*
 * Wires the head view's layout into its fields and click handling. bind creates a Binding that
 * looks up each required view in the source and casts it into the target's matching field. For the
 * five clickable views it also installs a debouncing listener that forwards to target.onClick. The
 * Binding keeps its own references to those five views so unbind can detach their listeners, then
 * clears every field it filled and drops the target. bind must come before unbind, and unbind can
 * run only once; a second call throws.
 */
package uilib.components;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

/**
 * Entry point the binding framework calls; all the work happens in the Binding constructor, and
 * the returned Unbinder is the handle for undoing it.
 */
public class NTPersonScoresHeadView$$ViewBinder<T extends NTPersonScoresHeadView> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new NTPersonScoresHeadView$$ViewBinder.Binding<>(target, finder, source);
  }

  public static class Binding<T extends NTPersonScoresHeadView> implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null here to detect a repeated call.
     */
    protected T target;

    /**
     * Kept apart from the target's field so unbind can still remove the listener after that field
     * has been nulled.
     */
    private View returnView;

    private View scoreRecordView;

    private View historySignView;

    private View welfareCenterView;

    private View exchangeGiftView;

    protected Binding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView throws with this description when the id is absent, so a layout missing
      // any of these ids stops binding instead of leaving a null field; the same view is then cast
      // into the field and given a listener.
      view = finder.findRequiredView(source, R.id.left_top_return, "field 'mImageViewReturn' and method 'onClick'");
      target.mImageViewReturn = finder.castView(view, R.id.left_top_return, "field 'mImageViewReturn'");
      returnView = view;
      // DebouncingOnClickListener filters rapid repeated clicks before doClick runs; every
      // clickable view routes to the same target.onClick, which switches on the view id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_score_record, "field 'mNTTextViewScoreRecord' and method 'onClick'");
      target.mNTTextViewScoreRecord = finder.castView(view, R.id.tv_score_record, "field 'mNTTextViewScoreRecord'");
      scoreRecordView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      // Views without a click handler go through findRequiredViewAsType, which finds and
      // type-checks in one step and keeps no extra reference.
      target.mNtBorderImageViewAvatar = finder.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mNtBorderImageViewAvatar'", NtBorderImageView.class);
      target.mNTTextViewScores = finder.findRequiredViewAsType(source, R.id.tv_scores, "field 'mNTTextViewScores'", NTTextView.class);
      target.mNTTextViewContinue = finder.findRequiredViewAsType(source, R.id.tv_continue, "field 'mNTTextViewContinue'", NTTextView.class);
      view = finder.findRequiredView(source, R.id.ll_history_sign, "field 'mLinearLayoutHistorySign' and method 'onClick'");
      target.mLinearLayoutHistorySign = finder.castView(view, R.id.ll_history_sign, "field 'mLinearLayoutHistorySign'");
      historySignView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.mNTDaySignView = finder.findRequiredViewAsType(source, R.id.daysignview, "field 'mNTDaySignView'", NTDaySignView.class);
      target.mLinearLayoutTask = finder.findRequiredViewAsType(source, R.id.ll_task, "field 'mLinearLayoutTask'", LinearLayout.class);
      view = finder.findRequiredView(source, R.id.rl_welfare_center, "field 'mRelativeLayoutWelfareCenter' and method 'onClick'");
      target.mRelativeLayoutWelfareCenter = finder.castView(view, R.id.rl_welfare_center, "field 'mRelativeLayoutWelfareCenter'");
      welfareCenterView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.mLinearLayoutCoupon = finder.findRequiredViewAsType(source, R.id.ll_coupon, "field 'mLinearLayoutCoupon'", LinearLayout.class);
      view = finder.findRequiredView(source, R.id.rl_exchange_gift, "field 'mRelativeLayoutExchangeGift' and method 'onClick'");
      target.mRelativeLayoutExchangeGift = finder.castView(view, R.id.rl_exchange_gift, "field 'mRelativeLayoutExchangeGift'");
      exchangeGiftView = view;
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
      // The target reference is the only record of whether binding is still active, so a second
      // unbind fails here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mImageViewReturn = null;
      target.mNTTextViewScoreRecord = null;
      target.mNtBorderImageViewAvatar = null;
      target.mNTTextViewScores = null;
      target.mNTTextViewContinue = null;
      target.mLinearLayoutHistorySign = null;
      target.mNTDaySignView = null;
      target.mLinearLayoutTask = null;
      target.mRelativeLayoutWelfareCenter = null;
      target.mLinearLayoutCoupon = null;
      target.mRelativeLayoutExchangeGift = null;

      // Listeners are removed through the Binding's own references, which remain valid even though
      // the target fields were nulled above.
      returnView.setOnClickListener(null);
      returnView = null;
      scoreRecordView.setOnClickListener(null);
      scoreRecordView = null;
      historySignView.setOnClickListener(null);
      historySignView = null;
      welfareCenterView.setOnClickListener(null);
      welfareCenterView = null;
      exchangeGiftView.setOnClickListener(null);
      exchangeGiftView = null;

      this.target = null;
    }
  }
}
