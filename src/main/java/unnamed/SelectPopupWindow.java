/*
 * A full-width drop-down filter panel with four single-choice grids: scope, time, status and
 * price, each driven by its own FilterAdapter holding one highlighted index. Opening the panel
 * copies the saved indices from the shared selection list into the adapters, and taps move the
 * highlights. The reset label returns the highlights to their defaults, and the confirm label
 * writes them back into the list before calling the ConfirmListener. setOptions must run after
 * construction and before the panel is opened or any grid is tapped, because the adapters are
 * created there.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.belnora.zyj.R;

import java.util.ArrayList;
import java.util.List;

import uilib.components.NTTextView;

public class SelectPopupWindow  extends PopupWindow {
	private Context context;
	/**
	 * Holds one saved index per grid in the order scope, time, status, price. It is replaced by
	 * the constructor's list, which must already have at least four elements.
	 */
	private ArrayList<Integer> selection = new ArrayList<>();
	GridView timeGrid;
	GridView statusGrid;
	GridView priceGrid;
	GridView scopeGrid;
	FilterAdapter timeAdapter;
	FilterAdapter statusAdapter;
	FilterAdapter priceAdapter;
	FilterAdapter scopeAdapter;
	private ConfirmListener confirmListener;
	
	public SelectPopupWindow(Context context, ArrayList<Integer> selection) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.layout_select_popuwindow, null);  
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new BitmapDrawable());
		update();
		// The caller's list is kept by reference, not copied, so saveSelection's changes are
		// visible to the caller through that same list.
		this.selection = selection;
		timeGrid = (GridView) view.findViewById(R.id.grid_time);
		statusGrid = (GridView) view.findViewById(R.id.grid_status);
		priceGrid = (GridView) view.findViewById(R.id.grid_price);
		scopeGrid = (GridView) view.findViewById(R.id.grid_scope);
		NTTextView tv_reset = (NTTextView) view.findViewById(R.id.tv_reset);
		NTTextView tv_sure = (NTTextView) view.findViewById(R.id.tv_sure);

		tv_reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reset();
			}
		});

		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveSelection();
				// confirmListener is called without a null check, so setOnConfirmListener must
				// have been called before the confirm label is tapped.
				confirmListener.onClick();
			}
		});
		scopeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					scopeAdapter.setSelected(i);
			}
		});
		timeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					timeAdapter.setSelected(i);
			}
		});
		statusGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					statusAdapter.setSelected(i);
			}
		});
		priceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					priceAdapter.setSelected(i);
			}
		});
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
	}

	/**
	 * The defaults match setOptions: status starts on its second option (index 1) and the others
	 * on their first. Only the highlights change; the saved list is untouched until confirm.
	 */
	public void reset() {
		scopeAdapter.setSelected(0);
		timeAdapter.setSelected(0);
		statusAdapter.setSelected(1);
		priceAdapter.setSelected(0);
	}

	/**
	 * Copies each adapter's highlighted index into the shared list; for example, after choosing
	 * the third time option, index 1 of the list becomes 2.
	 */
	public void saveSelection() {
		selection.set(0, scopeAdapter.getSelected());
		selection.set(1, timeAdapter.getSelected());
		selection.set(2, statusAdapter.getSelected());
		selection.set(3, priceAdapter.getSelected());
	}

	public void restoreSelection() {
		scopeAdapter.setSelected(selection.get(0));
		timeAdapter.setSelected(selection.get(1));
		statusAdapter.setSelected(selection.get(2));
		priceAdapter.setSelected(selection.get(3));
	}

	/**
	 * Because the panel is restored from the saved list on every open, picks that are dismissed
	 * without confirm are dropped. A time pick of 2 left unconfirmed reopens as whatever index 1
	 * of the list held.
	 */
	public void toggle(View view) {
		if (!this.isShowing()) {
			restoreSelection(); //每次弹出windows，都默认恢复用户上一次选择的状态
			notifyAdapters();
			this.showAsDropDown(view, -1, -2);
		} else {
			this.dismiss();
		}
	}

	public void toggleWithView(View view, View dimlayout) {
		if (!this.isShowing()) {
			restoreSelection(); //每次弹出windows，都默认恢复用户上一次选择的状态
			notifyAdapters();
			this.showAsDropDown(view, -1, -1);
			dimlayout.setVisibility(View.VISIBLE);
		} else {
			// Dismissing here leaves dimlayout's visibility as it is.
			this.dismiss();
		}
	}

	private void notifyAdapters() {
		timeAdapter.notifyDataSetChanged();
		statusAdapter.notifyDataSetChanged();
		priceAdapter.notifyDataSetChanged();
		scopeAdapter.notifyDataSetChanged();
	}

	public void setOptions(ArrayList<String> scopeDate,
						   ArrayList<String> timeDate,
						   ArrayList<String> statusDate,
						   ArrayList<String> priceDate) {
		scopeAdapter = new FilterAdapter(scopeDate, 0);
		timeAdapter = new FilterAdapter(timeDate, 0);
		statusAdapter = new FilterAdapter(statusDate, 1);
		priceAdapter = new FilterAdapter(priceDate, 0);
		scopeGrid.setAdapter(scopeAdapter);
		timeGrid.setAdapter(timeAdapter);
		statusGrid.setAdapter(statusAdapter);
		priceGrid.setAdapter(priceAdapter);
	}

	public class FilterAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<String> filtersDate;
		private int selected = 0;

		/**
		 * The outer context field is read here, so it must be set before any adapter is built,
		 * which the constructor does first.
		 */
		public FilterAdapter(List<String> filtersDate, int defaultSelect) {
			this.inflater = LayoutInflater.from(context);
			this.filtersDate = filtersDate;
			this.selected = defaultSelect;
		}

		@Override
		public int getCount() {
			return filtersDate.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.layout_popuwindow_item, null);
				holder.titleView = (NTTextView) convertView.findViewById(R.id.tv_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.titleView.setText(filtersDate.get(position));
			// A selected index outside the list highlights no row.
			if (selected == position) {
				holder.titleView.setTextColor(context.getResources().getColor(R.color.blue_text));
			} else {
				holder.titleView.setTextColor(context.getResources().getColor(R.color.tab_common_color));
			}
			return convertView;
		}

		public void setSelected(int position) {
			selected = position;
			notifyDataSetChanged();
		}

		public int getSelected() {
			return selected;
		}
	}
	public final class ViewHolder {
		public NTTextView titleView;
	}

	public interface ConfirmListener {
		public void onClick();
	}

	public void setOnConfirmListener(ConfirmListener listener) {
		this.confirmListener = listener;
	}
}
