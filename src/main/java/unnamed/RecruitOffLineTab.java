/*
 * Lists offline offer jobs filtered by the key given at construction, and opens a job's page on
 * click.
 */
package unnamed;

import android.content.Context;

import cyviro.model.KModelRecruit;

public class RecruitOffLineTab extends SearchBaseTab {

	private String keyword2;

	public RecruitOffLineTab(Context content, String key) {
		// The base class gets an empty keyword and false. The filter actually used is keyword2,
		// which refresh and load-more send in place of their argument, together with 69 and 1.
		super(content, "", false);
		keyword2 = key;
	}

	public void refreshData(String keyword) {
		DataListLoader.requestOfferJobList(KModelRecruit.EOJListType.EOJLT_OffLine, keyword2, data,
				refreshCallback, clickCallback, 69, 1);
	}

	public void loadMore(String keyword) {
		DataListLoader.requestMoreOfferJobList(KModelRecruit.EOJListType.EOJLT_OffLine, keyword2, data, 
				refreshCallback, pageOffset, clickCallback, 69, 1);
	}

	public void reload() {
		refreshData("");
	}

	@Override
	protected void onItemClick(BaseItemModel item) {
		// If the item's data is null, the click is logged and ignored.
		KModelRecruit.KOfferJob data = (KModelRecruit.KOfferJob) ((UniversalElementView) item).getData();

		if (data == null) {
			Logger.error("SearchBaseTab", new Object[] { "onItemClick() null" });
			return;
		}
		ActivityUtil2.openGetOfferJob(context, data.getId());
	}

}
