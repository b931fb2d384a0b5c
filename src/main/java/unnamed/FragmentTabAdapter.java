/*
 * Pages a fixed list of fragments in the order given.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabAdapter extends FragmentPagerAdapter {


    private List<Fragment> fragments = new ArrayList<>();
    FragmentManager fragmentManager;

    public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The caller's fragments are copied into this adapter's own list, so later changes to the
        // caller's list are not seen.
        this.fragments.clear();
        this.fragments.addAll(fragments);
        this.fragmentManager = fm;
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments != null) {
            return fragments.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        if (fragments != null) {
            return fragments.size();
        }

        return 0;
    }
}
