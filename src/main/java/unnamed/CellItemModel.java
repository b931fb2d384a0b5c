/*
 * Wraps one cell item in a CellModel and installs a CellBinder for it in slot 1 of the inherited
 * binders array. Updates for note cells are handed to the shared ThreadPool, which swaps the item
 * in the model and forces it dirty. The completion callback then fires from that same runnable.
 */
package unnamed;

import com.base.common.ThreadPool;
import com.belnora.zyj.model.ZYJData;

import uilib.components.item.NTCellView;

public class CellItemModel extends ElementItemModel {

	private final static String TAG = "NTCellItemModel";
	
	private CellModel cellModel;
	
	public CellItemModel(
			boolean visible,
			ZYJData.CellItem zyjItem,
			ZYJData.CellItem oldZyjItem,
			NTCellView.CellClickListener listener) {
		super((short) 13, 5);
		initCell(visible, zyjItem, oldZyjItem, listener);
	}
	
	private void initCell(
			boolean visible, 
			ZYJData.CellItem ei,
			ZYJData.CellItem oldEi,
			NTCellView.CellClickListener listener) {
		// The incoming item also becomes the tag, so callers can find the data from the element.
		setTag(ei);
		setPaddingLeft(0);
		setPaddingRight(0);
		
		cellModel = new CellModel(0, visible, ei, oldEi, listener);
		CellBinder cellBinder = new CellBinder(cellModel);
		binders[1] = cellBinder;
	}

	public ZYJData.CellItem getCellItem() {
		return cellModel.getZyjItem();
	}

	public static interface UpdateCallback {
		void onComplete();
	}
	
	/**
	 * Only EET_Note cells are updated; every other cellType returns without changing anything or
	 * calling the callback. Index is reset to 0 and visibility is kept, and dirty is forced with
	 * true.
	 */
	public void updateCell2(final ZYJData.CellItem zyjItem, final UpdateCallback callback) {
		switch (zyjItem.cellType) {
		case EET_Note:
			Logger.debug(TAG, "updateCell() has local", zyjItem.note);
			ThreadPool.getInstance().run(new ThreadPool.TPRunnable(new Runnable() {

				@Override
				public void run() {
					Logger.debug(TAG, "updateCell() run");
					setTag(zyjItem);
					cellModel.setCell2(0, cellModel.isVisible(), zyjItem, true);
					if (callback != null) {
						callback.onComplete();
					}
				}
			}));
			break;
		default:
			break;
		}
	}
}
