/*
 * Binds CoursePage's view fields and click handlers against a layout source, and later reverses
 * that binding. bind creates a ViewUnbinder whose constructor looks up each required view through
 * the Finder, assigns the typed fields on the target, and attaches debouncing click listeners that
 * all forward to the target's single onClick. The unbinder keeps its own references to the four
 * clickable views so unbind can detach their listeners after nulling the target's fields; unbind
 * may succeed only once per binding.
 */
package com.belnora.zyj.ui.page;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

import uilib.components.NTCourseHeaderView;
import uilib.components.NTTextView;
import uilib.pages.scrollablelayoutlib.RecipelTabViewGroup;
import uilib.pages.scrollablelayoutlib.ScrollableLayout;
import uilib.pages.scrollablelayoutlib.TTHomeViewPager;

/**
 * Each bind call returns a new ViewUnbinder, so every binding is cleared independently of the
 * others.
 */
public class CoursePage$$ViewBinder<T extends CoursePage> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new ViewUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and the clickable views for one binding; target becomes null in unbind, which
   * is how a second unbind is detected.
   */
  public static class ViewUnbinder<T extends CoursePage> implements Unbinder {
    protected T target;

    private View tryListenView;

    private View orderView;

    private View shareSellLayoutView;

    private View shareSellImageView;

    protected ViewUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredViewAsType fails when the id is absent or the view has another type, naming
      // the field in its message, so the layout must contain every bound id.
      target.mViewPager = finder.findRequiredViewAsType(source, R.id.sweep_view_pager, "field 'mViewPager'", TTHomeViewPager.class);
      target.mScrollLayout = finder.findRequiredViewAsType(source, R.id.scrollableLayout, "field 'mScrollLayout'", ScrollableLayout.class);
      target.mTabView = finder.findRequiredViewAsType(source, R.id.top_tab_view, "field 'mTabView'", RecipelTabViewGroup.class);
      target.mNTCourseHeaderView = finder.findRequiredViewAsType(source, R.id.course_header_view, "field 'mNTCourseHeaderView'", NTCourseHeaderView.class);
      target.mLinearLayoutBottom = finder.findRequiredViewAsType(source, R.id.ll_bottom, "field 'mLinearLayoutBottom'", LinearLayout.class);
      // This view is both a field and a click target, so it is looked up once, cast for the field,
      // and reused for the listener.
      view = finder.findRequiredView(source, R.id.tv_try_listen, "field 'mNTTextViewPreview' and method 'onClick'");
      target.mNTTextViewPreview = (NTTextView) finder.castView(view, R.id.tv_try_listen, "field 'mNTTextViewPreview'");
      // Kept here because unbind nulls the target's field but still needs this view to remove the
      // listener.
      tryListenView = view;
      // DebouncingOnClickListener ignores clicks that follow each other too quickly and passes the
      // rest to doClick.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_order, "field 'mNTTextViewOrder' and method 'onClick'");
      target.mNTTextViewOrder = (NTTextView) finder.castView(view, R.id.tv_order, "field 'mNTTextViewOrder'");
      orderView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
      // The share-sell layout and image have no field on the target; they are looked up only to
      // forward clicks.
      view = finder.findRequiredView(source, R.id.rl_share_sell, "method 'onClick'");
      shareSellLayoutView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.iv_share_sell, "method 'onClick'");
      shareSellImageView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.onClick(v);
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // Throwing makes a second unbind fail with a clear message instead of dereferencing the
      // already nulled views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mViewPager = null;
      target.mScrollLayout = null;
      target.mTabView = null;
      target.mNTCourseHeaderView = null;
      target.mLinearLayoutBottom = null;
      target.mNTTextViewPreview = null;
      target.mNTTextViewOrder = null;

      // Removing the listeners drops the anonymous classes' references to the target, so views
      // that outlive the page do not keep it reachable.
      tryListenView.setOnClickListener(null);
      tryListenView = null;
      orderView.setOnClickListener(null);
      orderView = null;
      shareSellLayoutView.setOnClickListener(null);
      shareSellLayoutView = null;
      shareSellImageView.setOnClickListener(null);
      shareSellImageView = null;

      // Nulled last so the check above sees this binding as cleared.
      this.target = null;
    }
  }
}
