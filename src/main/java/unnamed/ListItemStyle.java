package unnamed;

/**
 * How a list row is framed: divider lines above and below, the header line's height h1, the
 * width share w1 and height h2 of the content, and the named background style.
 */
public class ListItemStyle {
    private final boolean hasHeaderLine;
    private final boolean hasFooterLine;
    private final int h1;
    private final float w1;
    private final int h2;
    private final String backStyle;

    public ListItemStyle(boolean hasHeaderLine, boolean hasFooterLine, int h1, float w1, int h2, String backStyle) {
        this.hasHeaderLine = hasHeaderLine;
        this.hasFooterLine = hasFooterLine;
        this.h1 = h1;
        this.w1 = w1;
        this.h2 = h2;
        this.backStyle = backStyle;
    }

    public boolean hasHeaderLine() {
        return hasHeaderLine;
    }

    public boolean hasFooterLine() {
        return hasFooterLine;
    }

    public int getH1() {
        return h1;
    }

    public float getW1() {
        return w1;
    }

    public int getH2() {
        return h2;
    }

    public String getBackStyle() {
        return backStyle;
    }
}
