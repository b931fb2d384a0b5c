package unnamed;

/** Model of a single-line row with an arrow. */
public class SlArrowItem extends SimpleRowItem {
    public SlArrowItem() {
        super((short) 85);
    }
}
