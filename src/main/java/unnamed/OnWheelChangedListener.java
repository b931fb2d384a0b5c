package unnamed;

import com.belnora.zyj.ui.view.hourselecttest.wheel.widget.WheelView;

/**
 * Told when a wheel's current item changes.
 */
public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
