package unnamed;

/**
 * List row model that the element views and binders draw: ListItem plus the names the views use
 * for its click listener and bound data.
 */
public abstract class BaseItemModel extends ListItem {

    protected BaseItemModel(short type) {
        super(type);
    }

    /** The listener that gets clicks on the row and its clickable elements. */
    public ItemClickListener getClickListener() {
        return getRenderer();
    }

    public void setItemClickListener(ItemClickListener listener) {
        setRenderer(listener);
    }

    /** The row type ItemViewFactory compares before reusing a row view. */
    public int getElementType() {
        return getType();
    }

    /** Margins the row view takes from its model; -1 leaves the view's default. */
    private int topBottomMargin = -1;
    private int leftRightMargin = -1;
    private int marginTopView2 = -1;

    public int getTopBottomMargin() {
        return topBottomMargin;
    }

    public void setTopBottomMargin(int margin) {
        topBottomMargin = margin;
    }

    public int getLeftRightMargin() {
        return leftRightMargin;
    }

    public void setLeftRightMargin(int margin) {
        leftRightMargin = margin;
    }

    /** Top margin of the title; 0 or less centres it. */
    public int getmMarginTopView2() {
        return marginTopView2;
    }

    public void setMarginTopView2(int margin) {
        marginTopView2 = margin;
    }
}
