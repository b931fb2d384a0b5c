/*
 * State for a toggle item: whether it is checked and whether it is shown, each marking the model
 * dirty only when its value actually changes.
 */
package unnamed;

public class SwitchModel extends BaseModel {

	private boolean checked;
	private boolean shown = true;
	
	public SwitchModel() {
	}

	public boolean isChecked() {
		return checked;
	}
	
	public void setChecked(boolean checked) {
		if (this.checked != checked) {
			this.checked = checked;
			dirty = true;
		}
	}
	
	public boolean isShown() {
		return shown;
	}
	
	public void setShown(boolean shown) {
		if (this.shown != shown) {
			this.shown = shown;
			dirty = true;
		}
	}
}
