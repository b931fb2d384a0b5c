package unnamed;

/**
 * How a list fragment draws its list: divider height in dp, dividers after the header and before
 * the footer, and the colour resource behind header and footer (0 for none). The defaults are
 * those of a plain list.
 */
public class ListConfig {
    private int dividerHeight = 0;
    private boolean headerDividersEnabled = true;
    private boolean footerDividersEnabled = true;
    private int footerAndHeaderBackgroundColor = 0;

    public int getDividerHeight() {
        return dividerHeight;
    }

    public void setDividerHeight(int dp) {
        dividerHeight = dp;
    }

    public boolean isHeaderDividersEnabled() {
        return headerDividersEnabled;
    }

    public void setHeaderDividersEnabled(boolean enabled) {
        headerDividersEnabled = enabled;
    }

    public boolean isFooterDividersEnabled() {
        return footerDividersEnabled;
    }

    public void setFooterDividersEnabled(boolean enabled) {
        footerDividersEnabled = enabled;
    }

    public int getFooterAndHeaderBackgroundColor() {
        return footerAndHeaderBackgroundColor;
    }

    public void setFooterAndHeaderBackgroundColor(int colorRes) {
        footerAndHeaderBackgroundColor = colorRes;
    }
}
