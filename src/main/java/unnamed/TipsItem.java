/*
 * Builds a tips row with an icon, a subtitle and an optional button, reporting type code 4 or 29
 * depending on its checked state. The three constructors differ only in how the icon arrives: a
 * Bitmap or Drawable goes into setIcon3, while an ExpandImageModel is applied afterwards through
 * setIconData. bindData puts the subtitle in binder slot 1 and the button in slot 6, and stores
 * typeName as the tips text.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class TipsItem extends ElementItemModel {
    private TextElement subtitle;
    private boolean checked = false;
    private String tips = null;

    public TipsItem(Bitmap icon, CharSequence subtitle, int minFieldCount, int maxFieldCount, String typeName, boolean needButton, String btnText, boolean checkable, boolean needFormat) {
        super((short) 4, 1);
        bindData(null, icon, subtitle, minFieldCount, maxFieldCount, typeName, needButton, btnText, checkable, needFormat);
    }

    public TipsItem(Drawable icon, CharSequence subtitle, int minFieldCount, int maxFieldCount, String typeName, boolean needButton, String btnText, boolean checkable, boolean needFormat) {
        super((short) 4, 1);
        bindData(icon, null, subtitle, minFieldCount, maxFieldCount, typeName, needButton, btnText, checkable, needFormat);
    }

    public TipsItem(ExpandImageModel icon, CharSequence subtitle, int minFieldCount, int maxFieldCount, String typeName, boolean needButton, String btnText, boolean checkable, boolean needFormat) {
        super((short) 4, 1);
        bindData(null, null, subtitle, minFieldCount, maxFieldCount, typeName, needButton, btnText, checkable, needFormat);
        setIconData(icon);
    }

    /**
     * Overrides the 4 given to the superclass with the checked state, so after setChecked(true)
     * the type is 29 and after setChecked(false) it is 4 again.
     */
    @Override
    public short getType() {
        if (checked) {
            return 29;
        }
        return 4;
    }

    private void bindData(Drawable icon, Bitmap bitmap, CharSequence subtitle, int minFieldCount, int maxFieldCount, String typeName, boolean needButton, String btnText, boolean checkable, boolean needFormat) {
        // Row height starts at the size-53 dimension; setChecked later changes or resets it.
        this.setCustomHeight(UiDimens.getInstance().getSize53());
        // From the first two constructors exactly one of icon and bitmap is non-null, while the
        // ExpandImageModel constructor passes both as null. minFieldCount goes to setIcon3 as its
        // third argument.
        setIcon3(icon, bitmap, minFieldCount);
        setIconTag(this);
        // needFormat selects blue subtitle styling; otherwise the subtitle uses the
        // F_List_SubTitle_Normal style.
        if (needFormat) {
            this.subtitle = new TextElement(UiDimens.getInstance().createBlueSubtitle(subtitle, true));
        } else {
            this.subtitle = new TextElement(UiDimens.getInstance().createStyledText(subtitle, false, "F_List_SubTitle_Normal"));
        }
        this.subtitle.setEnabled(true);

        binders[1] = this.subtitle;

        if (needButton) {
            TextItemModel textItemModel;
            // checkable decides the text model's second argument, 8 when checkable and 9
            // otherwise, and also whether the button binder is enabled.
            if (checkable) {
                textItemModel = new TextItemModel(btnText, 8);
            } else {
                textItemModel = new TextItemModel(btnText, 9);
            }
            // Tags the button model with this row, so code holding the button model can get back
            // to the row.
            textItemModel.setTag(this);
            ButtonBinder btnBinder = new ButtonBinder(textItemModel);
            btnBinder.setEnabled(checkable);
            binders[6] = btnBinder;
        }

        // getTips returns this typeName, while getTypeName always returns the fixed string tips.
        this.tips = typeName;
    }

    public String getTips() {
        return tips;
    }

    public CharSequence getSubtitleText() {
        // Reads and writes the title inside the subtitle element's data, so setSubtitleText
        // changes the shown text in place.
        return subtitle.getData().getTitle();
    }

    public void setSubtitleText(CharSequence text) {
        subtitle.getData().setTitle(text);
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Checking sets the row height to the size-40 value. Unchecking removes the background and
     * restores the height.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (checked) {
            setHeight(UiDimens.getInstance().getSize40());
        } else {
            setBackground((Drawable) null);
            resetHeight();
        }
    }

    public String getTypeName() {
        return "tips";
    }
}
