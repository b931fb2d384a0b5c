/*
 * Holds one float value and sets the inherited dirty flag only when setValue receives a value
 * different from the current one.
 */
package unnamed;

public class FloatData extends BaseModel {

    private float value;

    public FloatData(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        if (this.value != value) {
            this.value = value;
            dirty = true;
        }
    }

}
