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
  public Unbinder bind(Finder paramFinder, T paramT, Object paramObject)
  {
    return new BookingManagementPageBinding(paramT, paramFinder, paramObject);
  }
  
  public static class BookingManagementPageBinding<T extends BookingManagementPage>
    implements Unbinder
  {
    /**
     * The clicked views are kept so that unbind can detach their listeners.
     */
    private View lastYearView;
    private View nextYearView;
    protected T target;
    private View takeNumberView;
    
    protected BookingManagementPageBinding(T paramT, Finder paramFinder, Object paramObject)
    {
      this.target = paramT;
      // findRequiredView throws if the id is missing from the layout. The message names the field.
      paramT.mLinearLayoutYear = paramFinder.findRequiredViewAsType(paramObject, R.id.ll_year, "field 'mLinearLayoutYear'", LinearLayout.class);
      View localView = paramFinder.findRequiredView(paramObject, R.id.iv_last_year, "field 'mImageViewLastYear' and method 'onClick'");
      paramT.mImageViewLastYear = ((ImageView)paramFinder.castView(localView, R.id.iv_last_year, "field 'mImageViewLastYear'"));
      this.lastYearView = localView;
      // DebouncingOnClickListener ignores further clicks until the current one has been handled,
      // so a double tap calls onClick once.
      localView.setOnClickListener(new DebouncingOnClickListener()
      {
        public void doClick(View paramAnonymousView)
        {
          target.onClick(paramAnonymousView);
        }
      });
      paramT.mNTTextViewThisYear = paramFinder.findRequiredViewAsType(paramObject, R.id.tv_this_year, "field 'mNTTextViewThisYear'", NTTextView.class);
      localView = paramFinder.findRequiredView(paramObject, R.id.iv_next_year, "field 'mImageViewNextYear' and method 'onClick'");
      paramT.mImageViewNextYear = ((ImageView)paramFinder.castView(localView, R.id.iv_next_year, "field 'mImageViewNextYear'"));
      this.nextYearView = localView;
      localView.setOnClickListener(new DebouncingOnClickListener()
      {
        public void doClick(View paramAnonymousView)
        {
          target.onClick(paramAnonymousView);
        }
      });
      paramT.mNCalendar = paramFinder.findRequiredViewAsType(paramObject, R.id.ncalendar, "field 'mNCalendar'", NCalendar.class);
      paramT.mRecyclerView = paramFinder.findRequiredViewAsType(paramObject, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
      localView = paramFinder.findRequiredView(paramObject, R.id.btn_take_number, "field 'mNTButtonTakeNumber' and method 'onClick'");
      paramT.mNTButtonTakeNumber = ((NTButton)paramFinder.castView(localView, R.id.btn_take_number, "field 'mNTButtonTakeNumber'"));
      this.takeNumberView = localView;
      localView.setOnClickListener(new DebouncingOnClickListener()
      {
        public void doClick(View paramAnonymousView)
        {
          target.onClick(paramAnonymousView);
        }
      });
    }
    
    /**
     * Clears every bound field and click listener so the page no longer holds the views. A second
     * call throws.
     */
    public void unbind()
    {
      Object localObject = this.target;
      if (localObject == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }
      ((BookingManagementPage)localObject).mLinearLayoutYear = null;
      ((BookingManagementPage)localObject).mImageViewLastYear = null;
      ((BookingManagementPage)localObject).mNTTextViewThisYear = null;
      ((BookingManagementPage)localObject).mImageViewNextYear = null;
      ((BookingManagementPage)localObject).mNCalendar = null;
      ((BookingManagementPage)localObject).mRecyclerView = null;
      ((BookingManagementPage)localObject).mNTButtonTakeNumber = null;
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
