/*
 * Keeps four tab fragments in one container and switches between them by hiding all and showing
 * one. The constructor builds them, swaps in any the FragmentManager already holds under tags "0"
 * to "3", and adds only those not yet added, tagged with their list index. showFragment does
 * nothing and getFragment returns null when the activity is not alive.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.belnora.zyj.ui.fragment.MeFragment;

import java.util.ArrayList;

public class FragmentSwitcher {

    private FragmentManager fragmentManager;
    private FragmentActivity activity;
    private ArrayList<Fragment> fragments;
    private int containerId;

    public FragmentSwitcher(FragmentActivity activity, int containerId) {
        if (ActivityUtil.isActivityAlive(activity)) {
            this.containerId = containerId;
            this.activity = activity;
            this.fragmentManager = activity.getSupportFragmentManager();
            initFragments();
        }
    }

    private void initFragments() {
        this.fragments = new ArrayList<>();
        this.fragments.add(new HomeFragment());
        this.fragments.add(new CourseFragment());
        AdvisoryConversationFragment assistantFragment = new AdvisoryConversationFragment();
        Bundle bundle = new Bundle();
        // The assistant page receives its page type through the "type.page" argument.
        bundle.putInt("type.page", AdvisoryConversationFragment.TYPE_ASSISTANT);
        assistantFragment.setArguments(bundle);
        this.fragments.add(assistantFragment);
        this.fragments.add(new MeFragment());
        for (int i = 0; i < fragments.size(); i++) {
            // Tags are list indexes, so a fragment is found again only if the list order stays the
            // same.
            Fragment restored = fragmentManager.findFragmentByTag("" + i);
            if (restored != null) {
                this.fragments.set(i, restored);
            }
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            if (!fragments.get(i).isAdded()) {
                transaction.add(containerId, fragments.get(i), "" + i);
            }
        }
        // Unlike commit, commitAllowingStateLoss does not throw if the activity state is already
        // saved, though the change can then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    //切换展示的Fragment
    public void showFragment(int position) {
        if (ActivityUtil.isActivityAlive(activity)) {
            //先隐藏所有界面，再显示待切换界面
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            hideAll(transaction);
            // position must be a valid index, 0 to 3.
            transaction.show(fragments.get(position));
            transaction.commitAllowingStateLoss();
        }
    }

    //隐藏所有界面
    private void hideAll(FragmentTransaction transaction) {
        for (Fragment fragment : fragments) {
            transaction.hide(fragment);
        }
    }

    //获取指定位置的fragment
    public Fragment getFragment(int index) {
        if (ActivityUtil.isActivityAlive(activity)) {
            return fragments.get(index);
        }
        return null;
    }
}
