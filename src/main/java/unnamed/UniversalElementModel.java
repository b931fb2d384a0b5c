/*
 * Generic row model holding an item of type T, an optional extra of the same type, a listener, a
 * position and an enabled flag, all fixed at construction; the class itself never sets the dirty
 * flag.
 */
package unnamed;

import uilib.components.item.BaseItemView;

public class UniversalElementModel<T> extends BaseModel {
	@SuppressWarnings("unused")
	private static final String TAG = "NTUniveralElementModel";
	private T data;
	private BaseItemView.Listener listener;
	private boolean enabled6;
	private int position;
	private T extra;
	
	public UniversalElementModel(T data, BaseItemView.Listener listener, int position, boolean enabled, T extra) {
		this.data = data;
		this.listener = listener;
		this.position = position;
		this.enabled6 = enabled;
		this.extra = extra;
	}

	public T getData() {
		return data;
	}

	public BaseItemView.Listener getListener() {
		return listener;
	}

	public int getPosition() {
		return position;
	}

	public boolean isEnabled6() {
		return enabled6;
	}

	public T getExtra() {
		return extra;
	}
	
	
}
