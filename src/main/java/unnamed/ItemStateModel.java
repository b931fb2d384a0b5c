/*
 * Per-row display state: index, visibility, expansion and check state. The setters for these four
 * mark the inherited dirty flag only when the value changes. setChecked also records a change for
 * consumeChanged, while autoCheck is stored without marking dirty.
 */
package unnamed;

public class ItemStateModel extends BaseModel {

	//可见性
	private boolean visible = true;
	//扩展
	private boolean expanded = false;
	//选择
	private boolean checked;
	//是否改变过
	private boolean changed = false;
	private boolean firstTime = true;
	/** Whether a tap on the switch also sets checked; on unless turned off. */
	private boolean autoCheck = true;
	//编号
	private int index;

	public ItemStateModel(int index) {
		this.index = index;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		if (this.checked != checked) {
			this.checked = checked;
			dirty = true;
			changed = true;
		}
	}
	
	public boolean isAutoCheck() {
		return autoCheck;
	}

	public void setAutoCheck(boolean autoCheck) {
		this.autoCheck = autoCheck;
	}

	public boolean isVisible() {
		return visible;
	}
	
	public void setVisible(boolean visible) {
		if (this.visible != visible) {
			this.visible = visible;
			dirty = true;
		}
	}

	/**
	 * The first call always returns false and discards any change recorded before it; later calls
	 * return the flag without clearing it, so it stays true until setChanged(false).
	 */
	public boolean consumeChanged() {
		if (firstTime) {
			firstTime = false;
			changed = false;
		}
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		if (this.index != index) {
			this.index = index;
			dirty = true;
		}
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		if (this.expanded != expanded) {
			this.expanded = expanded;
			dirty = true;
		}
	}
}
