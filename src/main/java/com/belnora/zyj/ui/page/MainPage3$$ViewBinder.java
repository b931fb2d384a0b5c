/*
 * Binds the views of a MainPage3 layout to the page's fields and wires the centre add button to
 * its click handler. bind builds a PageUnbinder, whose constructor looks up every required view by
 * id in the source right away, checks its type and stores it on the target. The add button gets a
 * debouncing listener that calls target.onClick. unbind clears the same fields and removes that
 * listener, and it can run only once per bind.
 */
package com.belnora.zyj.ui.page;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

public class MainPage3$$ViewBinder<T extends MainPage3> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Each bind call makes a new unbinder. All lookups happen in its constructor, so a missing id
    // or a view of the wrong type fails at bind time rather than at first use.
    return new PageUnbinder<>(target, finder, source);
  }

  public static class PageUnbinder<T extends MainPage3> implements Unbinder {
    protected T target;

    /**
     * Kept only so that unbind can remove the click listener it installed. The target's own tabAdd
     * field is cleared separately.
     */
    private View tabAddView;

    protected PageUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.tabHomeIcon = finder.findRequiredViewAsType(source, R.id.tab_home_icon, "field 'tabHomeIcon'", ImageView.class);
      target.tabHomeTitle = finder.findRequiredViewAsType(source, R.id.tab_home_title, "field 'tabHomeTitle'", TextView.class);
      target.tabCommunity = finder.findRequiredViewAsType(source, R.id.tab_community, "field 'tabCommunity'", RelativeLayout.class);
      target.tabDynamicIcon = finder.findRequiredViewAsType(source, R.id.tab_dynamic_icon, "field 'tabDynamicIcon'", ImageView.class);
      target.tabDynamicTitle = finder.findRequiredViewAsType(source, R.id.tab_dynamic_title, "field 'tabDynamicTitle'", TextView.class);
      target.updateTipDynamic = finder.findRequiredViewAsType(source, R.id.update_tip_dynamic, "field 'updateTipDynamic'", ImageView.class);
      target.tabDynamic = finder.findRequiredViewAsType(source, R.id.tab_dynamic, "field 'tabDynamic'", RelativeLayout.class);
      target.tabAddIcon = finder.findRequiredViewAsType(source, R.id.tab_add_icon, "field 'tabAddIcon'", ImageView.class);
      // Uses findRequiredView and then castView, not findRequiredViewAsType, because the raw view
      // is also needed to attach the listener. The description names both the field and the
      // method, so a missing-view error points at both.
      view = finder.findRequiredView(source, R.id.tab_add, "field 'tabAdd' and method 'onClick'");
      target.tabAdd = (RelativeLayout) finder.castView(view, R.id.tab_add, "field 'tabAdd'");
      tabAddView = view;
      // DebouncingOnClickListener drops taps that come in quick succession, so one burst of taps
      // runs target.onClick once instead of several times.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick();
        }
      });
      target.tabWorkIcon = finder.findRequiredViewAsType(source, R.id.tab_work_icon, "field 'tabWorkIcon'", ImageView.class);
      target.tabWorkTitle = finder.findRequiredViewAsType(source, R.id.tab_work_title, "field 'tabWorkTitle'", TextView.class);
      target.updateTipChat = finder.findRequiredViewAsType(source, R.id.update_tip_chat, "field 'updateTipChat'", ImageView.class);
      target.updateTipWork = finder.findRequiredViewAsType(source, R.id.update_tip_work, "field 'updateTipWork'", ImageView.class);
      target.tabWork = finder.findRequiredViewAsType(source, R.id.tab_work, "field 'tabWork'", RelativeLayout.class);
      target.tabMeIcon = finder.findRequiredViewAsType(source, R.id.tab_me_icon, "field 'tabMeIcon'", ImageView.class);
      target.tabMeTitle = finder.findRequiredViewAsType(source, R.id.tab_me_title, "field 'tabMeTitle'", TextView.class);
      target.updateTipMe = finder.findRequiredViewAsType(source, R.id.update_tip_me, "field 'updateTipMe'", ImageView.class);
      target.tabMe = finder.findRequiredViewAsType(source, R.id.tab_me, "field 'tabMe'", RelativeLayout.class);
      target.mainTab = finder.findRequiredViewAsType(source, R.id.main_tab, "field 'mainTab'", LinearLayout.class);
      target.flContent = finder.findRequiredViewAsType(source, R.id.fl_content, "field 'flContent'", FrameLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second call finds target already null and throws IllegalStateException, so callers must
      // unbind at most once per bind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tabHomeIcon = null;
      target.tabHomeTitle = null;
      target.tabCommunity = null;
      target.tabDynamicIcon = null;
      target.tabDynamicTitle = null;
      target.updateTipDynamic = null;
      target.tabDynamic = null;
      target.tabAddIcon = null;
      target.tabAdd = null;
      target.tabWorkIcon = null;
      target.tabWorkTitle = null;
      target.updateTipChat = null;
      target.updateTipWork = null;
      target.tabWork = null;
      target.tabMeIcon = null;
      target.tabMeTitle = null;
      target.updateTipMe = null;
      target.tabMe = null;
      target.mainTab = null;
      target.flContent = null;

      // Removing the listener drops the view's reference to the anonymous listener, which captures
      // the target page.
      tabAddView.setOnClickListener(null);
      tabAddView = null;

      // Cleared last, so the null check at the top marks this unbinder as used up.
      this.target = null;
    }
  }
}
