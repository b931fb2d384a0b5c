package unnamed;

import com.belnora.zyj.ui.view.hourselecttest.wheel.widget.WheelView;

/**
 * Told when the user starts and stops dragging a wheel.
 */
public interface OnWheelScrollListener {

    void onScrollStarted(WheelView wheel);

    void onScrollFinished(WheelView wheel);
}
