package unnamed;

/**
 * Follows the server state a NetworkSender is switched to (setLimit) and reports it (getState).
 */
public class TrafficTracker {

    private volatile int state = 1;

    public void setLimit(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
