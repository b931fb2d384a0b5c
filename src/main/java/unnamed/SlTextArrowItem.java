package unnamed;

/** Model of a single-line row of title, detail text and an arrow. */
public class SlTextArrowItem extends SimpleRowItem {
    public SlTextArrowItem() {
        super((short) 82);
    }
}
