/*
 * Shows a paged wallet bill list for one list type, with a bottom grid dialog for switching that
 * type. init builds the grid items from fixed BillType notes with the first one marked selected,
 * then reads the list type and title from the host activity's intent before delegating to
 * super.init. Picking a grid item marks it as the single selected entry in the shared billTypes
 * list, maps its name to a list type through PriceFormatter and calls initListeners. Refresh and
 * load-more pass the current listType to DataListLoader, and tapping a row opens
 * BillDetailActivity for that wallet item.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.belnora.zyj.Bean.PageViewConfigBean;
import com.belnora.zyj.R;
import com.belnora.zyj.enump.BillType;
import com.belnora.zyj.ui.activity.BillDetailActivity;
import com.belnora.zyj.ui.page.BaseListPage;

import java.util.ArrayList;
import java.util.List;

import cyviro.model.KModelWallet;

import uilib.components.NTTextView;
import uilib.frame.BaseActivity;

/**
 * 账单列表界面
 */
public class BillTypePage extends BaseListPage {

	/**
	 * Holds the same list instance that the dialog's adapter renders, so selection flags set here
	 * appear after notifyDataSetChanged and persist between dialog openings.
	 */
	private List<BillTypeItem> billTypes = new ArrayList();
	private String title;
	/**
	 * Set in init from the "v0" extra and replaced whenever the user picks a type in the dialog;
	 * both loaders read it.
	 */
	private KModelWallet.EWalletListType listType;
	
	public BillTypePage(Context context) {
		super(context, R.layout.layout_base_refreshlist);
	}

	@Override
	public BaseTitleBar createTitleBar() {

		TitleBar titleBar = null;
        // The title comes from the intent in init. An empty title gives the generic "账单" bar with
        // a "筛选" filter action. A non-empty title gives a plain bar with no filter.
        if (StringUtils.isEmpty(title)) {
        	title = "账单";
        	titleBar = new TitleBar(
        			context
					, title
					, "筛选"
					, null
					, null
					, null
					, null
					, null
					, null
					, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Passes billTypes itself rather than a copy, so the grid reopens with
							// the last pick still highlighted.
							showBillTypeDialog(context, billTypes, new AlertDialogs.SelectionListener() {
								
								@Override
								public void confirm(String result) {
									// result is the display name of the tapped item, so
									// PriceFormatter must recognise every note placed in billTypes
									// by init.
									listType = PriceFormatter.toWalletListType(result);
									initListeners();
								}
							});
						}
					});
        	
			titleBar.setup();
			titleBar.setTitleColor(R.color.black);
			
		} else {
			titleBar = new TitleBar(context, title, null, null, null, null, null, null, null, null);
			titleBar.setup();		
		}
        return titleBar;
	}
	
	public Dialog showBillTypeDialog(Context context, List<BillTypeItem> items,
			AlertDialogs.SelectionListener listener) {
		// Cancelable, so back or an outside tap closes it without calling the listener; tv_cancel
		// does the same.
		final Dialog dialog = new Dialog(context, R.style.DialogStyle);
		dialog.setCancelable(true);

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(
				R.layout.layout_dialog_select_biil_type, null);
		dialog.setContentView(view);

		NTTextView cancelTxt = (NTTextView) view
				.findViewById(R.id.tv_cancel);
		cancelTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		GridView gv = (GridView) view.findViewById(R.id.gridview);
		BillTypeAdapter adatper = new BillTypeAdapter(context, items);
		gv.setAdapter(adatper);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Flags are updated before the listener runs, so the highlighted cell already
				// matches the type being applied.
				selectBillType(position, adatper);
				listener.confirm(items.get(position).name);
				dialog.dismiss();

			}
		});

		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Width is forced to full screen and the window is anchored to the bottom; setAttributes
		// below applies the modified params.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogAnim); // 添加动画
		window.setAttributes(lp);
		dialog.show();
		return dialog;
	}
	
	/**
	 * Exactly one item ends up selected when position is in range; an out-of-range position clears
	 * every flag. A null adapter only skips the redraw.
	 */
	private void selectBillType(int position,
			BillTypeAdapter adatper) {
		for (int i = 0; i < billTypes.size(); i++) {
			if (i == position) {
				billTypes.get(i).selected = true;
			} else {
				billTypes.get(i).selected = false;
			}
		}
		if (adatper != null) {
			adatper.notifyDataSetChanged();
		}
	}
	
	
	@Override
	public void init(Intent intent) {
		// Grid order follows this array: eleven entries, read through
		// BillType.valueOf(...).getNote().
		String[] names = {
				BillType.valueOf(1).getNote(),
				BillType.valueOf(14).getNote(),
				BillType.valueOf(24).getNote(),
				BillType.valueOf(34).getNote(),
				BillType.valueOf(44).getNote(),
				BillType.valueOf(54).getNote(),
				BillType.valueOf(64).getNote(),
				BillType.valueOf(74).getNote(),
				BillType.valueOf(2).getNote(),
				BillType.valueOf(84).getNote(),
				BillType.valueOf(3).getNote()
				};
		
		for(int position = 0; position < names.length; position++){
			BillTypeItem item = null;
			// Only index 0 starts selected, so the first note is highlighted when the dialog first
			// opens.
			if(position == 0){
				item = new BillTypeItem(names[position], true);
			}else{
				item = new BillTypeItem(names[position], false);
			}
			
			billTypes.add(item);
		}
		
		// Reads the host activity's intent rather than the intent argument; a missing "v0" extra
		// falls back to EWLT_ALL.
		if (getBaseActivity().getIntent().getExtras().get("v0") == null) {
			listType = KModelWallet.EWalletListType.EWLT_ALL;
		} else {
			listType = (KModelWallet.EWalletListType) getBaseActivity().getIntent()
					.getExtras().get("v0");
		}

		// A missing key yields "", which createTitleBar turns into the filterable title bar.
		title = getBaseActivity().getIntent().getExtras()
				.getString("type.title.txt", "");
		
		// title and listType are both assigned before the base class init runs.
		super.init(intent);
	}
	
	@Override
	public void onCreate(Bundle param) {
		super.onCreate(param);
	}

	@Override
	public PageViewConfigBean createViewConfig() {
		PageViewConfigBean configBean = new PageViewConfigBean(0.5f);
		configBean.setDividerColorResId(R.color.item_line_color);
		configBean.setHeaderAndFooterColorResId(R.color.main_f8_color);
		return configBean;
	}
	
	@Override
	public void initListView() {
		view.setBackgroundResource(R.color.main_f8_color);
		super.initListView();
	}
	
	@Override
	public void loadRefreshData() {
		// Reloads from the start for the current listType; the remaining arguments are fixed.
		DataListLoader.refreshWalletItems(dataList, listType, refreshCallback, clickListener, 21, 0);
	}

	@Override
	public void loadMoreData() {
		// pageIndex comes from the base list page and selects the next page to append to dataList.
		DataListLoader.loadWalletItems(dataList, listType, refreshCallback, pageIndex, clickListener, 21, 0);
	}
	
	@Override
	public void onItemClick4(BaseItemModel clickedItemModel) {
		// Rows are UniversalElementView instances whose tag holds the wallet item; a row without
		// one is ignored.
		KModelWallet.KWalletItem walletItem = (KModelWallet.KWalletItem) ((UniversalElementView) clickedItemModel).getTag();
		if (walletItem == null) {
			return;
		}

		Intent intent = new Intent(context, BillDetailActivity.class);
		// Here "v0" carries the wallet item id to the detail screen, unlike the list type this
		// page reads under the same key.
		intent.putExtra("show.id", BaseActivity.SHOW_LOADING);
		intent.putExtra("v0", walletItem.getId());
		context.startActivity(intent);
	}
	
	@Override
	public void initListeners() {
		super.initListeners();
	}
	
	
	/**
	 * name is both the text shown in the grid cell and the value handed to PriceFormatter on
	 * selection.
	 */
	public class BillTypeItem {  
	    public String name;  
	    public boolean selected;
	    public BillTypeItem(String name, boolean selected) {  
	        this.name = name;  
	        this.selected = selected;  
	    }  
	} 

	public class BillTypeAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;

		private List<BillTypeItem> items;

		public BillTypeAdapter(Context context, List<BillTypeItem> items) {
			inflater = LayoutInflater.from(context);
			this.context = context;
			this.items = items;
		}

		public int getCount() {
			// A null list renders as an empty grid.
			return items == null ? 0 : items.size();
		}

		public Object getItem(int position) {
			// Returns null for a null or empty list; otherwise it reads the list directly by
			// position.
			return (items == null || items.size() == 0) ? null : items
					.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			// Inflates a cell only when none is recycled and caches its child views in a
			// ViewHolder stored as the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				view = inflater.inflate(
						R.layout.layout_select_bill_type_dialog_item, null);
				holder.container = (LinearLayout) view.findViewById(R.id.ll);
				holder.nameView = (NTTextView) view
						.findViewById(R.id.tv_name);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) convertView.getTag();

			}
			// Selected cells get the blue solid background with white text; all others get the
			// outlined white background with dark text.
			if (items.get(position).selected) {
				holder.container
						.setBackgroundResource(R.drawable.bg_blue_stroke_blue_solid_corners);
				holder.nameView.setTextColor(SkinManager.getInstance().getColor(
						R.color.white));
			} else {
				holder.container
						.setBackgroundResource(R.drawable.bg_linecolor_stroke_white_solid_corners);
				holder.nameView.setTextColor(SkinManager.getInstance().getColor(
						R.color.item_text_33));
			}
			holder.nameView.setText(items.get(position).name);

			return view;
		}

		class ViewHolder {
			public LinearLayout container;
			public NTTextView nameView;
		}
	}
}
