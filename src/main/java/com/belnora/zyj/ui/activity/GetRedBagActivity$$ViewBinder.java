/*
 * Connects the annotated fields of GetRedBagActivity to views found in the given source. Binding
 * does all the work in its constructor. It looks up fifteen views, casts each to its field's type
 * and stores it on the target. Six of them also get a debouncing click listener that forwards to
 * target.onClick. The Binding keeps its own reference to those six, so unbind can later detach
 * their listeners, null every field and mark itself cleared.
 */
package com.belnora.zyj.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTTextView;
import uilib.components.NtBorderImageView;

public class GetRedBagActivity$$ViewBinder<T extends GetRedBagActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The returned Binding is the only handle that can undo this work, so the caller must keep it
    // and call unbind once.
    return new Binding<>(target, finder, source);
  }

  public static class Binding<T extends GetRedBagActivity> implements Unbinder {
    /**
     * Non-null while bound. unbind clears it, and a second unbind finds it null and throws.
     */
    protected T target;

    /**
     * These six references exist only so unbind can remove the click listeners. They mirror the
     * six clickable fields set on the target.
     */
    private View viewDetailView;

    private View tvMoreView;

    private View ivCloseView;

    private View tvShareView;

    private View viewRootView;

    private View viewRedbagView;

    protected Binding(final T target, Finder finder, Object source) {
      this.target = target;

      // Reused for each clickable view, because those need both the raw view (for the listener)
      // and the cast field.
      View view;
      target.ivAvatar = finder.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", NtBorderImageView.class);
      target.tvCount = finder.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
      target.tvStatus = finder.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
      target.tvDetail = finder.findRequiredViewAsType(source, R.id.tv_detail, "field 'tvDetail'", TextView.class);
      // The description string only feeds the error raised when the id is missing from the layout.
      // A missing required view aborts binding here, before any later field is set.
      view = finder.findRequiredView(source, R.id.view_detail, "field 'viewDetail' and method 'onClick'");
      target.viewDetail = finder.castView(view, R.id.view_detail, "field 'viewDetail'");
      viewDetailView = view;
      // The listener holds the final target. It stays attached until unbind clears it, so the
      // activity stays reachable from the view until then. Rapid repeat taps are filtered before
      // onClick.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      // Same pattern as viewDetail. All six clickable views share the target's single onClick,
      // which tells them apart by id.
      view = finder.findRequiredView(source, R.id.tv_more, "field 'tvMore' and method 'onClick'");
      target.tvMore = finder.castView(view, R.id.tv_more, "field 'tvMore'");
      tvMoreView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClick'");
      target.ivClose = finder.castView(view, R.id.iv_close, "field 'ivClose'");
      ivCloseView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_share, "field 'tvShare' and method 'onClick'");
      target.tvShare = finder.castView(view, R.id.tv_share, "field 'tvShare'");
      tvShareView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.view_root, "field 'viewRoot' and method 'onClick'");
      target.viewRoot = finder.castView(view, R.id.view_root, "field 'viewRoot'");
      viewRootView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      // The share card views get fields only and no listener, so findRequiredViewAsType is used in
      // a single step.
      target.ivAvatarShare = finder.findRequiredViewAsType(source, R.id.iv_avatar_share, "field 'ivAvatarShare'", NtBorderImageView.class);
      target.tvNameShare = finder.findRequiredViewAsType(source, R.id.tv_name_share, "field 'tvNameShare'", NTTextView.class);
      target.tvCountShare = finder.findRequiredViewAsType(source, R.id.tv_count_share, "field 'tvCountShare'", TextView.class);
      target.ivQrcodeShare = finder.findRequiredViewAsType(source, R.id.iv_qrcode_share, "field 'ivQrcodeShare'", NtBorderImageView.class);
      target.viewShare = finder.findRequiredViewAsType(source, R.id.view_share, "field 'viewShare'", RelativeLayout.class);
      view = finder.findRequiredView(source, R.id.view_redbag, "field 'viewRedbag' and method 'onClick'");
      target.viewRedbag = finder.castView(view, R.id.view_redbag, "field 'viewRedbag'");
      viewRedbagView = view;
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
      // Calling unbind twice is rejected instead of being silently ignored.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Every bound field is nulled, so the activity no longer refers to any view after unbinding.
      target.ivAvatar = null;
      target.tvCount = null;
      target.tvStatus = null;
      target.tvDetail = null;
      target.viewDetail = null;
      target.tvMore = null;
      target.ivClose = null;
      target.tvShare = null;
      target.viewRoot = null;
      target.ivAvatarShare = null;
      target.tvNameShare = null;
      target.tvCountShare = null;
      target.ivQrcodeShare = null;
      target.viewShare = null;
      target.viewRedbag = null;

      // Listeners are removed before the references are dropped. Otherwise the views would still
      // reach the target through the listeners.
      viewDetailView.setOnClickListener(null);
      viewDetailView = null;
      tvMoreView.setOnClickListener(null);
      tvMoreView = null;
      ivCloseView.setOnClickListener(null);
      ivCloseView = null;
      tvShareView.setOnClickListener(null);
      tvShareView = null;
      viewRootView.setOnClickListener(null);
      viewRootView = null;
      viewRedbagView.setOnClickListener(null);
      viewRedbagView = null;

      // Cleared last, so a later unbind call hits the check above.
      this.target = null;
    }
  }
}
