package unnamed;

/** A text label in a named text style. */
public class LabelItem extends TextItemModel2 {
    public LabelItem(String textStyle, String title) {
        super(title, textStyle);
    }
}
