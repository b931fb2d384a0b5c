/*
 * Binds BookingManagementPage's layout views to the page's fields and routes clicks on the two
 * year arrows and the take-number button to the page's onClick. bind creates a
 * BookingManagementPageBinding, whose constructor looks up every view in the source and assigns
 * it. The binding keeps the three clickable views so unbind can detach their listeners later.
 * unbind then nulls the page fields and its own references, and a second unbind call throws.
 */
package com.belnora.zyj.ui.page;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.necer.ncalendar.calendar.NCalendar;
import com.belnora.zyj.R;

import uilib.components.NTButton;
import uilib.components.NTTextView;

public class BookingManagementPage$$ViewBinder<T extends BookingManagementPage>
  implements ViewBinder<T>
{
  public Unbinder bind(Finder finder, T target, Object source)
  {
    return new BookingManagementPageBinding(target, finder, source);
  }
  
  public static class BookingManagementPageBinding<T extends BookingManagementPage>
    implements Unbinder
  {
    /**
     * The three clickable views are kept here only so unbind can remove their click listeners; the
     * other views need no such reference.
     */
    private View lastYearView;
    private View nextYearView;
    /**
     * The page being bound. It is null once unbind has run, which is how a repeated unbind is
     * detected.
     */
    protected T target;
    private View takeNumberView;
    
    /**
     * Every lookup uses the required-view form, so a missing id stops binding with an exception
     * instead of leaving a null field. Each clickable view is fetched once, stored in the page
     * field, kept in this binding, and given a listener.
     */
    protected BookingManagementPageBinding(T page, Finder finder, Object source)
    {
      this.target = page;
      page.mLinearLayoutYear = finder.findRequiredViewAsType(source, R.id.ll_year, "field 'mLinearLayoutYear'", LinearLayout.class);
      View view = finder.findRequiredView(source, R.id.iv_last_year, "field 'mImageViewLastYear' and method 'onClick'");
      page.mImageViewLastYear = ((ImageView)finder.castView(view, R.id.iv_last_year, "field 'mImageViewLastYear'"));
      this.lastYearView = view;
      // DebouncingOnClickListener filters rapid repeated clicks before doClick forwards the view
      // to the page's onClick. The page's onClick then tells the three views apart by id.
      view.setOnClickListener(new DebouncingOnClickListener()
      {
        public void doClick(View v)
        {
          target.onClick(v);
        }
      });
      page.mNTTextViewThisYear = finder.findRequiredViewAsType(source, R.id.tv_this_year, "field 'mNTTextViewThisYear'", NTTextView.class);
      view = finder.findRequiredView(source, R.id.iv_next_year, "field 'mImageViewNextYear' and method 'onClick'");
      page.mImageViewNextYear = ((ImageView)finder.castView(view, R.id.iv_next_year, "field 'mImageViewNextYear'"));
      this.nextYearView = view;
      view.setOnClickListener(new DebouncingOnClickListener()
      {
        public void doClick(View v)
        {
          target.onClick(v);
        }
      });
      page.mNCalendar = finder.findRequiredViewAsType(source, R.id.ncalendar, "field 'mNCalendar'", NCalendar.class);
      page.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
      view = finder.findRequiredView(source, R.id.btn_take_number, "field 'mNTButtonTakeNumber' and method 'onClick'");
      page.mNTButtonTakeNumber = ((NTButton)finder.castView(view, R.id.btn_take_number, "field 'mNTButtonTakeNumber'"));
      this.takeNumberView = view;
      view.setOnClickListener(new DebouncingOnClickListener()
      {
        public void doClick(View v)
        {
          target.onClick(v);
        }
      });
    }
    
    /**
     * Listeners are removed before target is set to null, because each listener reads target when
     * a click arrives.
     */
    public void unbind()
    {
      Object page = this.target;
      if (page == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }
      ((BookingManagementPage)page).mLinearLayoutYear = null;
      ((BookingManagementPage)page).mImageViewLastYear = null;
      ((BookingManagementPage)page).mNTTextViewThisYear = null;
      ((BookingManagementPage)page).mImageViewNextYear = null;
      ((BookingManagementPage)page).mNCalendar = null;
      ((BookingManagementPage)page).mRecyclerView = null;
      ((BookingManagementPage)page).mNTButtonTakeNumber = null;
      this.lastYearView.setOnClickListener(null);
      this.lastYearView = null;
      this.nextYearView.setOnClickListener(null);
      this.nextYearView = null;
      this.takeNumberView.setOnClickListener(null);
      this.takeNumberView = null;
      this.target = null;
    }
  }
}
