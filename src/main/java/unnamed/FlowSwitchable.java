package unnamed;

/**
 * A pager whose swiping between pages can be turned off and on.
 */
public interface FlowSwitchable {
    void setFlowEnabled(boolean enabled);
}
