/*
 * Base model for one list row. It carries an immutable short type code, which the adapters turn
 * into a view type and compare to decide whether a recycled row can be reused. It also stores
 * display settings (visibility, image model, colours, drawables, padding, heights, layout params),
 * listeners and a tag. Adapters call clearState before every bind; here it does nothing, so
 * subclasses supply any reset. Apart from getData returning the tag and refresh calling
 * clearState, each getter returns the value last stored.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public abstract class ListItem {
    /**
     * Type codes that the adapters turn into view types and compare to decide whether a recycled
     * row fits; items with the same code share rows.
     */
    public static final short ITEM_TYPE_1 = 1;
    public static final short ITEM_TYPE_2 = 2;
    public static final short ITEM_TYPE_3 = 3;
    public static final short ITEM_TYPE_4 = 4;
    public static final short ITEM_TYPE_5 = 5;
    public static final short ITEM_TYPE_6 = 6;
    public static final short ITEM_TYPE_7 = 7;
    public static final short ITEM_TYPE_8 = 8;
    public static final short ITEM_TYPE_9 = 9;
    public static final short ITEM_TYPE_11 = 11;
    public static final short ITEM_TYPE_12 = 12;
    public static final short ITEM_TYPE_13 = 13;
    public static final short ITEM_TYPE_14 = 14;
    public static final short ITEM_TYPE_15 = 15;
    public static final short ITEM_TYPE_16 = 16;
    public static final short ITEM_TYPE_17 = 17;
    public static final short ITEM_TYPE_18 = 18;
    public static final short ITEM_TYPE_19 = 19;
    public static final short ITEM_TYPE_20 = 20;
    public static final short ITEM_TYPE_21 = 21;
    public static final short ITEM_TYPE_22 = 22;
    public static final short ITEM_TYPE_23 = 23;
    public static final short ITEM_TYPE_24 = 24;
    public static final short ITEM_TYPE_25 = 25;
    public static final short ITEM_TYPE_26 = 26;
    public static final short ITEM_TYPE_27 = 27;
    public static final short ITEM_TYPE_28 = 28;
    public static final short ITEM_TYPE_29 = 29;
    public static final short ITEM_TYPE_30 = 30;
    public static final short ITEM_TYPE_31 = 31;
    public static final short ITEM_TYPE_32 = 32;
    public static final short ITEM_TYPE_33 = 33;
    public static final short ITEM_TYPE_34 = 34;
    /**
     * Same value as ITEM_TYPE_34, so items made with either one are a single view type to the
     * adapters.
     */
    public static final short ITEM_TYPE_34_B = 34;
    public static final short ITEM_TYPE_256 = 256;
    /**
     * Declared int, so these need an explicit cast to short before they can be passed to the
     * constructor.
     */
    public static final int ITEM_TYPE_257 = 257;
    public static final int ITEM_TYPE_258 = 258;
    public static final int ITEM_TYPE_259 = 259;
    /**
     * Fixed for the item's life, so an item never changes view type.
     */
    private final short type;
    private ItemClickListener renderer;
    private ItemListener listener;
    //移动定位
    private int position;
    //可见性
    private boolean visible;
    //绑定的对象
    private Object tag;
    //绑定的图像
    private ExpandImageModel imageModel;
    //背景
    private Drawable background;
    private int backgroundColor;
    //前景色
    private Drawable foreground;
    private int foregroundColor;
    //布局参数
    private RelativeLayout.LayoutParams layoutParams;
    //布局装饰
    private Drawable decor;
    private final static String LOG_TAG = "BaseItemModel";
    /**
     * WRAP_CONTENT until setHeight is called; resetHeight restores that default.
     */
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * -1 until setCustomHeight is called; nothing here resets it.
     */
    private int customHeight = -1;
    protected ListItem(short type) {
        // Items start visible; nothing else is set up here.
        this.visible = true;
        this.type = type;
    }

    public short getType() {
        return type;
    }

    public ItemClickListener getRenderer() {
        return renderer;
    }

    public void setRenderer(ItemClickListener renderer) {
        this.renderer = renderer;
    }

    public ItemListener getListener() {
        return listener;
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public ExpandImageModel getImageModel() {
        return imageModel;
    }

    public void setImageModel(ExpandImageModel imageModel) {
        this.imageModel = imageModel;
    }

    /**
     * Empty hook that the adapters call before every accept; subclasses override it to drop
     * per-bind state.
     */
    public void clearState() {
    }

    /** Drops the per-bind state, so the next bind draws the row again. */
    public void refresh() {
        clearState();
    }

    /** The value the row shows: its tag. */
    public Object getData() {
        // Returns the same object as getTag.
        return tag;
    }

    public void resetHeight() {
        height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public final int getPaddingLeft() {
        return paddingLeft;
    }

    public final int getPaddingRight() {
        return paddingRight;
    }

    public final void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    /**
     * Field initializers run before the constructor body whatever their place in the class, so
     * both padding getters return -1 until they are set.
     */
    private int paddingLeft = -1;
    private int paddingRight = -1;

    public final void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    /**
     * Writes the same field as setPaddingRight.
     */
    public final void setPaddingRightCopy(int paddingRightCopy) {
        this.paddingRight = paddingRightCopy;
    }

    public final int getPaddingTop() {
        return paddingTop;
    }

    private int paddingTop = -1;

    public final int getCustomHeight() {
        return customHeight;
    }

    public final void setDecor(Drawable decorL) {
        this.decor = decorL;
    }

    public final Drawable getDecor() {
        return this.decor;
    }

    public final void setCustomHeight(int h) {
        Logger.debug(LOG_TAG, "setCustomItemHeight()", h);

        this.customHeight = h;
    }

    public final Drawable getBackground() {
        return background;
    }

    public final void setBackground(Drawable background) {
        this.background = background;
    }

    public final int getBackgroundColor() {
        return backgroundColor;
    }

    public final void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public final Drawable getForeground() {
        return foreground;
    }

    public final void setForeground(Drawable foreground) {
        this.foreground = foreground;
    }

    public final int getForegroundColor() {
        return foregroundColor;
    }

    public final void setForegroundColor(int foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    public void setLayoutParams(RelativeLayout.LayoutParams params) {
        this.layoutParams = params;
    }

    public final RelativeLayout.LayoutParams getLayoutParams() {
        return this.layoutParams;
    }
}
