/*
 * Shows a three-page swipe guide with a dot indicator and a start button on its last page.
 * initGuideViews inflates two picture pages and a final page holding the button, gives them to the
 * view pager in order, and keeps three dot views. A page-change listener highlights the current
 * dot and hides the dots on the last page. Tapping start asks the navigator to switch pages and
 * writes two values to the "conf" preferences.
 */
package com.belnora.zyj.ui.page;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnora.zyj.R;

import java.util.ArrayList;
import java.util.List;

import uilib.pages.viewpager.HorizontalViewPager;

import unnamed.BasePage;
import unnamed.BaseTitleBar;
import unnamed.TitleBar;
import unnamed.PrefsManager;
import unnamed.SkinManager;

public class GuardPage extends BasePage {
	private List<ImageView> dotViews;

	public GuardPage(Context context) {
		super(context, R.layout.layout_new_guide_page);
	}

	@Override
	public void init(Intent intent) {
		// initGuideViews looks views up in the page's root view, so it runs after super.init.
		super.init(intent);
		initGuideViews();
	}

	private void initGuideViews() {
		ImageView dot1;
		ImageView dot2;
		ImageView dot3;
		LinearLayout startNowButton = null;
		HorizontalViewPager viewPager = null;
		int rsrIdDrawable = 0;
		List<View> viewsArray = new ArrayList<>();
		LayoutInflater mInflater = LayoutInflater.from(context);
		// The pager shows pages in the order they are added to viewsArray, so the final page with
		// the start button must be added last.
		View firstPage = mInflater.inflate(R.layout.layout_new_guide_1, null);

		rsrIdDrawable = R.drawable.guard1;
		((ImageView) firstPage.findViewById(R.id.drawable_guide_pic_1)).setBackgroundResource(rsrIdDrawable);
		viewsArray.add(firstPage);

		View secondPage = mInflater.inflate(R.layout.layout_new_guide_2, null);

		rsrIdDrawable =R.drawable.guard2;
		((ImageView) secondPage.findViewById(R.id.guide_new_bg_2)).setBackgroundResource(rsrIdDrawable);
		viewsArray.add(secondPage);

		FrameLayout finalPage = (FrameLayout) mInflater.inflate(R.layout.layout_final_guide, null);

		((ImageView) finalPage.findViewById(R.id.imageview_logo)).setBackgroundResource(R.drawable.guard3);

		startNowButton = (LinearLayout) finalPage.findViewById(R.id.layout_start_now_click);
		startNowButton.setOnClickListener(new startClickListener());
		viewsArray.add(finalPage);
		viewPager = (HorizontalViewPager) SkinManager.findView(view, R.id.layout_guide_view_pager);
		viewPager.setViews(viewsArray);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// dotViews is filled at the end of initGuideViews, after this listener is
				// installed, and is read only when a page is selected. With three dots, index 2
				// hides the dots; index 0 shows them and gives dot one guide_dot_1 and the others
				// guide_dot_2.
				int dotsCount = dotViews.size();

				// the last page hides the dot indicator
				if (arg0 == dotsCount - 1) {
					SkinManager.findView(view, R.id.layout_guide_dots).setVisibility(View.GONE);
				} else {
					SkinManager.findView(view, R.id.layout_guide_dots).setVisibility(View.VISIBLE);
					for (int i = 0; i < dotsCount; i++) {
						ImageView child = dotViews.get(i);
						// null entries are skipped rather than dereferenced.
						if (child != null) {
							if (i == arg0) {
								child.setImageDrawable(
										SkinManager.getInstance().getDrawable(R.drawable.guide_dot_1));
							} else {
								child.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.guide_dot_2));
							}
						}
					}
				}
			}
		});
		dot1 = (ImageView) SkinManager.findView(view, R.id.layout_guide_dot_1);
		dot2 = (ImageView) SkinManager.findView(view, R.id.layout_guide_dot_2);
		dot3 = (ImageView) SkinManager.findView(view, R.id.layout_guide_dot_3);
		// List order must match page order, since onPageSelected compares the page index with each
		// dot's position.
		dotViews = new ArrayList<>();
		dotViews.add(dot1);
		dotViews.add(dot2);
		dotViews.add(dot3);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		return new TitleBar(context);
	}

	class startClickListener implements View.OnClickListener {
		/**
		 * Private, so only GuardPage itself creates this listener.
		 */
		private startClickListener() {

		}

		@Override
		public void onClick(View view) {
			// Asks the navigator to switch pages, then writes a "gv" string and sets "ifapp" to
			// false in the "conf" preferences, passing true as the last argument of each put.
			navigator.gotoBasePage(null, 2);
			PrefsManager.getInstance().getPrefs("conf")
					.putString("gv", "20190604", true);
			PrefsManager.getInstance().getPrefs("conf")
					.putBoolean("ifapp", false, true);
		}
	}
}
