package unnamed;

/** Model of a single-line row with a switch. */
public class SlSwitchItem extends SimpleRowItem {
    public SlSwitchItem() {
        super((short) 83);
    }
}
