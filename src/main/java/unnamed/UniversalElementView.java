/*
 * Generic list item that wraps any data in a UniversalElementModel and shows it through a
 * CommonItemElement of the given item type in element slot 1.
 */
package unnamed;

import uilib.components.item.BaseItemView;

public class UniversalElementView<T> extends ElementItemModel {
	private UniversalElementModel model;

	public UniversalElementView(T data, int itemType, int position, BaseItemView.Listener listener,
			boolean enabled, int backgroundResId, T extra) {
		super((short) 13, 5);
		bindData(data, itemType, position, listener, enabled, backgroundResId, extra);
	}

	private void bindData(T data, int itemType, int position, BaseItemView.Listener listener,
			boolean enabled, int backgroundResId, T extra){
		setTag(data);
		setPaddingLeft(0);
		setPaddingRight(0);
		// A resource id of 0 leaves the default background; any other id is loaded through
		// SkinManager.
		if (backgroundResId != 0) {
			setBackground(SkinManager.getInstance().getDrawable(backgroundResId));
		}

		model = new UniversalElementModel<T>(data, listener, position, enabled, extra);
		CommonItemElement element = new CommonItemElement(model, itemType);
		elements[1] = element;
	}

	public T getItem() {
		return getData();
	}

	/**
	 * The model field has a raw type, so the data comes back as Object and is cast to T unchecked.
	 */
	public T getData(){
		return (T) model.getData();
	}

	public interface UniversalElementListener {
		public void onClick();
	}
}
