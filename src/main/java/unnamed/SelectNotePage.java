/*
 * Hosts a tab view for choosing notes and passes the chosen result back to its caller. init reads
 * three options, from the show-id intent when present or else the launch intent, hands them to the
 * tab view and starts loading the note album list. When request 125 returns OK with data, the mark
 * flag and resource list are copied into a new intent, set as this activity's result, and the
 * activity finishes.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.main.NTTabCategoryView;

import java.util.ArrayList;

public class SelectNotePage extends BasePage {

	private boolean multiSelect = false;
	private boolean markedOnly = false;
	/**
	 * This default never survives init: one of the two intents is always read. A missing "obj3"
	 * key then yields Bundle.getInt's default of 0, not 1.
	 */
	private int sourceType = 1;

	public SelectNotePage(Context context) {
		super(context, R.layout.layout_select_note);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		TitleBar titleBar = new TitleBar(context, "选择手记", null, null, null, null, null, null, null, null);
		titleBar.setup();
		return titleBar;
	}

	@Override
	protected void init(Intent intent) {
		super.init(intent);
		boolean flag = false;

		// The show-id intent takes priority; flag only records whether it was used, so the launch
		// intent is read only when it is null.
		if (getActivity().getShowIdItent() != null) {
			multiSelect = getActivity().getShowIdItent().getExtras().getBoolean("obj1");
			markedOnly = getActivity().getShowIdItent().getExtras().getBoolean("obj2");
			sourceType = getActivity().getShowIdItent().getExtras().getInt("obj3");
			flag = true;
		}
		if (!flag) {
			multiSelect = getActivity().getIntent().getExtras().getBoolean("obj1");
			markedOnly = getActivity().getIntent().getExtras().getBoolean("obj2");
			sourceType = getActivity().getIntent().getExtras().getInt("obj3");
		}
		initViews();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void initViews() {
		NTTabCategoryView tabView = (NTTabCategoryView) SkinManager.findView(view, R.id.tab_category_view);
		tabView.setExtras(true, multiSelect, markedOnly, sourceType);

		tabView.getNoteAlbumList();
	}

	/**
	 * 界面返回
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 125 is handled. A cancelled result or missing data leaves the page open.
		switch (requestCode) {
			case 125://笔记选择结果返回
				if (-1 == resultCode && data != null) {
					boolean mark = data.getExtras().getBoolean("mark");
					// The list is read as a raw ArrayList and passed on unchanged under the same
					// "KResourceList" key.
					ArrayList noteResourceList = (ArrayList) data.getExtras().get("KResourceList");
					Intent intent = new Intent();
					intent.putExtra("mark", mark);
					intent.putExtra("KResourceList", noteResourceList);
					getActivity().setResult(-1, intent);
					getActivity().finish();
				}
				break;
			default:
				break;
		}
	}

}
