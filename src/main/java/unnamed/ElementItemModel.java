/*
 * Gives list rows a fixed array of ten binder slots, with slot 0 reserved for an icon binder that
 * is created on demand. Every icon setter goes through bindIcon. The first time, bindIcon builds
 * an IconItemData and installs it via setIconData; after that it only swaps the image on the
 * existing model. The layout mode is copied into the icon model's state both at install time and
 * by setLayoutMode, and clearState resets every non-null binder.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 数据项模型<br>
 * 该数据项的构成，可由多个元素组成
 */
public class ElementItemModel extends BaseItemModel
{

	private static final String TAG = "NTElementItemModel";

	/**
	 * 最大条目数
	 */
	public static final byte MAX_ITEMS = 10;

	protected ExpandImageBinder iconComponent;

	/**
	 * getItems and getElements both return this same array, not a copy, so callers that change an
	 * entry change this row's slots.
	 */
	protected ItemBinder[] binders = new ItemBinder[MAX_ITEMS];

	/** The same slots under the name some subclasses use. */
	protected final ItemBinder[] elements = binders;

	/** The slots again, under the short name other subclasses use (they name the resource class in full). */
	protected final ItemBinder[] R = binders;

	protected int layoutMode = 2;

	protected ElementItemModel(short type)
	{
		super(type);
	}

	protected ElementItemModel(short type, int layoutMode)
	{
		super(type);
		this.layoutMode = layoutMode;
	}

	public ItemBinder[] getItems()
	{
		return binders;
	}

	public ItemBinder[] getElements()
	{
		return binders;
	}


	public void setClickListener(View.OnClickListener l)
	{
		if (iconComponent != null)
		{
			iconComponent.getModel().setClickListener(l);
		}
	}

	public void setIconTag(Object tag)
	{
		if (iconComponent != null)
		{
			iconComponent.getModel().setTag(tag);
		}
	}

	public void setIconUrl(String url)
	{
		if (iconComponent != null)
		{
			iconComponent.getModel().setLabel(url);
		}
	}

	public void setIcon3(Drawable icon, Bitmap bitmap, int type)
	{
		bindIcon(icon, bitmap, null, null, type);
	}

	public void bindIcon(Drawable icon, Bitmap bitmap, String url, ExpandImageModel.DrawableLoader loader, int type)
	{
		// With neither a drawable nor a bitmap, nothing happens, so passing two nulls never clears
		// an existing icon.
		if (icon == null && bitmap == null)
		{
			return;
		}
		if (iconComponent == null)
		{
			Logger.d("expand", "tag1");
			IconItemData iconModel = null;
			// A drawable takes priority, and url and loader are used only on this path. A bitmap
			// is wrapped in a BitmapDrawable with no loader.
			if (icon != null)
			{
				iconModel = new IconItemData(icon, loader, type);
				iconModel.setLabel(url);
				Logger.d("expand", "setIcon() setUrl", url);
			} else
			{
				BitmapDrawable bd = new BitmapDrawable(bitmap);
				iconModel = new IconItemData(bd, null, type);
			}
			iconModel.setState(layoutMode);
			setIconData(iconModel);
		} else
		{
			Logger.d("expand", "tag2");
			ExpandImageModel model = iconComponent.getModel();
			// Once an icon exists, only the image is swapped: url, loader and type are ignored,
			// and the other image field is nulled so that just one source remains.
			if (icon != null)
			{
				Logger.d("expand", "tag3");
				model.setImageDrawable(icon);
				model.setImageBitmap((Bitmap) null);
			} else
			{
				model.setImageBitmap(bitmap);
				model.setImageDrawable((Drawable) null);
			}
		}
	}

	protected void setIconData(ExpandImageModel data)
	{
		if (data == null)
		{
			return;
		}
		// A state of 0 counts as unset and is replaced by the layout mode; a nonzero state set by
		// the caller is kept.
		if (data.getState() == 0)
		{
			data.setState(layoutMode);
		}
		this.setImageModel(data);
		// The first install creates the binder and puts it in slot 0. Later calls reuse that
		// binder and swap its model, leaving slot 0 unchanged.
		if (iconComponent == null)
		{
			iconComponent = new ExpandImageBinder(data);
			iconComponent.setExternalModel(true);
			binders[0] = iconComponent;
		} else
		{
			iconComponent.setModel(data);
		}
	}

	public Drawable getIconDrawable()
	{
		if (iconComponent != null)
		{
			return iconComponent.getModel().getImageDrawable();
		}
		return null;
	}

	public void setIconDrawable(Drawable icon)
	{
		bindIcon(icon, null, null, null, 1);
	}

	public Bitmap getIconBitmap()
	{
		if (iconComponent != null)
		{
			return iconComponent.getModel().getImageBitmap();
		}
		return null;
	}

	public void setIconBitmap(Bitmap icon)
	{
		bindIcon(null, icon, null, null, 1);
	}

	public void setLayoutMode(int mode)
	{
		this.layoutMode = mode;
		if (iconComponent != null)
		{
			iconComponent.getModel().setState(this.layoutMode);
		}
	}

	@Override
	public void clearState()
	{
		for (ItemBinder binder : binders)
		{
			if (binder != null)
			{
				binder.reset();
			}
		}
	}

}
