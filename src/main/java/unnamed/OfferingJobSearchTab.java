/*
 * Search tab listing recruit entries of the Offering type for one uid. Refresh and load-more both
 * hand that uid to DataListLoader, along with the inherited data list, callbacks and page offset,
 * and a tapped row opens its job by id.
 */
package unnamed;

import android.content.Context;

import cyviro.model.KModelRecruit;

public class OfferingJobSearchTab extends SearchBaseTab {


    /**
     * Set once in the constructor and passed to both loader calls, so this tab always lists
     * entries for the same uid.
     */
    private String uid;

    public OfferingJobSearchTab(Context context, String id) {
        super(context, "", false);
        this.uid = id;
    }

    @Override
    public void refreshData(String keyword) {
        DataListLoader.refreshRecruitList(KModelRecruit.EOJListType.EOJLT_Offering, uid, data, refreshCallback, clickCallback, 69, 1);
    }

    @Override
    public void loadMore(String keyword) {
        DataListLoader.loadRecruitList(KModelRecruit.EOJListType.EOJLT_Offering, uid, data, refreshCallback, pageOffset, clickCallback, 69, 1);
    }


    /**
     * Ignores any search text and refreshes with an empty keyword.
     */
    public void reload() {
        refreshData("");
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
}
