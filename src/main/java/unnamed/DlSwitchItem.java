package unnamed;

/** Model of a double-line row with a switch. */
public class DlSwitchItem extends SimpleRowItem {
    public DlSwitchItem() {
        super((short) 87);
    }
}
