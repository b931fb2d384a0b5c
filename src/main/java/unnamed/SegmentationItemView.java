/*
 * Section divider row: one bold subtitle text element, full width and wrapped in height, on the
 * content_segmentation background, with the row height taken from UiDimens.getSize31.
 */
package unnamed;

import android.widget.LinearLayout;

import com.belnora.zyj.R;

public class SegmentationItemView extends ElementItemModel {
	private TextElement model;
	public SegmentationItemView(CharSequence text) {
		super((short) 1);
		setBackground(ViewInflater.getDrawable(null, com.belnora.zyj.R.drawable.content_segmentation));
		setCustomHeight(UiDimens.getInstance().getSize31());
		TextItemModel2 textModel = UiDimens.getInstance().createSubtitle(text);
		textModel.setWidth(LinearLayout.LayoutParams.FILL_PARENT);
		textModel.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		textModel.setBold(true);
		model = new TextElement(textModel);
		getElements()[1] = model;
	}
	
	public CharSequence getText() {
		return model.getData().getText();
	}
	
	/**
	 * Writes through to the text model, whose setText marks it dirty.
	 */
	public void setText(CharSequence text) {
		model.getData().setText(text);
	}
	
}
