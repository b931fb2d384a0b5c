// Stand-in for VerticalTabLayout's tab adapter: what a ViewPager adapter tells about each tab.
package q.rorbin.verticaltablayout;

public interface VerticalTabAdapter {

    /** The tab's text and its colours. */
    TabItemView.Title createTabStyle(int position);

    /** Colour of the tab's text when no Title colours are given. */
    int getTabTextColor(int position);

    /** An icon, or null for none. */
    TabItemView.Icon getTabIcon(int position);

    /** A badge, or null for none. */
    TabItemView.Badge getTabBadge(int position);
}
