/*
 * Lists the latest offer jobs and opens a job's page when its item is clicked.
 */
package unnamed;

import android.content.Context;

import cyviro.model.KModelRecruit;

public class RecruitLatestTab extends SearchBaseTab {

	public RecruitLatestTab(Context content, String keyword, boolean isLocal) {
		super(content, keyword, isLocal);
	}

	@Override
	public void refreshData(String keyword) {
		// The filter string sent is always empty, so the same latest list loads whatever keyword
		// is passed. Refresh and load-more both use 69 and 0.
		DataListLoader.requestOfferJobList(KModelRecruit.EOJListType.EOJLT_Latest, "", data, refreshCallback, clickCallback, 69, 0);
	}

	@Override
	public void loadMore(String keyword) {
		DataListLoader.requestMoreOfferJobList(KModelRecruit.EOJListType.EOJLT_Latest, "", data,  refreshCallback, pageOffset, clickCallback, 69, 0);
	}

	public void reload() {
		refreshData("");
	}

	@Override
	protected void onItemClick(BaseItemModel item) {
		// If the item's data is null, the click is logged and skipped. Otherwise the job id opens
		// its page.
		KModelRecruit.KOfferJob data = (KModelRecruit.KOfferJob) ((UniversalElementView) item).getData();
		if (data == null) {
			Logger.error("SearchBaseTab", new Object[] { "onItemClick() null" });
			return;
		}
		ActivityUtil2.openGetOfferJob(context, data.getId());
	}

}
