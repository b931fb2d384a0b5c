/*
 * Shows the team directory: a search entry, a title bar whose right-hand action opens the team
 * application web page, and a vertical tab strip bound to a ViewPager. Tabs and pages come from
 * the channel list ChannelManage already holds, with one TeamTypedListFragment per channel, in the
 * same order. The page also requests the team types from the server, but it only stores them in
 * the "settings" preferences. The tabs it has already built stay as they are.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belnora.zyj.Bean.ChannelManage;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.activity.SearchActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelBase;

import q.rorbin.verticaltablayout.TabItemView;
import q.rorbin.verticaltablayout.VerticalTabAdapter;
import q.rorbin.verticaltablayout.VerticalTabLayout;

public class AllTeamsPage extends BasePage{
    /**
     * Holds one fragment per channel, indexed like the channel list. The adapter receives this
     * same list, so position i pairs fragment i with channel i.
     */
    private List<Fragment> fragments = new ArrayList<>();
    ViewPager viewPager;
    public AllTeamsPage(Context context) {
        super(context, R.layout.layout_all_teams);
    }

    @Override
    public BaseTitleBar createTitleBar() {
        // The trailing click listener handles the "入驻" action. It opens the application URL, built
        // by NetworkEngine.getDoUrl2, in a web page titled "申请入驻".
        TitleBar titleBar = new TitleBar(context, "医家号", "入驻", null,
                null, null, null, null, null, new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                ActivityUtil.openWebPage(context, false, "申请入驻", NetworkEngine.getDoUrl2(IpPlot.getTeamApplyUrl()));
            }
        });
        titleBar.show();
        titleBar.setTitleColor(R.color.blue_text);
        return titleBar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void init(Intent intent) {
        super.init(intent);
    }

    protected void initViews() {
        view.findViewById(R.id.view_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SearchActivity.class);
                // The "show.id" extra selects which search page SearchActivity shows.
                intent.putExtra("show.id", SearchActivity.SEARCH_PAGE_1016);
                ActivityUtil.launchIntent(context, intent);
            }
        });
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        List<KModelBase.KPair> teamChannel = ChannelManage.getInstance().getTeamsChannel();
        for(int i = 0;i < teamChannel.size(); i++) {
            // Each channel key is parsed as an int type id, so a key that is not numeric throws
            // NumberFormatException and stops view setup.
            fragments.add(TeamTypedListFragment.newInstance(Integer.parseInt(teamChannel.get(i).getKey())));
        }
        // The adapter reads both lists by position, so the fragments list and teamChannel must
        // keep the same length and order.
        ChannelPagerAdapter adapter = new ChannelPagerAdapter(getBaseActivity().getSupportFragmentManager(),fragments,teamChannel);
        viewPager.setAdapter(adapter);
        // Tabs are built from the pager's adapter, so this call has to follow setAdapter.
        setupTabLayout();
        ServerRequests.getTeamTypes(new ServerRequests.TeamTypesCallback() {
            @Override
            public void onTeamTypes(List<KModelBase.KPair> types) {
                // Null or empty replies are ignored, so the stored list is never replaced by an
                // empty one. An encoding failure is only printed.
                if (types!=null&&types.size()>0){
                    try {
                        PrefsManager.getInstance().getPrefs("settings").putString("team_channel_list", PageUtil.encodeList(types), true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void setupTabLayout() {

        VerticalTabLayout tabLayout = (VerticalTabLayout)view.findViewById(R.id.tablayout);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Serves fragments to the pager and tab titles to the VerticalTabLayout, both by the same
     * position.
     */
    public class ChannelPagerAdapter extends FragmentPagerAdapter implements VerticalTabAdapter {
        private List<Fragment> fragments = null;
        private List<KModelBase.KPair> channels = null;

        public ChannelPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<KModelBase.KPair> channels) {
            super(fm);
            this.channels = channels;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null for a position past the fragment list, rather than throwing.
            if (position < fragments.size()) {
                return fragments.get(position);
            }
            return null;
        }

        @Override
        public int getCount() {
            return (fragments != null) ? fragments.size() : 0;
        }

        @Override
        public TabItemView.Title createTabStyle(int position) {
            // Tab text is the channel's value, drawn in two fixed ARGB colors.
            return new TabItemView.Title.Builder()
                    .setText(channels.get(position).getValue())
                    .setTextColors(0xff4A90E2,0xff888888)
                    .build();
        }

        @Override
        public int getTabTextColor(int position) {
            // A fixed color resource is returned for every position.
            return context.getResources().getColor(R.color.item_gray_color);
        }

        @Override
        public TabItemView.Icon getTabIcon(int position) {
            // Tabs have neither icons nor badges, so this returns null and getTabBadge does too.
            return null;
        }

        @Override
        public TabItemView.Badge getTabBadge(int position) {
            return null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
