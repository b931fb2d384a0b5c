/*
 * Feeds a view pager from a list of fragments handed in by the caller, one page per fragment in
 * list order; the list is held by reference, not copied.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments, one page each.
 */
public class RecipelPagerAdapter extends FragmentPagerAdapter {

	private final List<? extends Fragment> fragments;

	public RecipelPagerAdapter(FragmentManager fragmentManager, List<? extends Fragment> fragments) {
		super(fragmentManager);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// A null list gives a pager with no pages.
		return fragments == null ? 0 : fragments.size();
	}
}
