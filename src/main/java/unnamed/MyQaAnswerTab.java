/*
 * Lists the user's own answers, using the data holder, callbacks and paging offset inherited from
 * SearchBaseTab. Refresh and load-more both request EQL_MY_ANSWER with 65 and 0, and load-more
 * also passes pageOffset. A click opens the item's topic, and updateDetail merges one changed
 * entry and redraws.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.base.common.ThreadPool;
import com.belnora.zyj.Bean.BaseBean;
import com.belnora.zyj.ui.activity.ShowTopicActivity;

import java.util.ArrayList;

import cyviro.model.KModelCell;

import uilib.frame.BaseActivity;

public class MyQaAnswerTab extends SearchBaseTab {

	public MyQaAnswerTab(Context content, String key, boolean isLocal) {
		super(content, key, isLocal);
	}

	@Override
	public void refreshData(String keyword) {
		DataListLoader.requestQaList(keyword, KModelCell.EMyQaListType.EQL_MY_ANSWER, data, refreshCallback, clickCallback, 65, 0);
	}

	@Override
	public void loadMore(String keyword) {
		DataListLoader.requestMoreQaList(keyword, KModelCell.EMyQaListType.EQL_MY_ANSWER, data, refreshCallback, pageOffset, clickCallback, 65, 0);
	}

	@Override
	protected void onItemClick(BaseItemModel item) {
		// Each item is cast to UniversalElementView holding a KQaAskDetail. If the data is null,
		// the click is logged and ignored.
		KModelCell.KQaAskDetail kQaAskDetail = (KModelCell.KQaAskDetail) ((UniversalElementView) item).getData();
		if (kQaAskDetail == null) {
			Logger.error("SearchBaseTab", new Object[] { "onItemClick() null" });
			return;
		}
		Intent intent = new Intent(context, ShowTopicActivity.class);
		intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
		intent.putExtra("KTopic.id", kQaAskDetail.getTopicId());
		ActivityUtil.startActivity(context, intent);
	}

	/**
	 * Merges the changed detail into data and rebuilds the items on the calling thread with the
	 * same 65 and 0. Only the display step is posted to the UI thread.
	 */
	public void updateDetail(KModelCell.KQaAskDetail kAsk) {
		BaseBean bean = DataListLoader.toBaseBean(kAsk);
		data.updateContent(bean);

		final ArrayList<UniversalElementView> list = DataListLoader.buildItemList(data, null, clickCallback, 65, 0, 0);
		ThreadPool.getInstance().runInUiThread(new ThreadPool.TPRunnable(
				new Runnable() {
					public void run() {
						showResults(list);
					}
				}));
	}

}
