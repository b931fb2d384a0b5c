/*
 * A full-width drop-down that holds one grid of string options with a single highlighted entry.
 * The constructor inflates the layout and wires the grid to an ItemAdapter that reads the outer
 * items list. A tap moves the highlight and reports the index to the ItemSelectListener. toggle
 * and toggleWithView refresh the grid and open the window, or dismiss it if it is already showing.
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

import uilib.components.NTTextView;

public class CommonPopupWindow extends PopupWindow {
	/**
	 * Starts empty, so the grid shows no options until setItems supplies a list.
	 */
	private ArrayList<String> items = new ArrayList<>();
	private ItemSelectListener listener;
	private ItemAdapter adapter;
	
	public CommonPopupWindow(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.layout_common_popuwindow, null);  
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new BitmapDrawable());
		update();
		GridView gridView = (GridView) view.findViewById(R.id.grid_view);
		adapter = new ItemAdapter(context);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				adapter.setSelected(i);
				// listener is dereferenced without a check, so setOnItemSelectedListener must be
				// called before the first tap.
				listener.onItemSelected(i);
			}
		});
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
	}

	public class ItemAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * Starts at 0, so the first option is highlighted before any tap.
		 */
		private int selected = 0;
		private Context context;

		public ItemAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount() {
			return items.size();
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
			// A recycled row keeps its ViewHolder in its tag, so only new rows are inflated and
			// looked up.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.layout_popuwindow_item, null);
				holder.titleView = (NTTextView) convertView.findViewById(R.id.tv_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.titleView.setText(items.get(position));
			if (selected == position) {
				holder.titleView.setTextColor(context.getResources().getColor(R.color.blue_text));
			} else {
				holder.titleView.setTextColor(context.getResources().getColor(R.color.tab_common_color));
			}
			return convertView;
		}

		public void setSelected(int position) {
			selected = position;
			adapter.notifyDataSetChanged();
		}
	}

	public final class ViewHolder {
		public NTTextView titleView;
	}

	public void toggle(View view) {
		if (!this.isShowing()) {
			// The refresh before showing picks up any list passed to setItems since the last open.
			adapter.notifyDataSetChanged();
			this.showAsDropDown(view, -1, -2);
		} else {
			this.dismiss();
		}
	}

	public void toggleWithView(View view, View dimlayout) {
		if (!this.isShowing()) {
			adapter.notifyDataSetChanged();
			this.showAsDropDown(view, -1, -1);
			dimlayout.setVisibility(View.VISIBLE);
		} else {
			// Dismissing here leaves dimlayout's visibility as it is.
			this.dismiss();
		}
	}

	public void setItems(ArrayList<String> items) {
		// Stores the given list itself, not a copy, and does not refresh the grid; the change
		// shows on the next toggle or redraw.
		this.items = items;
	}

	public interface ItemSelectListener {
		public void onItemSelected(int position);
	}

	public void setOnItemSelectedListener(ItemSelectListener listener) {
		this.listener = listener;
	}
}
