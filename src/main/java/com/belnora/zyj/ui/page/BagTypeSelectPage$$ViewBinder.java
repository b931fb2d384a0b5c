/*
 * Wires BagTypeSelectPage's views by resource id. bind creates an unbinder whose constructor finds
 * each required view in source and casts it into the page's field. For five of those views it also
 * attaches a debouncing click listener that forwards to the page's single onClick. The unbinder
 * keeps its own references to the clickable views so that unbind can detach their listeners after
 * it nulls the page's fields. unbind works once; a second call finds target null and throws.
 */
package com.belnora.zyj.ui.page;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.belnora.zyj.R;

public class BagTypeSelectPage$$ViewBinder<T extends BagTypeSelectPage> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new BagTypeSelectPageUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and the five clickable views between bind and unbind; a null target marks the
   * bindings as already cleared.
   */
  public static class BagTypeSelectPageUnbinder<T extends BagTypeSelectPage> implements Unbinder {
    protected T target;

    private View ivReturnView;

    private View tvHistoryView;

    private View btnCommunityView;

    private View btnPatientView;

    private View viewAboutView;

    protected BagTypeSelectPageUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The lookup throws, quoting this description, if the bound view tree lacks the id, so every
      // id used here must exist in the page's layout.
      view = finder.findRequiredView(source, R.id.iv_return, "field 'ivReturn' and method 'onClick'");
      target.ivReturn = finder.castView(view, R.id.iv_return, "field 'ivReturn'");
      ivReturnView = view;
      // Every listener forwards to the same onClick, which tells the views apart by id; the
      // debouncing base class guards against rapid repeated taps.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_history, "field 'tvHistory' and method 'onClick'");
      target.tvHistory = finder.castView(view, R.id.tv_history, "field 'tvHistory'");
      tvHistoryView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
      // topView gets only a typed lookup and no listener, so the unbinder keeps no separate
      // reference for it.
      target.topView = finder.findRequiredViewAsType(source, R.id.top_view, "field 'topView'", RelativeLayout.class);
      view = finder.findRequiredView(source, R.id.btn_community, "field 'btnCommunity' and method 'onClick'");
      target.btnCommunity = finder.castView(view, R.id.btn_community, "field 'btnCommunity'");
      btnCommunityView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_patient, "field 'btnPatient' and method 'onClick'");
      target.btnPatient = finder.castView(view, R.id.btn_patient, "field 'btnPatient'");
      btnPatientView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
      view = finder.findRequiredView(source, R.id.view_about, "field 'viewAbout' and method 'onClick'");
      target.viewAbout = finder.castView(view, R.id.view_about, "field 'viewAbout'");
      viewAboutView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ivReturn = null;
      target.tvHistory = null;
      target.topView = null;
      target.btnCommunity = null;
      target.btnPatient = null;
      target.viewAbout = null;

      // Listeners are removed through the saved views rather than the page fields, because those
      // fields were nulled just above.
      ivReturnView.setOnClickListener(null);
      ivReturnView = null;
      tvHistoryView.setOnClickListener(null);
      tvHistoryView = null;
      btnCommunityView.setOnClickListener(null);
      btnCommunityView = null;
      btnPatientView.setOnClickListener(null);
      btnPatientView = null;
      viewAboutView.setOnClickListener(null);
      viewAboutView = null;

      // Clearing target last means any later unbind throws instead of touching views that are
      // already null.
      this.target = null;
    }
  }
}
