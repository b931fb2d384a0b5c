package unnamed;

import android.graphics.drawable.Drawable;

public class TextItemModel2 extends BaseModel {
	private CharSequence text;
	private String label;
	private Drawable icon;
	private boolean bold;
	/**
	 * Stays 0 until setTextColor is called.
	 */
	private int textColor;
	private boolean underlined;
	private boolean singleLine;
	/** Where the icon sits beside the text; 0 is before it. */
	private int iconPosition;
	private String value;
	
	public TextItemModel2(CharSequence text, String label) {
		this.text = text;
		this.label = label;
	}
	
	public CharSequence getText() {
		return text;
	}

	/**
	 * setText and setLabel set dirty on every call, even when the value is unchanged. setBold and
	 * setTextColor set it only on a real change.
	 */
	public void setText(CharSequence text) {
		this.text = text;
		dirty = true;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
		dirty = true;
	}

	public boolean isUnderlined() {
		return underlined;
	}

	/**
	 * setUnderlined and setIcon never set dirty.
	 */
	public void setUnderlined(boolean underlined) {
		this.underlined = underlined;
	}
	
	public boolean isBold() {
		return bold;
	}
	
	public void setBold(boolean bold) {
		if (this.bold != bold) {
			this.bold = bold;
			dirty = true;
		}
	}
	
	public int getTextColor() {
		return textColor;
	}
	
	public void setTextColor(int textColor) {
		if (this.textColor != textColor) {
			this.textColor = textColor;
			dirty = true;
		}
	}

	/** The text under the name the row items use. */
	public CharSequence getTitle() {
		return text;
	}

	public void setTitle(CharSequence title) {
		setText(title);
	}

	/** The label names the text style. */
	public String getTextStyle() {
		return label;
	}

	public boolean isUnderline() {
		return underlined;
	}

	/** Whether the text is cut to one line with an ellipsis; off unless set. */
	public boolean isSingleLine() {
		return singleLine;
	}

	public void setSingleLine(boolean singleLine) {
		this.singleLine = singleLine;
	}

	public void setIconPosition(int iconPosition) {
		this.iconPosition = iconPosition;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	/** A value kept beside the text; it is not shown. */
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
}
