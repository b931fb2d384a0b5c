/*
 * Search tab listing recruit entries of the Recommend type. Refresh and load-more both ask
 * DataListLoader for this list with an empty scope id, and a tapped row opens its job by id.
 * Unlike the other two search tabs, it passes the caller's keyword and flag to SearchBaseTab.
 */
package unnamed;

import android.content.Context;

import cyviro.model.KModelRecruit;

public class RecommendJobSearchTab extends SearchBaseTab {

    public RecommendJobSearchTab(Context context, String keyword, boolean isAdd) {
        super(context, keyword, isAdd);
    }

    @Override
    public void refreshData(String keyword) {
        // The keyword is not forwarded; the request always uses an empty scope id.
        DataListLoader.refreshRecruitList(KModelRecruit.EOJListType.EOJLT_Recommend, "", data, refreshCallback, clickCallback, 69, 0);
    }

    @Override
    public void loadMore(String keyword) {

        DataListLoader.loadRecruitList(KModelRecruit.EOJListType.EOJLT_Recommend, "", data, refreshCallback, pageOffset, clickCallback, 69, 0);
    }

    @Override
    protected void onItemClick(BaseItemModel model) {
        UniversalElementView universalElementView = (UniversalElementView) model;
        KModelRecruit.KOfferJob tmpOj = (KModelRecruit.KOfferJob) universalElementView.getTag();
        // A row with no tag is logged and ignored.
        if (tmpOj == null) {
            Logger.warn("SearchBaseTab", "onItemClick() null");
            return;
        }
        ActivityUtil2.openGetOfferJob(context, tmpOj.getId());
    }

    public void reload() {
        refreshData("");
    }
}
