package unnamed;

/** Model of a double-line row with a check box. */
public class CheckItem extends SimpleRowItem {
    public CheckItem() {
        super((short) 80);
    }
}
