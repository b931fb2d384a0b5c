package unnamed;

/** Model of a single-line row with a small icon. */
public class SlLittleIconItem extends SimpleRowItem {
    public SlLittleIconItem() {
        super((short) 84);
    }
}
