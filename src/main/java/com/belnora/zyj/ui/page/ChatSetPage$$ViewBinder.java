/*
 * Binds ChatSetPage's four views and routes their events back to the page. The two checkboxes
 * forward check changes to target.onCheckedChanged, and the clear-chat row forwards clicks to
 * target.onClick through a debouncing listener. The binder keeps its own references to these three
 * views so that unbind can detach their listeners after the page's fields have been nulled.
 */
package com.belnora.zyj.ui.page;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

public class ChatSetPage$$ViewBinder<T extends ChatSetPage> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new ChatSetPageUnbinder<>(target, finder, source);
  }

  public static class ChatSetPageUnbinder<T extends ChatSetPage> implements Unbinder {
    protected T target;

    /**
     * Kept apart from the page's field so unbind can still remove the listener after that field is
     * cleared.
     */
    private View topChatView;

    private View notReceiveView;

    private View clearChatView;

    protected ChatSetPageUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // The same local variable is reused for each lookup that also needs a listener attached.
      View view;
      target.mLinearLayoutMembers = finder.findRequiredViewAsType(source, R.id.ll_members, "field 'mLinearLayoutMembers'", LinearLayout.class);
      // Looked up as a plain view first, then cast, because the same view object also needs a
      // listener; the message names both the field and the method so a failed lookup reports both.
      view = finder.findRequiredView(source, R.id.cb_top_chat, "field 'mCheckBoxTopChat' and method 'onCheckedChanged'");
      target.mCheckBoxTopChat = finder.castView(view, R.id.cb_top_chat, "field 'mCheckBoxTopChat'");
      // The listener below captures the final target, so check changes keep calling into the page
      // until unbind removes the listener.
      topChatView = view;
      ((CompoundButton) view).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            target.onCheckedChanged(button, isChecked);
          }
        });
      // Both checkboxes forward to the same page method, which tells them apart by view id.
      view = finder.findRequiredView(source, R.id.cb_not_receive, "field 'mCheckBoxNotReceive' and method 'onCheckedChanged'");
      target.mCheckBoxNotReceive = finder.castView(view, R.id.cb_not_receive, "field 'mCheckBoxNotReceive'");
      notReceiveView = view;
      ((CompoundButton) view).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            target.onCheckedChanged(button, isChecked);
          }
        });
      view = finder.findRequiredView(source, R.id.rl_clear_chat, "field 'mRelativeLayoutClearChat' and method 'onClick'");
      target.mRelativeLayoutClearChat = finder.castView(view, R.id.rl_clear_chat, "field 'mRelativeLayoutClearChat'");
      clearChatView = view;
      // DebouncingOnClickListener drops extra clicks that arrive in quick succession before
      // passing one on to target.onClick.
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onClick(v);
          }
        });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind call throws here because the target was nulled at the end of the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mLinearLayoutMembers = null;
      target.mCheckBoxTopChat = null;
      target.mCheckBoxNotReceive = null;
      target.mRelativeLayoutClearChat = null;

      ((CompoundButton) topChatView).setOnCheckedChangeListener(null);
      // The listener was removed on the line above; the stored view reference is dropped only
      // afterwards, because it is the binder's last handle for detaching it.
      topChatView = null;
      ((CompoundButton) notReceiveView).setOnCheckedChangeListener(null);
      notReceiveView = null;
      // Detaches the click listener so the row no longer calls into the page once bindings are
      // cleared.
      clearChatView.setOnClickListener(null);
      clearChatView = null;

      this.target = null;
    }
  }
}
