package unnamed;

/** Model of a single-line row with a radio button. */
public class SlRadioItem extends SimpleRowItem {
    public SlRadioItem() {
        super((short) 81);
    }
}
