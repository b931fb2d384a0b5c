/*
 * Shows a horizontal pager with a row of dot indicators beneath it, both inflated from one layout.
 * setViews must be called to give the pager its pages; it records the page count, selects page 0
 * and marks the first dot. From then on a page-change listener maps each selected position onto a
 * dot and redraws the row. The dot row is grown or rebuilt so that it always holds exactly
 * pageCount dots before they are coloured.
 */
package uilib.components;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import java.util.ArrayList;

import uilib.pages.viewpager.HorizontalViewPager;

import unnamed.SkinManager;
import unnamed.ImageUtils2;

/**
 * @Description: 左右滑动viewpager指示器
 */
public class NTViewPageDots extends LinearLayout {
  private HorizontalViewPager viewPager;
  private LinearLayout dotLayout;
  private LinearLayout adLayout;
  /**
   * Number of dots wanted; written by setViews and by the listener, and read by updateDots to size
   * the dot row.
   */
  private int pageCount = 0;

  public NTViewPageDots(Context context) {
    super(context);
    init(context);
  }

  public NTViewPageDots(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  private void init(Context context) {
    LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    setLayoutParams(layoutParams);
    setOrientation(HORIZONTAL);
    initViews();
  }

  public void setViews(final ArrayList<View> viewList) {
    viewPager.setViews(viewList);
    pageCount = viewList.size();
    viewPager.setCurrentItem(0);
    // Draws the dots once right away, because setCurrentItem(0) is called before the listener is
    // attached and would not trigger it.
    updateDots(0);

    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrollStateChanged(int state) {
      }

      @Override
      public void onPageScrolled(int arg0, float arg1, int arg2) {
      }

      @Override
      public void onPageSelected(int arg0) {
        if (!adLayout.isShown()) {
          adLayout.setVisibility(VISIBLE);
        }
        // Re-reads the size from the captured list and skips a zero size, which would make the
        // modulo below throw; with 3 pages, position 7 lights dot 1.
        pageCount = viewList.size();
        if (pageCount != 0) {
          int index = arg0 % pageCount;
          updateDots(index);
        }
      }
    });

  }

  private void initViews() {
    FrameLayout adcGroup = (FrameLayout) SkinManager.getInstance().inflate(getContext(), R.layout.layout_horizontal_viewpager_dots, null);
    LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    addView(adcGroup, layoutParams);

    adLayout = (LinearLayout) SkinManager.findView(adcGroup, R.id.item_ad_layout);
    dotLayout = (LinearLayout) SkinManager.findView(adcGroup, R.id.layout_dot);
    viewPager = (HorizontalViewPager) SkinManager.findView(adcGroup, R.id.layout_view_pager);
  }

  private void updateDots(int index) {
    if (dotLayout == null) {
      return;
    }

    // Each dot update also makes the container visible, so the row appears once the first update
    // runs.
    if (!adLayout.isShown()) {
      adLayout.setVisibility(VISIBLE);
    }
    LinearLayout.LayoutParams dotParam = new LinearLayout.LayoutParams(ImageUtils2.dpToPx(getContext(), 5.0F), ImageUtils2.dpToPx(getContext(), 5.0F));
    final int margin = ImageUtils2.dpToPx(getContext(), 5.0F);
    dotParam.bottomMargin = margin;
    dotParam.topMargin = margin / 2;
    dotParam.leftMargin = margin;
    dotParam.rightMargin = margin;
    // Existing dots are reused when there are too few: with 3 dots and 5 pages, 2 are added. With
    // 5 dots and 3 pages, addCount is -2, so the row is cleared and 3 new dots are built.
    int addCount = pageCount - dotLayout.getChildCount();
    if (addCount < 0) {
      dotLayout.removeAllViews();
      addCount = pageCount;
    }
    for (int i = 0; i < addCount; i++) {
      ImageView viewDot = new ImageView(getContext());
      dotLayout.addView(viewDot, dotParam);
    }

    // Every dot is reset to the normal drawable except the one at index; an index outside the row
    // leaves no dot focused.
    for (int i = 0; i < dotLayout.getChildCount(); i++) {
      ImageView view = (ImageView) dotLayout.getChildAt(i);
      view.setVisibility(View.VISIBLE);
      if (i == index) {
        view.setBackgroundDrawable(unnamed.SkinManager.getInstance().getDrawable(R.drawable.dot_focused));
      } else {
        view.setBackgroundDrawable(unnamed.SkinManager.getInstance().getDrawable(R.drawable.dot_normal));
      }
    }
  }
}
