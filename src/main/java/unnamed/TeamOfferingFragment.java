/*
 * Lists the open positions of one team, with paging driven by the scrollable base class. Its
 * onRefresh3 and onLoad3 hooks hand the team id and the shared dataList to DataListLoader, and the
 * load hook also passes the base class's pageIndex. Tapping an item opens that offer by its id.
 * loadData starts the first refresh only when a team detail has been set through the arguments.
 */
package unnamed;

import android.os.Bundle;

import cyviro.model.KModelRecruit;
import cyviro.model.KModelTeam;

// 功能：团队的在招岗位
public class TeamOfferingFragment extends BaseScrollAbleFragment
{
    private KModelTeam.KTeamDetail teamDetail;

    public static TeamOfferingFragment newInstance(KModelTeam.KTeamDetail teamDetail)
    {   // 自定义方法，传入必要的初始化参数
        TeamOfferingFragment f = new TeamOfferingFragment();
        Bundle args = new Bundle();
        args.putSerializable("KTeamDetail", teamDetail);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null)
        {
            this.teamDetail = (KModelTeam.KTeamDetail) args.getSerializable("KTeamDetail");
        }
    }   // end onCreate()

    @Override
    protected void onRefresh3()
    {
        // A refresh takes no page index; only onLoad3 passes pageIndex for later pages.
        DataListLoader.refreshOfferings(KModelRecruit.EOJListType.EOJLT_Team_Offering, teamDetail.getTeamId(), dataList, refreshListener, clickListener, 69, 1);
    }   // end onRefresh3()

    @Override
    protected void onLoad3()
    {
        DataListLoader.loadOfferings(KModelRecruit.EOJListType.EOJLT_Team_Offering, teamDetail.getTeamId(), dataList, refreshListener, pageIndex, clickListener, 69, 1);
    }   // end onLoad3()

    @Override
    protected void onItemClick2(BaseItemModel item)
    {
        // The item is cast to UniversalElementView, and its tag carries the KOfferJob. An item
        // without a tag is logged and ignored.
        KModelRecruit.KOfferJob offerJob = (KModelRecruit.KOfferJob) ((UniversalElementView)item).getTag();
        if (offerJob == null)
        {
            Logger.log("BaseScrollAbleFragment", "onItemClick() null");
            return;
        }

        ActivityUtil2.openGetOfferJob(getContext(), offerJob.getId());
    }

    @Override
    public void loadData()
    {
        // This guard matters because both loader calls dereference teamDetail.getTeamId().
        if (this.teamDetail == null)
        {
            return;
        }

        onRefresh3();
    }
}   // end class TeamOfferingFragment
