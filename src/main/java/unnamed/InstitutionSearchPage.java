/*
 * Search page for picking a medical institution; it returns the chosen name as the "v0" string
 * result to the calling activity. Each edit in the search box cancels any pending searchRunnable
 * and posts it again 500 ms later through the inherited handler. onRefreshData and onLoadMore pass
 * the keyword to the static searchInstitutions and searchInstitutionsPaged, which request 15
 * institutions per page and hand the parsed rows to dataCallback. showData and hideResults switch
 * between the result list and an empty view whose text repeats the typed keyword. A result can
 * come from a tapped item, the confirm button or the empty view's text; each of these sets
 * RESULT_OK and finishes the activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.belnora.zyj.Bean.BaseDataList;
import com.belnora.zyj.R;
import com.belnora.zyj.ui.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

import cyviro.core.KCore;
import cyviro.model.KModelBase;
import cyviro.model.KModelMy;

import uilib.components.NTTextView;

public class InstitutionSearchPage extends SearchBasePage {

	/**
	 * Taken from the "v0" extra and written into the search box at the end of initDividers.
	 */
	private String initialKeyword;
	private ClearEditText searchEdit;
	private ImageView voiceButton;
	private LinearLayout emptyLayout;
	private NTTextView emptyText;

	public InstitutionSearchPage(Context context) {
		super(context, R.layout.layout_search_input);
	}

	@Override
	public BaseTitleBar createTitleBar() {
		// The confirm button returns whatever was typed, even with no matching institution; empty
		// input only shows a toast and keeps the page open.
		TitleBar titleBar = new TitleBar(context, "医疗机构", "确定", null, null, null, null, null, null,
	        new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
			        String text = searchEdit.getText().toString();
			        if (StringUtils.isEmpty(text)) {
				        ToastUtil.show(context, "输入不能为空");
			        } else {
				        Intent intent = new Intent();
				        intent.putExtra("v0", text);
				        getBaseActivity().setResult(Activity.RESULT_OK, intent);
				        getBaseActivity().finish();
			        }
		        }
	        });
		titleBar.setLeftIconVisible(false);
		titleBar.setLeftText("取消");
		titleBar.setLeftTextColor(R.color.black_low_value);
		titleBar.setRightTextColor(R.color.blue_text);
		titleBar.apply();
		return titleBar;
	}

	@Override
	protected void resetState() {
		// The "" default keeps initialKeyword non-null for the isEmpty check and setText in
		// initDividers; the launching intent must still have extras.
		initialKeyword = getBaseActivity().getIntent().getExtras().getString("v0", "");
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initDividers() {
		// The empty-state views come from rootView, while the search box and voice button are
		// looked up in view.
		emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_no_data);
		emptyText = (NTTextView) rootView.findViewById(R.id.tv_no_data);

		searchEdit = (ClearEditText) view.findViewById(R.id.edit_search);
		searchEdit.setHint("输入医疗机构");

		// 添加放大镜图标.
		Drawable drawable = SkinManager.getInstance().getResources().getDrawable(R.drawable.icon_search);
		// setCompoundDrawables draws the drawable within the bounds already set on it, so the icon
		// needs an explicit 16dp square here.
		drawable.setBounds(0, 0, ImageUtils2.dpToPx(context, 16.0f), ImageUtils2.dpToPx(context, 16.0f));
		searchEdit.setCompoundDrawables(drawable, null, null, null);

		// 第一次进入, 设置焦点
		searchEdit.requestFocus();

		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
	            // Clearing the box cancels the pending search and shows the voice button.
	            // showData(null) empties the adapter and shows the empty layout, then hideResults
	            // hides it again, so nothing is left visible.
	            if (StringUtils.isEmpty(str)) {
		            handler.removeCallbacks(searchRunnable);
		            voiceButton.setVisibility(View.VISIBLE);
		            showData(null);
		            hideResults();
	            } else {
		            voiceButton.setVisibility(View.GONE);
		            // Old rows are dropped before the new search. Removing and re-posting
		            // searchRunnable means a fast "a", "ab", "abc" sends only one search, for
		            // "abc", 500 ms after the last key.
		            dataList.clear();
		            // 请求数据之前清空数据
		            hideResults();
		            keyword = str;
		            handler.removeCallbacks(searchRunnable);
		            // 延时进行搜索
		            handler.postDelayed(searchRunnable, 500);
	            }
            }
		});
		// This must be found before the setText call below, because that call fires the text
		// watcher, which changes this button's visibility.
		voiceButton = (ImageView) SkinManager.findView(view, R.id.right_listen);
		voiceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts voice input through SearchManager, with results going to the inherited
				// searchCallback.
				SearchManager.getInstance().start(searchCallback, getBaseActivity());
			}
		});
		emptyText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// showData puts the typed keyword into this view when nothing matched, so tapping
				// it returns the free text as the institution name.
				intent.putExtra("v0", emptyText.getText().toString());
				getBaseActivity().setResult(Activity.RESULT_OK, intent);
				getBaseActivity().finish();
			}
		});
		// setText fires afterTextChanged, so a non-empty incoming keyword starts a search 500 ms
		// after the page opens; the cursor is then moved to the end.
		searchEdit.setText(initialKeyword);
		if (!StringUtils.isEmpty(initialKeyword)) {
			searchEdit.setSelection(searchEdit.getText().length());
		}
	}

	@Override
	protected void setSearchText(String str) {
		// Also fires the text watcher and so schedules a search; str must be non-null for
		// setSelection.
		searchEdit.setText(str);
		searchEdit.setSelection(str.length());
	}

	@Override
	protected void onRefreshData(String str) {
		// Always the first page; 63 and 0 are passed through to DataListLoader.buildItems as card
		// type and item count.
		searchInstitutions(str, dataList, dataCallback, itemClickListener2, 63, 0);
	}

	/**
	 * Passes the inherited pageIndex; searchInstitutionsPaged asks the server for pageIndex + 1.
	 */
	@Override
    protected void onLoadMore(String str) {
	    // 分页查询
		searchInstitutionsPaged(str, dataList, dataCallback, pageIndex, itemClickListener2, 63, 0);
    }

	@Override
	protected void showData(List<UniversalElementView> resultList) {
		// A null or empty result clears the adapter and shows the empty layout, labelled with the
		// current keyword when the box is not empty.
		if (resultList != null && resultList.size() > 0) {
			items.clear();
			items.addAll(resultList);
			adapter.notifyDataSetChanged();
			emptyText.setText("");
			emptyLayout.setVisibility(View.GONE);
			resultListView.setVisibility(View.VISIBLE);
		} else {
			items.clear();
			adapter.notifyDataSetChanged();
			emptyLayout.setVisibility(View.VISIBLE);
			if (!StringUtils.isEmpty(searchEdit.getText().toString())) {
				emptyText.setText(searchEdit.getText().toString());
			}
			resultListView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void hideResults() {
		emptyText.setText("");
		emptyLayout.setVisibility(View.GONE);
		resultListView.setVisibility(View.GONE);
	}

	/**
	 * Always requests page 0 with size 15. A reply that fails or cannot be parsed reports null
	 * list and items with zero counts through onCompelteRefresh.
	 */
	public static void searchInstitutions(String keyword, final BaseDataList list, final DataListLoader.BaseDataListCallback callback,
			ItemClickListener listener, int cardType, int item_cnt) {
		KModelBase.KPageRequest pageReq = KModelBase.KPageRequest.newBuilder().setPageIndex(0).setPageSize(15).build();
		KModelMy.CSSearchInstitution req = KModelMy.CSSearchInstitution.newBuilder().setPageRequest(pageReq)
		        .setSearchKey(keyword).build();
		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSSearchInstitution, req, true,
				new NetworkCallback() {

					@Override
					public void onFinish(int requestId, KCore.ECmd cmd, int reserve, int errorNo, String errorInfo,
							final GeneratedMessage resMsg) {
						if (reserve == 0 && errorNo == 0 && resMsg != null) {
							KModelMy.SCSearchInstitution scSearch = (KModelMy.SCSearchInstitution) resMsg;
							KModelBase.KPage page = scSearch.getKInstitutionPage();
							ByteString data = page.getList();

							// Stays null when parsing fails, which sends control into the
							// empty-result callback just below.
							KModelMy.KListInstitution listUnHospital = null;
							try {
								listUnHospital = KModelMy.KListInstitution.parseFrom(data);
							} catch (InvalidProtocolBufferException e) {
								e.printStackTrace();
							}
							if (listUnHospital == null || listUnHospital.getListList() == null) {
								callback.onCompelteRefresh(reserve, null, null, 0, 0, 0);
								return;
							}

							// The shared list is cleared only after a good parse, so a failed
							// refresh leaves earlier rows in it.
							list.clear();
							list.addToTail(DataListLoader.wrapList(listUnHospital.getListList()));
							ArrayList<UniversalElementView> items = DataListLoader.buildItems(list, null, listener, cardType,
									item_cnt, 0);
							// Page index 0 goes in the same argument slot where the paged variant
							// passes nextPage; the last two values are the count received and the
							// page size 15.
							callback.onCompelteRefresh(reserve, list, items, 0, listUnHospital.getListList().size(), 15);
						} else {
							callback.onCompelteRefresh(reserve, null, null, 0, 0, 0);
						}
					}
				});
	}

	/**
	 * Requests and reports pageIndex + 1; for example, a caller's pageIndex of 2 asks for page 3,
	 * and 3 is passed to onCompelteLoad on success.
	 */
	public static void searchInstitutionsPaged(String keyword, final BaseDataList list, final DataListLoader.BaseDataListCallback callback,
								final int pageIndex, ItemClickListener listener, int cardType, int item_cnt) {
		final int nextPage = pageIndex + 1;
		KModelBase.KPageRequest pageReq = KModelBase.KPageRequest.newBuilder().setPageIndex(nextPage).setPageSize(15).build();
		KModelMy.CSSearchInstitution req = KModelMy.CSSearchInstitution.newBuilder().setPageRequest(pageReq)
				.setSearchKey(keyword).build();
		NetworkEngine.getInstance().sendItem2(KCore.ECmd.Cmd_CSSearchInstitution, req, true,
				new NetworkCallback() {

					@Override
					public void onFinish(int requestId, KCore.ECmd cmd, int reserve, int errorNo, String errorInfo,
										 final GeneratedMessage resMsg) {
						if (reserve == 0 && errorNo == 0 && resMsg != null) {
							KModelMy.SCSearchInstitution scSearch = (KModelMy.SCSearchInstitution) resMsg;
							KModelBase.KPage page = scSearch.getKInstitutionPage();
							ByteString data = page.getList();

							KModelMy.KListInstitution listUnHospital = null;
							try {
								listUnHospital = KModelMy.KListInstitution.parseFrom(data);
							} catch (InvalidProtocolBufferException e) {
								e.printStackTrace();
							}
							if (listUnHospital == null || listUnHospital.getListList() == null) {
								callback.onCompelteLoad(reserve, null, null, 0, 0, 0);
								return;
							}

							// New rows are appended without clearing, and the items are rebuilt
							// from the whole list, so the callback gets every row loaded so far.
							list.addToTail(DataListLoader.wrapList(listUnHospital.getListList()));
							ArrayList<UniversalElementView> items = DataListLoader.buildItems(list, null, listener, cardType, item_cnt, 0);
							callback.onCompelteLoad(reserve, list, items, nextPage, listUnHospital.getListList().size(), 15);
						}else {
							callback.onCompelteLoad(reserve, null, null, 0, 0, 0);
						}
					}
				});
	}

	/**
	 * Item data is cast to KInstitution, and its name goes back as "v0"; a null data object is
	 * ignored.
	 */
	private ItemClickListener itemClickListener2 = new ItemClickListener() {
		@Override
		public void onClick(BaseItemModel item, int pos) {
			KModelMy.KInstitution kt = (KModelMy.KInstitution) (((UniversalElementView) item).getData());
			if (kt == null) {
				return;
			}

			Intent intent = new Intent();
			intent.putExtra("v0", kt.getName());
			getBaseActivity().setResult(Activity.RESULT_OK, intent);
			getBaseActivity().finish();
		}
	};

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
	        int oldBottom) {
		Logger.debug("SearchBasePage", "onLayoutChange()", oldBottom, bottom, keyboardThreshold);
		// A drop in bottom larger than keyboardThreshold counts as the keyboard opening. For
		// example, oldBottom 1800, bottom 1000 and threshold 300 give 800 > 300. Zero values, as
		// in a first layout, are skipped.
		if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyboardThreshold)) {
			Logger.info("SearchBasePage", "onLayoutChange()", "监听到软键盘弹起...");
			if (StringUtils.isEmpty(searchEdit.getText().toString())) {
				hideResults();
			}
		} else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyboardThreshold)) {
			Logger.info("SearchBasePage", "onLayoutChange()", "监听到软件盘关闭...");
		}
	}
	
	/**
	 * Left empty; item taps are handled by itemClickListener2.
	 */
	@Override
	public void onItemClick(BaseItemModel item) {
	}

}
