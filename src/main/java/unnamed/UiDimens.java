/*
 * Lazily created singleton that converts a fixed set of dp sizes to pixels once, in its
 * constructor, using the context from ViewInflater, and hands them out through getters. It also
 * sets list row heights and builds text views and TextItemModel2, ListItemStyle, LabelItem and
 * FlagTextModel objects with named text styles. setTipsIcon picks a badge drawable from the length
 * of a count and a colour code. The pixel values are fixed at first use.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.belnora.zyj.R;

public class UiDimens {
    /**
     * Sizes in dp. Each becomes the matching sizeN field, whose name rounds the dp value; for
     * example 30.67 dp gives size31.
     */
    private static final float CONST_30_67 = 30.67f;
    private static final float CONST_45 = 45;
    private static final float CONST_53_33 = 53.33f;
    private static final float CONST_66_67a = 66.67f;
    private static final float CONST_80 = 80;
    private static final float CONST_86_67 = 86.67f;
    private static final float CONST_120 = 120;
    private static final float CONST_160 = 160;
    private static final float CONST_245 = 245;

    private static final float CONST_7 = 7;
    private static final float CONST_12 = 12;
    private static final float CONST_16 = 16;
    private static final float CONST_18 = 18;
    private static final int CONST_20 = 20;

    private static final float CONST_38 = 38;
    /**
     * CONST_46_67a and CONST_46_67b, like CONST_66_67a and CONST_66_67b, hold the same dp value,
     * so their pixel fields are equal.
     */
    private static final float CONST_46_67a = 46.67f;
    private static final float CONST_46_67b = 46.67f;
    private static final float CONST_60 = 60;
    private static final float CONST_70 = 70;
    private static final float CONST_73 = 73;
    private static final float CONST_85 = 85;
    private static final float CONST_133_33 = 133.33f;
    private static final float CONST_66_67b = 66.67f;

    /**
     * Style codes. Within this class only STYLE_ONE is tested, in setTipsIcon. STYLE_THREE_A
     * equals STYLE_ONE, STYLE_FOUR_A equals STYLE_TWO and STYLE_TEN_MAX equals STYLE_TEN.
     */
    public static final int STYLE_ONE = 1;
    public static final int STYLE_TWO = 2;

    public static final int STYLE_THREE_A = 1;
    public static final int STYLE_FOUR_A = 2;

    public static final int STYLE_THREE = 3;
    public static final int STYLE_FOUR = 4;

    public static final int STYLE_FIVE = 5;

    public static final int STYLE_SIX = 6;

    public static final int STYLE_SEVEN = 7;

    public static final int STYLE_EIGHT = 8;

    public static final int STYLE_NINE = 9;

    public static final int STYLE_TEN = 10;
    public static final int STYLE_TEN_MAX = 10;

    private static final float CONST_40 = 40;
    private static final float CONST_90 = 90;
    private static final float CONST_23_33 = 23.33f;


    /**
     * Created on the first getInstance call; the second null check runs under the class lock, so
     * only the first caller to enter it constructs the instance.
     */
    private static UiDimens INSTANCE;

    public static UiDimens getInstance() {
        if (INSTANCE == null) {
            synchronized (UiDimens.class) {
                if (INSTANCE == null) {
                    INSTANCE = new UiDimens();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Pixel sizes, assigned only by the constructor and never changed afterwards.
     */
    private int size31;
    private int size45;
    private int size53;
    private int size67;
    private int size80;
    private int size87;
    private int size120;
    private int size160;
    private int size245;

    private int size7;

    private int size12;
    private int size16;
    private int size18;
    private int size20;

    private int size38;
    private int size47a;
    private int size47b;
    private int size60;
    private int size70;
    private int size73;
    private int size85;
    private int size133;
    private int size67b;

    private int size40;

    private int size90;
    private int size23;

    /**
     * ViewInflater.getContext() supplies the context for every conversion; it is read only here,
     * on the first getInstance call.
     */
    private UiDimens() {
        Context context = ViewInflater.getContext();

        size31 = ImageUtils2.dpToPx(context, CONST_30_67);
        size45 = ImageUtils2.dpToPx(context, CONST_45);
        size53 = ImageUtils2.dpToPx(context, CONST_53_33);
        size67 = ImageUtils2.dpToPx(context, CONST_66_67a);
        size80 = ImageUtils2.dpToPx(context, CONST_80);
        size87 = ImageUtils2.dpToPx(context, CONST_86_67);
        size120 = ImageUtils2.dpToPx(context, CONST_120);
        size160 = ImageUtils2.dpToPx(context, CONST_160);
        size245 = ImageUtils2.dpToPx(context, CONST_245);

        size7 = ImageUtils2.dpToPx(context, CONST_7);

        size12 = ImageUtils2.dpToPx(context, CONST_12);
        size16 = ImageUtils2.dpToPx(context, CONST_16);
        size18 = ImageUtils2.dpToPx(context, CONST_18);
        size20 = ImageUtils2.dpToPx(context, CONST_20);
        size38 = ImageUtils2.dpToPx(context, CONST_38);

        size47a = ImageUtils2.dpToPx(context, CONST_46_67a);
        size47b = ImageUtils2.dpToPx(context, CONST_46_67b);
        size60 = ImageUtils2.dpToPx(context, CONST_60);
        size70 = ImageUtils2.dpToPx(context, CONST_70);
        size73 = ImageUtils2.dpToPx(context, CONST_73);
        size85 = ImageUtils2.dpToPx(context, CONST_85);
        size133 = ImageUtils2.dpToPx(context, CONST_133_33);
        size67b = ImageUtils2.dpToPx(context, CONST_66_67b);
        size40 = ImageUtils2.dpToPx(context, CONST_40);
        size90 = ImageUtils2.dpToPx(context, CONST_90);
        size23 = ImageUtils2.dpToPx(context, CONST_23_33);
    }

    public int getSize20() {
        return size20;
    }

    public int getSize38() {
        return size38;
    }

    public int getSize47a() {
        return size47a;
    }

    public int getSize47b() {
        return size47b;
    }

    public int getSize60() {
        return size60;
    }

    public int getSize70() {
        return size70;
    }

    public int getSize73() {
        return size73;
    }

    public int getSize85() {
        return size85;
    }

    public int getSize133() {
        return size133;
    }

    public int getSize67b() {
        return size67b;
    }

    /**
     * Row height helpers: each gives the view one cached pixel height through setViewHeight.
     */
    public void applySize31(View v) {
        setViewHeight(v, size31);
    }

    public void applySize53(View v) {
        setViewHeight(v, size53);
    }

    public void applySize67(View v) {
        setViewHeight(v, size67);
    }

    public void applySize80(View v) {
        setViewHeight(v, size80);
    }

    /**
     * Replaces the view's layout params with AbsListView ones, which suits views used as ListView
     * or GridView rows. Width fills the parent, and the minimum height keeps the row from
     * measuring smaller than height.
     */
    public void setViewHeight(View v, int height) {
        v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        v.setMinimumHeight(height);
    }

    /**
     * Title text view in style F_List_Title, kept to one line and cut with an ellipsis at the end
     * when too long.
     */
    public TextView createTitleView() {
        TextView titleView = TextViewFactory
                .createTextView("F_List_Title");
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        return titleView;
    }

    public TextView createSubtitleView() {
        TextView titleView = TextViewFactory
                .createTextView("F_List_SubTitle_Normal");
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        return titleView;
    }

    /**
     * Same style as createSubtitleView, but without the single-line and ellipsis settings.
     */
    public TextView createPlainSubtitle() {
        return TextViewFactory.createTextView("F_List_SubTitle_Normal");
    }

    public int getSize7() {
        return size7;
    }

    public int getSize12() {
        return size12;
    }

    public int getSize18() {
        return size18;
    }

    public int getSize16() {
        return size16;
    }

    public int getSize31() {
        return size31;
    }

    public int getSize45() {
        return size45;
    }

    public int getSize53() {
        return size53;
    }

    public int getSize67() {
        return size67;
    }

    public int getSize80() {
        return size80;
    }

    public int getSize87() {
        return size87;
    }

    public int getSize120() {
        return size120;
    }

    public int getSize160() {
        return size160;
    }

    public int getSize245() {
        return size245;
    }

    public int getSize40() {
        return size40;
    }

    public int getSize90() {
        return size90;
    }

    /** The list rows' side margin. */
    public int getSize23() {
        return size23;
    }

    /**
     * Blue subtitle model that is always underlined; boldness is left to the caller.
     */
    public TextItemModel2 createBlueSubtitle(CharSequence text, boolean bold) {
        TextItemModel2 item = new TextItemModel2(text, "F_List_SubTitle_Blue");
        item.setBold(bold);
        item.setUnderlined(true);
        return item;
    }

    public TextItemModel2 createRedSubtitle(CharSequence text, boolean bold) {
        TextItemModel2 item = new TextItemModel2(text, "F_List_SubTitle_Red");
        item.setBold(bold);
        return item;
    }

    public TextItemModel2 createStyledText(CharSequence text, boolean bold, String style) {
        TextItemModel2 item = new TextItemModel2(text, style);
        item.setBold(bold);
        return item;
    }

    /**
     * createNormalSubtitle and createSubtitle build the same bold F_List_SubTitle_Normal model;
     * createPlainSubtitleText is the non-bold form.
     */
    public TextItemModel2 createNormalSubtitle(CharSequence text) {
        TextItemModel2 item = new TextItemModel2(text, "F_List_SubTitle_Normal");
        item.setBold(true);
        return item;
    }

    public TextItemModel2 createToolbarText(CharSequence text) {
        TextItemModel2 item = new TextItemModel2(text, "F_Toolbar_Black_Normal");
        return item;
    }

    public TextItemModel2 createGrayLowText(CharSequence text) {
        TextItemModel2 item = new TextItemModel2(text, "f22_gray_low");
        item.setBold(true);
        return item;
    }

    /**
     * Passes its arguments through unchanged to ListItemStyle.
     */
    public ListItemStyle createItemStyle(boolean hasHeaderLine, boolean hasFooterLine, int h1, float w1, int h2, String backStyle) {
        return new ListItemStyle(hasHeaderLine, hasFooterLine, h1, w1, h2, backStyle);
    }

    public LabelItem createLabel(String textStyle, String title) {
        return new LabelItem(textStyle, title);
    }

    public FlagTextModel createTag(boolean redStyle, String text) {
        return new FlagTextModel(redStyle, text);
    }

    public TextItemModel2 createSubtitle(CharSequence text) {
        TextItemModel2 item = new TextItemModel2(text,"F_List_SubTitle_Normal");
        item.setBold(true);
        return item;
    }

    public TextItemModel2 createPlainSubtitleText(CharSequence text) {
        return new TextItemModel2(text, "F_List_SubTitle_Normal");
    }

    public TextItemModel2 createTitle(CharSequence text) {
        return new TextItemModel2(text, "F_List_Title");
    }

    public TextItemModel2 createIconText() {
        return new TextItemModel2("", "F_Icon_Text");
    }

    /**
     * Picks a badge by count length and colour: yellow only when type is STYLE_ONE, red for any
     * other type. A null or empty count gives the no-text dot, one character the text badge, and
     * two or more the item icon. For example, a count of 12 with STYLE_TWO gives
     * tips_item_icon_red. The count itself, even null, becomes the item text.
     */
    public void setTipsIcon(TextItemModel2 item, CharSequence count, int type) {
        // This default is overwritten on every branch below.
        int res = R.drawable.tips_red_no_text;
        if (count == null) {
            if (type == UiDimens.STYLE_ONE) {
                res = R.drawable.tips_yellow_no_text;
            } else {
                res = R.drawable.tips_red_no_text;
            }
        } else {
            int len = count.length();
            if (len == 0) {
                if (type == UiDimens.STYLE_ONE) {
                    res = R.drawable.tips_yellow_no_text;
                } else {
                    res = R.drawable.tips_red_no_text;
                }
            } else if (len == 1) {
                if (type == UiDimens.STYLE_ONE) {
                    res = R.drawable.tips_yellow_text;
                } else {
                    res = R.drawable.tips_red_text;
                }
            } else {
                if (type == UiDimens.STYLE_ONE) {
                    res = R.drawable.tips_item_icon_yellow;
                } else {
                    res = R.drawable.tips_item_icon_red;
                }
            }
        }
        item.setText(count);
        item.setIcon(ViewInflater.getDrawable(null, res));
        item.setIconPosition(0);

    }
}
