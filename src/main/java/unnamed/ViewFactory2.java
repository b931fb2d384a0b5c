/*
 * Builds item views from a BaseItemModel: type 32 gets a dashed-line view and other types go to
 * ItemViewFactory.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import uilib.components.item.NTSLDashedLineItemView;

/**
 * General view factory
 * 
 */
public class ViewFactory2 {
	public static View createView(Context context, BaseItemModel model) {
		View view = null;
		if (model.getType() == 32) {
			view = new NTSLDashedLineItemView(context);
		} else {
			view = ItemViewFactory.create(context, model);
		}
		return view;
	}

	public static View createAndBindView(Context context, BaseItemModel model) {
		View view = createView(context, model);
		// The model's state is cleared before the view accepts it; the cast requires the created
		// view to implement ItemFilter.
		model.clearState();
		((ItemFilter) view).accept(model);
		return view;
	}
}
