/*
 * Lists subscriptions of a fixed type in a chosen sort order and refetches from the start when the
 * order changes. The mode given to the constructor picks the two ints sent to the loader and which
 * detail screen a click opens.
 */
package unnamed;

import android.content.Context;

import cyviro.model.KModelSubscribe;

public class SubscribeSortTab extends SearchBaseTab {

	private KModelSubscribe.ESubscribeType subscribeType;
	private KModelSubscribe.ESubSortType sortType;
	// 1: lesson, 2: column, 3: open class
	private int mode;

	public SubscribeSortTab(Context content, KModelSubscribe.ESubscribeType type, KModelSubscribe.ESubSortType sortType, int singleMode) {
		// Uses the four-argument base constructor with an empty keyword and two false flags.
		super(content, "", false, false);
		subscribeType = type;
		this.sortType = sortType;
		mode = singleMode;
	}

	/**
	 * Clears data before refreshing, so the request under the new order starts from an empty list.
	 */
	public void setSortType(KModelSubscribe.ESubSortType sort) {
		sortType = sort;
		data.clear();
		refreshData("");
	}

	public void refreshData(String keyword) {

		int type2 = 0;
		int subType= 0;
		// Mode 2 gives 78 and 0. Modes 1 and 3 both give 77 and differ only in the second int, 1
		// or 2. Any other mode sends 0 and 0.
		if (mode == 1) {
			type2 = 77;
			subType = 1;
		} else if (mode == 2) {
			type2 = 78;
			subType = 0;
		} else if (mode == 3) {
			type2 = 77;
			subType = 2;
		}
		DataListLoader.requestSortedSubscribeList(data, subscribeType, sortType, refreshCallback,
				clickCallback, type2, subType);
	}

	public void loadMore(String keyword) {

		int type2 = 0;
		int subType= 0;
		if (mode == 1) {
			type2 = 77;
			subType = 1;
		} else if (mode == 2) {
			type2 = 78;
			subType = 0;
		} else if (mode == 3) {
			type2 = 77;
			subType = 2;
		}
		DataListLoader.requestMoreSortedSubscribeList(data, subscribeType, sortType, refreshCallback,
				pageOffset, clickCallback, type2, subType);
	}

	@Override
	protected void onItemClick(BaseItemModel item) {
		KModelSubscribe.KSubscribe k = (KModelSubscribe.KSubscribe) ((UniversalElementView) item).getData();

		// Modes 1 and 3 open a course detail with 5 or 6, and mode 2 opens a column detail. Any
		// other mode ignores the click.
		if (mode == 1) {
			ActivityUtil.openCourseDetail(context, k.getSubscribeId(), 5);
		} else if (mode == 2) {
			ActivityUtil.openColumnDetail(context, k.getSubscribeId());
		} else if (mode == 3) {
			ActivityUtil.openCourseDetail(context, k.getSubscribeId(), 6);
		}
	}

}
