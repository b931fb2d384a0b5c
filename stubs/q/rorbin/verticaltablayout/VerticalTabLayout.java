// Stand-in for q.rorbin.verticaltablayout.VerticalTabLayout: a scrolling column of tabs kept in step with a ViewPager.
package q.rorbin.verticaltablayout;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class VerticalTabLayout extends ScrollView {

    private final LinearLayout tabs;
    private ViewPager viewPager;

    public VerticalTabLayout(Context context) {
        this(context, null);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVerticalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.VERTICAL);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** One tab per page of the pager's adapter, titled by it where it is a VerticalTabAdapter. */
    public void setupWithViewPager(ViewPager pager) {
        viewPager = pager;
        tabs.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            TabItemView tab;
            if (adapter instanceof VerticalTabAdapter) {
                VerticalTabAdapter tabAdapter = (VerticalTabAdapter) adapter;
                tab = new TabItemView(getContext(), tabAdapter.createTabStyle(i), tabAdapter.getTabTextColor(i));
            } else {
                CharSequence title = adapter.getPageTitle(i);
                tab = new TabItemView(getContext(), new TabItemView.Title.Builder()
                        .setText(title == null ? "" : title.toString()).build(), Color.DKGRAY);
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                    setSelectedTab(position);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setSelectedTab(position);
            }
        });
        setSelectedTab(pager.getCurrentItem());
    }

    private void setSelectedTab(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setSelected(i == position);
        }
        if (position < tabs.getChildCount()) {
            final View tab = tabs.getChildAt(position);
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(0, Math.max(0, tab.getTop() - (getHeight() - tab.getHeight()) / 2));
                }
            });
        }
    }
}
