/*
 * Binds the views of NTGetRedBagDialog to its fields and routes four clickable views to its
 * onClick. bind creates a Binding, whose constructor looks up each required view in source, casts
 * it to the field's type and, for the clickable ones, installs a debouncing click listener. unbind
 * undoes this in one pass and may be called only once per Binding.
 */
package uilib.components;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

public class NTGetRedBagDialog$$ViewBinder<T extends NTGetRedBagDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new Binding<>(target, finder, source);
  }

  /**
   * Holds the target plus the four views that got listeners, so unbind can detach those listeners
   * after the target's fields are cleared.
   */
  public static class Binding<T extends NTGetRedBagDialog> implements Unbinder {
    protected T target;

    private View viewDetailView;

    private View tvMoreView;

    private View ivCloseView;

    private View tvShareView;

    protected Binding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredViewAsType fails with the quoted description if the id is absent from the
      // layout, so every bound view must exist in the inflated dialog layout.
      target.ivAvatar = finder.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", NtBorderImageView.class);
      target.tvCount = finder.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
      target.tvStatus = finder.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
      target.tvDetail = finder.findRequiredViewAsType(source, R.id.tv_detail, "field 'tvDetail'", TextView.class);
      // Clickable views are fetched untyped first, so the same View can be kept for unbind and
      // cast separately for the field.
      view = finder.findRequiredView(source, R.id.view_detail, "field 'viewDetail' and method 'onClick'");
      target.viewDetail = (RelativeLayout) finder.castView(view, R.id.view_detail, "field 'viewDetail'");
      viewDetailView = view;
      // ButterKnife's DebouncingOnClickListener drops a tap that comes before the previous one has
      // been handled, so quick double taps do not run onClick twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_more, "field 'tvMore' and method 'onClick'");
      target.tvMore = (TextView) finder.castView(view, R.id.tv_more, "field 'tvMore'");
      tvMoreView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClick'");
      target.ivClose = (ImageView) finder.castView(view, R.id.iv_close, "field 'ivClose'");
      ivCloseView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_share, "field 'tvShare' and method 'onClick'");
      target.tvShare = (TextView) finder.castView(view, R.id.tv_share, "field 'tvShare'");
      tvShareView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.viewShare = finder.findRequiredViewAsType(source, R.id.view_share, "field 'viewShare'", LinearLayout.class);
      target.viewMore = finder.findRequiredViewAsType(source, R.id.view_more, "field 'viewMore'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Guards against a second unbind; this.target is cleared last, so any repeat call lands
      // here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ivAvatar = null;
      target.tvCount = null;
      target.tvStatus = null;
      target.tvDetail = null;
      target.viewDetail = null;
      target.tvMore = null;
      target.ivClose = null;
      target.tvShare = null;
      target.viewShare = null;
      target.viewMore = null;

      // Listeners are removed so the views no longer reference the anonymous listeners, which
      // capture the dialog.
      viewDetailView.setOnClickListener(null);
      viewDetailView = null;
      tvMoreView.setOnClickListener(null);
      tvMoreView = null;
      ivCloseView.setOnClickListener(null);
      ivCloseView = null;
      tvShareView.setOnClickListener(null);
      tvShareView = null;

      this.target = null;
    }
  }
}
