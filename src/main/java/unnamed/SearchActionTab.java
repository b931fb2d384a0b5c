/*
 * A search tab whose refresh and load-more fetch a list through DataListLoader with the fixed
 * arguments 79 and 4. Tapping a result opens RegistrationActivity for that joined action.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.belnora.zyj.ui.activity.RegistrationActivity;

import cyviro.model.KModelTopic;

import uilib.frame.BaseActivity;

public class SearchActionTab extends SearchBaseTab {

	public SearchActionTab(Context context, String keyWord, boolean lazyLoad) {
		super(context, keyWord, lazyLoad);
	}

	@Override
	public void refreshData(final String keyword) {
		DataListLoader.refreshDataList(data, refreshCallback, clickCallback, 79, 4);
	}

	@Override
	public void loadMore(final String keyword) {
		// pageOffset comes from SearchBaseTab, where the last load reply stores the next offset.
		DataListLoader.loadDataList(data, pageOffset, refreshCallback, clickCallback, 79, 4);
	}

	@Override
	protected void onItemClick(final BaseItemModel item) {
		final UniversalElementView viewModel = (UniversalElementView) item;
		final KModelTopic.GetMyJoinAction action = (KModelTopic.GetMyJoinAction) viewModel.getTag();
		// A result with no GetMyJoinAction tag has nothing to open, so the tap is ignored.
		if (null == action) {
			return;
		}
		Intent intent = new Intent(context, RegistrationActivity.class);
		intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
		// The joined-action id, the action id and the action title are passed as extras v1, v2 and
		// v3.
		intent.putExtra("v1", action.getJoinActionId());
		intent.putExtra("v2", action.getAction().getId());
		intent.putExtra("v3", action.getAction().getTitle());
		ActivityUtil.startActivity(context, intent);
	}
}
