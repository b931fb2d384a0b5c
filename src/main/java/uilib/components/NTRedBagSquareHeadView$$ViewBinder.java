/*
 * Binds the red-bag square head view's fields and its click handling to views found in a source.
 * bind creates a Binding, whose constructor looks up four required views by id and stores them on
 * the target. It also attaches debounced click listeners to the return and send views, and both
 * listeners forward to the target's onClick. unbind clears those fields, detaches the two
 * listeners and can succeed only once for each Binding.
 */
package uilib.components;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

public class NTRedBagSquareHeadView$$ViewBinder<T extends NTRedBagSquareHeadView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new Binding<>(target, finder, source);
  }

  public static class Binding<T extends NTRedBagSquareHeadView> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can remove the listeners it attached, because the matching target fields
     * are set to null first.
     */
    private View returnView;

    private View sendView;

    protected Binding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // This is a required lookup, so a missing id fails at bind time, and the quoted description
      // names the field and method in the error.
      view = finder.findRequiredView(source, R.id.iv_return, "field 'ivReturn' and method 'onClick'");
      target.ivReturn = finder.castView(view, R.id.iv_return, "field 'ivReturn'");
      returnView = view;
      // A debounced listener drops rapid repeat taps, so a double tap does not run target.onClick
      // twice in a row.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_send, "field 'tvSend' and method 'onClick'");
      target.tvSend = finder.castView(view, R.id.tv_send, "field 'tvSend'");
      sendView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick(clickedView);
        }
      });
      target.viewNull = finder.findRequiredViewAsType(source, R.id.view_null, "field 'viewNull'", LinearLayout.class);
      target.tvShare = finder.findRequiredViewAsType(source, R.id.tv_share, "field 'tvShare'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The constructor sets target, and the end of unbind clears it, so a second unbind call
      // throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ivReturn = null;
      target.tvSend = null;
      target.viewNull = null;
      target.tvShare = null;

      // Listeners are detached through the references saved in the constructor, because the
      // target's own fields are already null at this point.
      returnView.setOnClickListener(null);
      returnView = null;
      sendView.setOnClickListener(null);
      sendView = null;

      this.target = null;
    }
  }
}
