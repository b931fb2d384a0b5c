/*
 * Extends ExpandImageModel with a group of extra per-icon values, each read and written through
 * getter and setter pairs that only store the value. It overrides getType to return the type
 * passed to the constructor. It also redirects getLabel and setLabel to a private url field, which
 * is where ElementItemModel.bindIcon puts the icon's url.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 图标描述模型<br>
 * 该模型根据不同类型，配置相应数据
 */
public class IconItemData extends ExpandImageModel
{

	/**************************************
	 * 图片水平对齐方式
	 **************************************/

	/**
	 * 不对齐
	 */
	public static final int ALIGN_NONE = 0b000;

	/**
	 * 默认对齐
	 */
	public static final int ALIGN_DEFAULT = ALIGN_NONE;

	/**
	 * 居左对齐
	 */
	public static final int ALIGN_LEFT = 0b001;

	/**
	 * 居中对齐
	 */
	public static final int ALIGN_CENTER = 0b010;

	/**
	 * 居右对齐
	 */
	public static final int ALIGN_RIGHT = 0b011;

	/**************************************
	 * 图片缩放方式
	 **************************************/

	/**
	 * 不缩放
	 */
	public static final int SCALE_NONE = 0b000;

	/**
	 * 适中缩放
	 */
	public static final int SCALE_FIT = 0b001;

	/**
	 * 居中裁剪
	 */
	public static final int SCALE_CROP = 0b010;

	/**
	 * 填充缩放
	 */
	public static final int SCALE_FILL = 0b011;

	private int level;
	/**
	 * This field holds the value behind getBadge and setBadge.
	 */
	private int tint;
	private ImageView imageView4;
	private String url;
	private boolean selected;
	private Object tag2;
	private IconItemData.IconClickListener clickListener3;
	private int state2;
	private String label2;
	private int type2;

	public IconItemData(Drawable icon, ExpandImageModel.DrawableLoader contentLoader, int type)
	{
		super(icon, contentLoader);
		// state2 starts at 0 and is separate from the inherited state, which ElementItemModel sets
		// from the layout mode.
		this.setState2(0);
		this.type2 = type;
	}

	/**
	 * Returns the type given at construction instead of any type value held by the superclass.
	 */
	@Override
	public int getType()
	{
		return type2;
	}

	public String getLabel2()
	{
		return label2;
	}

	public void setLabel2(String label2)
	{
		this.label2 = label2;
	}

	public int getBadge()
	{
		return tint;
	}

	public void setBadge(int badge)
	{
		this.tint = badge;
	}

	public ImageView getImageView()
	{
		return imageView4;
	}

	public void setImageView(ImageView view)
	{
		this.imageView4 = view;
	}

	@Override
	public String getLabel()
	{
		return url;
	}

	/**
	 * The label is kept in url, so getLabel and setLabel bypass whatever label storage
	 * ExpandImageModel has; label2 is a separate field.
	 */
	@Override
	public void setLabel(String label)
	{
		this.url = label;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public int getLevel()
	{
		return level;
	}

	public void setLevel(int level)
	{
		this.level = level;
	}

	public Object getTag2()
	{
		return tag2;
	}

	public void setTag2(Object tag)
	{
		this.tag2 = tag;
	}

	public IconItemData.IconClickListener getClickListener2()
	{
		return clickListener3;
	}

	/**
	 * Stores the listener that getClickListener2 returns. It is separate from the View listener
	 * that ElementItemModel.setClickListener hands to the model.
	 */
	public void setViewListener(IconItemData.IconClickListener l)
	{
		this.clickListener3 = l;
	}

	public int getState2()
	{
		return state2;
	}

	public void setState2(int state)
	{
		this.state2 = state;
	}

	public static interface IconClickListener
	{
		void onClick(IconItemData item);
	}

}
