/*
 * Binds the views of a SendBagPage. bind hands the target and source to SendBagPageBinding, whose
 * constructor looks up each listed view by id and stores it in the page's fields. It also routes
 * clicks on the send button and the type toggle to the page's onClick. unbind reverses all of this
 * and may run only once, because the binding drops its target after the first call.
 */
package com.belnora.zyj.ui.page;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

public class SendBagPage$$ViewBinder<T extends SendBagPage> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new SendBagPageBinding<>(target, finder, source);
  }

  public static class SendBagPageBinding<T extends SendBagPage> implements Unbinder {
    protected T target;

    /**
     * The views that got click listeners are kept here, apart from the target's fields, so that
     * unbind can still detach their listeners after those fields are nulled.
     */
    private View btSendView;

    private View tvTypeView;

    protected SendBagPageBinding(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.etCount = finder.findRequiredViewAsType(source, R.id.et_count, "field 'etCount'", EditText.class);
      target.etNum = finder.findRequiredViewAsType(source, R.id.et_num, "field 'etNum'", EditText.class);
      target.etDescribe = finder.findRequiredViewAsType(source, R.id.et_describe, "field 'etDescribe'", EditText.class);
      target.tvCount = finder.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
      // findRequiredView fails when the id is absent from the source, so a layout lacking any of
      // these ids stops binding here rather than leaving a null field on the page.
      view = finder.findRequiredView(source, R.id.bt_send, "field 'btSend' and method 'onClick'");
      target.btSend = (Button) finder.castView(view, R.id.bt_send, "field 'btSend'");
      btSendView = view;
      // The debouncing listener drops clicks that arrive in quick succession, which keeps one fast
      // double tap on the send button from reaching onClick twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_type, "field 'tvType' and method 'onClick'");
      target.tvType = (TextView) finder.castView(view, R.id.tv_type, "field 'tvType'");
      tvTypeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.ivPing = finder.findRequiredViewAsType(source, R.id.iv_ping, "field 'ivPing'", ImageView.class);
      target.tvTypeDes = finder.findRequiredViewAsType(source, R.id.tv_type_des, "field 'tvTypeDes'", TextView.class);
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
      target.tvBottomHint = finder.findRequiredViewAsType(source, R.id.tv_bottom_hint, "field 'tvBottomHint'", TextView.class);
      target.rootView = finder.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so a second call throws instead of silently
      // passing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.etCount = null;
      target.etNum = null;
      target.etDescribe = null;
      target.tvCount = null;
      target.btSend = null;
      target.tvType = null;
      target.ivPing = null;
      target.tvTypeDes = null;
      target.tvTitle = null;
      target.tvBottomHint = null;
      target.rootView = null;

      btSendView.setOnClickListener(null);
      btSendView = null;
      tvTypeView.setOnClickListener(null);
      tvTypeView = null;

      this.target = null;
    }
  }
}
