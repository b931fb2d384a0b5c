/*
 * Lists subscriptions of one kind, chosen by setResultType, and opens the matching detail screen
 * on click. refreshData and loadMore map the same mode to a subscribe type and two ints for the
 * loader, so a mode change takes effect on the next request.
 */
package unnamed;

import android.content.Context;

import cyviro.model.KModelSubscribe;

public class SubscribeLessonTab extends SearchBaseTab {

	// 1: lesson, 2: column, 3: open class
	private int subscribeType;

	public SubscribeLessonTab(Context content, String keyword, boolean isLocal) {
		super(content, keyword, isLocal);
	}

	/**
	 * Stores the mode only; nothing reloads until refreshData or loadMore runs.
	 */
	public void setResultType(int subType) {
		subscribeType = subType;
	}

	public void refreshData(String keyword) {
		KModelSubscribe.ESubscribeType subType = null;
		int type = 0;
		int subType2= 0;
		// For example, mode 3 gives ESST_OpenClass with 77 and 2. Any mode outside 1 to 3,
		// including the default 0 when setResultType was never called, sends a null type with 0
		// and 0.
		if (subscribeType == 1) {
			subType = KModelSubscribe.ESubscribeType.ESST_Lesson;
			type = 77;
			subType2 = 1;
		} else if (subscribeType == 2) {
			subType = KModelSubscribe.ESubscribeType.ESST_Column;
			type = 78;
			subType2 = 0;
		} else if (subscribeType == 3) {
			subType = KModelSubscribe.ESubscribeType.ESST_OpenClass;
			type = 77;
			subType2 = 2;
		}
		DataListLoader.requestSubscribeList(data, subType, refreshCallback, clickCallback, type, subType2);
	}

	public void loadMore(String keyword) {
		KModelSubscribe.ESubscribeType subType = null;
		int type = 0;
		int subType2= 0;
		// Uses the same mapping as refreshData, so more pages stay of the same kind.
		if (subscribeType == 1) {
			subType = KModelSubscribe.ESubscribeType.ESST_Lesson;
			type = 77;
			subType2 = 1;
		} else if (subscribeType == 2) {
			subType = KModelSubscribe.ESubscribeType.ESST_Column;
			type = 78;
			subType2 = 0;
		} else if (subscribeType == 3) {
			subType = KModelSubscribe.ESubscribeType.ESST_OpenClass;
			type = 77;
			subType2 = 2;
		}
		DataListLoader.requestMoreSubscribeList(data, subType, refreshCallback, pageOffset, clickCallback, type, subType2);
	}

	@Override
	protected void onItemClick(BaseItemModel item) {
		KModelSubscribe.KSubscribe k = null;
		// Modes 1 and 3 open a course detail with 5 or 6, and mode 2 opens a column detail. Any
		// other mode does nothing.
		if (subscribeType == 1) {
			k = (KModelSubscribe.KSubscribe) ((UniversalElementView) item).getData();
			ActivityUtil.openCourseDetail(context, k.getSubscribeId(), 5);
		} else if (subscribeType == 2) {
			k = (KModelSubscribe.KSubscribe) ((UniversalElementView) item).getData();
			ActivityUtil.openColumnDetail(context, k.getSubscribeId());
		} else if (subscribeType == 3) {
			k = (KModelSubscribe.KSubscribe) ((UniversalElementView) item).getData();
			ActivityUtil.openCourseDetail(context, k.getSubscribeId(), 6);
		}
	}
}
