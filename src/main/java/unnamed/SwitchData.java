/*
 * Holds the checked and enabled state of a switch, starting unchecked and enabled. Both setters
 * set dirty only on an actual change, so repeating the current value leaves dirty as it was.
 */
package unnamed;

public class SwitchData extends BaseModel {

    private boolean checked;
    private boolean enabled = true;
    /** A click toggles the button and the model; nothing turns this off yet. */
    private final boolean autoToggle = true;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            dirty = true;
        }
    }

    public boolean isAutoToggle() {
        return autoToggle;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        if (this.enabled != value) {
            this.enabled = value;
            dirty = true;
        }
    }

}
