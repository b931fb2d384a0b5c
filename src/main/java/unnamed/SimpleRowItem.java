package unnamed;

/**
 * Model of the plain single- and double-line rows (NTSL* and NTDL* views): an optional image with
 * a border, title, subtitle and detail text, and the state of the row's check, radio or switch.
 */
public abstract class SimpleRowItem extends BaseItemModel {
    private CharSequence title;
    private CharSequence subtitle;
    private CharSequence detail;
    private int bgResource;
    private int borderResource;
    private int borderPadding;
    private boolean checked;
    private boolean enabled = true;
    private boolean autoToggleOnClick = true;
    private boolean clickable = true;

    protected SimpleRowItem(short type) {
        super(type);
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public CharSequence getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(CharSequence subtitle) {
        this.subtitle = subtitle;
    }

    public CharSequence getDetail() {
        return detail;
    }

    public void setDetail(CharSequence detail) {
        this.detail = detail;
    }

    /** The image resource; 0 shows no image. */
    public int getBgResource() {
        return bgResource;
    }

    public void setBgResource(int bgResource) {
        this.bgResource = bgResource;
    }

    public int getBorderResource() {
        return borderResource;
    }

    public void setBorderResource(int borderResource) {
        this.borderResource = borderResource;
    }

    public int getBorderPadding() {
        return borderPadding;
    }

    public void setBorderPadding(int borderPadding) {
        this.borderPadding = borderPadding;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Whether a tap flips the switch by itself. */
    public boolean isAutoToggleOnClick() {
        return autoToggleOnClick;
    }

    public void setAutoToggleOnClick(boolean autoToggleOnClick) {
        this.autoToggleOnClick = autoToggleOnClick;
    }

    /** Whether a tap on the row changes its check. */
    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
