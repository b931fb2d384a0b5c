/*
 * Builds a row like ImageTextItemModel but with type 20 and no checkbox. It has an optional icon
 * in slot 0, three text lines in slots 2, 3 and 6, and an icon-text element in slot 7 or 8. Every
 * constructor goes through bindItem, and the ExpandImageModel constructor installs its icon first.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class ImageTitleItemModel extends ElementItemModel
{

	private TextElement text1;
	private TextElement text2;
	private TextElement text3;
	private TextElement image;

	public ImageTitleItemModel(Drawable icon, CharSequence ext1, CharSequence ext2, CharSequence ext3)
	{
		super((short) 20, 3);
		bindItem(icon, null, ext1, ext2, ext3);
	}

	public ImageTitleItemModel(Bitmap icon, CharSequence ext1, CharSequence ext2, CharSequence ext3)
	{
		super((short) 20, 3);
		bindItem(null, icon, ext1, ext2, ext3);
	}

	public ImageTitleItemModel(ExpandImageModel icon, CharSequence ext1, CharSequence ext2, CharSequence ext3)
	{
		super((short) 20, 3);
		// Installing the icon first lets bindItem's setIcon3(null, null, 1) call return early, so
		// slot 0 stays set.
		setIconData(icon);
		bindItem(null, null, ext1, ext2, ext3);
	}

	private void bindItem(Drawable icon, Bitmap bitmap, CharSequence ext1, CharSequence ext2,
						  CharSequence ext3)
	{
		// When both the drawable and the bitmap are null, as the ExpandImageModel constructor
		// passes, any icon already in slot 0 is left untouched.
		setIcon3(icon, bitmap, 1);
		binders[1] = null;
		text1 = new TextElement(UiDimens.getInstance().createStyledText(ext1, true,
				"F_List_SubTitle_Normal"));
		binders[2] = text1;
		text2 = new TextElement(UiDimens.getInstance().createSubtitle(ext2));
		binders[3] = text2;
		// Slots 1, 4 and 5 are left null, so text3 goes into slot 6.
		binders[4] = null;
		binders[5] = null;
		text3 = new TextElement(UiDimens.getInstance().createPlainSubtitleText(ext3));
		binders[6] = text3;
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

	public void setImage(CharSequence image, int color)
	{
		UiDimens.getInstance().setTipsIcon(this.image.getModel(), image, color);
	}

	public void hideImage()
	{
		this.image.getModel().setPadding(4);
	}


}
