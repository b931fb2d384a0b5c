/*
 * Builds a row with an optional icon in slot 0, three styled text lines, a checkbox and an
 * icon-text element. Each constructor runs bindItem, which fills slots 1 to 8 in a fixed order.
 * The ExpandImageModel constructor installs its icon first, so bindItem finds slot 0 already
 * filled. The getters and setters read and write the element models directly.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * 图标文本数据模型
 */
public class ImageTextItemModel extends ElementItemModel
{

	private TextElement text1;
	private TextElement text2;
	private TextElement text3;
	private CheckBoxBinder checkBox;
	private TextElement image;

	public ImageTextItemModel(Drawable icon, CharSequence ext1, CharSequence ext2, CharSequence ext3,
							  boolean checked)
	{
		// The row uses type 3 with layout mode 3, and that mode becomes the icon model's state
		// whenever the icon's own state is unset.
		super((short) 3, 3);
		bindItem(icon, null, ext1, ext2, ext3, checked);
	}

	public ImageTextItemModel(Bitmap icon, CharSequence ext1, CharSequence ext2, CharSequence ext3,
							  boolean checked)
	{
		super((short) 3, 3);
		bindItem(null, icon, ext1, ext2, ext3, checked);
	}

	public ImageTextItemModel(ExpandImageModel icon, CharSequence ext1, CharSequence ext2, CharSequence ext3,
							  boolean checked)
	{
		super((short) 3, 3);
		// setIconData runs before bindItem, so the later setIcon3(null, null, 1) call returns at
		// once and slot 0 keeps this icon.
		setIconData(icon);
		bindItem(null, null, ext1, ext2, ext3, checked);
	}

	private void bindItem(Drawable icon, Bitmap bitmap, CharSequence ext1, CharSequence ext2,
						  CharSequence ext3, boolean checked)
	{
		// For the Drawable and Bitmap constructors, this call installs the icon in slot 0; a null
		// icon leaves slot 0 empty, which later decides where the icon text goes.
		setIcon3(icon, bitmap, 1);
		setPaddingLeft(ImageUtils2.dpToPx(AppConfig.APP_CONTEXT, 25f));
		// Slots 1 and 4 are set to null on purpose, leaving gaps between the elements.
		binders[1] = null;
		text1 = new TextElement(UiDimens.getInstance().createStyledText(ext1, true, "f22_black"));
		binders[2] = text1;
		text2 = new TextElement(UiDimens.getInstance().createSubtitle(ext2));
		binders[3] = text2;
		binders[4] = null;
		text3 = new TextElement(UiDimens.getInstance().createPlainSubtitleText(ext3));
		binders[5] = text3;
		SwitchModel switchModel = new SwitchModel();
		switchModel.setChecked(checked);
		// The checkbox starts disabled whatever checked is; setCheckEnabled can turn it on later.
		switchModel.setEnabled(false);
		checkBox = new CheckBoxBinder(switchModel);
		binders[6] = checkBox;
		image = new TextElement(UiDimens.getInstance().createIconText());
		image.getModel().setPadding(4);
		// the icon text goes to slot 7 when an icon is present, otherwise to slot 8
		if (binders[0] != null)
		{
			binders[7] = image;
		} else
		{
			binders[8] = image;
		}
	}

	public CharSequence getText1()
	{
		return text1.getModel().getText();
	}

	public void setText1(CharSequence text)
	{
		text1.getModel().setText(text);
	}

	public CharSequence getText2()
	{
		return text2.getModel().getText();
	}

	public void setText2(CharSequence text)
	{
		text2.getModel().setText(text);
	}

	public CharSequence getText3()
	{
		return text3.getModel().getText();
	}

	public void setText3(CharSequence text)
	{
		text3.getModel().setText(text);
	}

	/**
	 * This String overload writes the model's value rather than its text. getText3Value reads that
	 * value back, while getText3 reads the text.
	 */
	public void setText3(String text)
	{
		text3.getModel().setValue(text);
	}

	public String getText3Value()
	{
		return text3.getModel().getValue();
	}

	public boolean isChecked()
	{
		return checkBox.getModel().isChecked();
	}

	public void setChecked(boolean checked)
	{
		checkBox.getModel().setChecked(checked);
	}

	public boolean isCheckVisible()
	{
		return checkBox.getModel().isShown();
	}

	public void setCheckVisible(boolean visible)
	{
		checkBox.getModel().setShown(visible);
	}

	public boolean isCheckEnabled()
	{
		return checkBox.getModel().isEnabled();
	}

	public void setCheckEnabled(boolean enabled)
	{
		checkBox.getModel().setEnabled(enabled);
	}

	public void setImage(CharSequence image, int color)
	{
		UiDimens.getInstance().setTipsIcon(this.image.getModel(), image, color);
	}

	public void hideImage()
	{
		this.image.getModel().setPadding(4);
	}


}
