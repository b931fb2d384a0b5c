package unnamed;

import com.belnora.zyj.model.ZYJData;

import uilib.components.item.NTCellView;

public class CellModel extends BaseModel {

	private static final String TAG = "NTCellModel";
	
	private boolean visible = false;
	private int index;
	private ZYJData.CellItem zyjItem;
	private ZYJData.CellItem oldZyjItem;
	/**
	 * Holds one cell item plus the previous item it replaced, its position and visibility, for a
	 * binder to read.
	 */
	private NTCellView.CellClickListener listener;

	public CellModel(
			int index,
			boolean visible,
			ZYJData.CellItem zyjItem,
			ZYJData.CellItem oldZyjItem,
			NTCellView.CellClickListener listener) {
		this.index = index;
		this.visible = visible;
		this.zyjItem = zyjItem;
		this.oldZyjItem = oldZyjItem;
		this.listener = listener;
	}
	
	/**
	 * The item is compared by reference, so index and visible change only when a different item
	 * object is passed; with the same object they are ignored. The dirty argument can only raise
	 * the flag, never clear it. oldZyjItem is never updated here and keeps its constructor value.
	 */
	public void setCell2(
			int index,
			boolean visible, 
			ZYJData.CellItem ei,
			boolean dirty) {
		Logger.debug(TAG, "setCell()");
		if (this.zyjItem != ei) {
			this.index = index;
			this.visible = visible;
			this.zyjItem = ei;
			this.dirty = true;
			Logger.debug(TAG, "setCell() is dirty");
		}
		if (dirty) {
			this.dirty = true;
		}
	}
	
	public ZYJData.CellItem getZyjItem() {
		Logger.debug(TAG, "getZYJItem()");
		return this.zyjItem;
	}
	
	public ZYJData.CellItem getOldZyjItem() {
		Logger.debug(TAG, "getOldZYJItem()");
		return this.oldZyjItem;
	}
	
	public int getIndex() {
		return this.index;
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	public NTCellView.CellClickListener getListener() {
		return listener;
	}
	
}
