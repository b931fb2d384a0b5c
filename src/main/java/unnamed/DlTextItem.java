package unnamed;

/** Model of a double-line row of texts. */
public class DlTextItem extends SimpleRowItem {
    public DlTextItem() {
        super((short) 86);
    }
}
