/*
 * A RelativeLayout button whose background drawable, centred label TextView and padding are all
 * chosen by a numeric type code. Each constructor sets up the text first, then calls
 * setButtonByType. setButtonByType skips an unchanged type; otherwise setButtonByTypeUncheck,
 * setPaddingAndText and addTextView2 build and attach a fresh label carrying the stored text.
 * setText, setTextColor and setTextSize act on whichever label is attached, so they need a type to
 * have been applied first. setRunning shows or removes a loading spinner beside the label and
 * turns clicks off while it runs. A nonzero mStyle keeps the toolbar backgrounds from being set
 * for the toolbar types.
 */
package uilib.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnora.zyj.R;

import unnamed.ImageUtils2;
import unnamed.Logger;
import unnamed.SkinManager;
import unnamed.TextItemModel;
import unnamed.TextViewFactory;
import unnamed.UiDimens;
import unnamed.ViewInflater;

/**
 * 自定义Button
 * 
 */
public class NTButton extends RelativeLayout {

	private static final String TAG = "NTButton";

  private static final int DEFAULT_PADDING = 16;

	private static final int HEIGHT_LARGE = 30;

	public static final int HEIGHT_DEFAULT = 44;

    /**
     * 默认，white白底黑字
     */
    public static final int TYPE_DEFAULT_WHITE = 1;

    /**
     * white
     */
    public static final int TYPE_WHITE_TOOLBAR = 17;

    /**
     * style default
     */
    public static final int TYPE_DEFAULT = 1;

    /**
     * style red
     */
    public static final int TYPE_RED = 5;

    /**
     * style blue
     */
    public static final int TYPE_BLUE = 3;

    /**
     * style small red
     */
    public static final int TYPE_RED_SMALL = 5;

    /**
     * style green
     */
    public static final int TYPE_GREEN = 6;

    /**
     * 紫色空心
     */
    public static final int TYPE_PURPLE_EMPTY = 7;

    /**
     * 橘红
     */
    public static final int TYPE_ORANGE = 8;

    /**
     * invalid
     */
    public static final int TYPE_INVALID_SHORT = 9;

    /**
     * 紫色
     */
    public static final int TYPE_PURPLE = 10;

    /**
     * 绿色高版本
     */
    public static final int TYPE_GREEN_HIGH = 11;

    /**
     * 灰色高版本
     */
    public static final int TYPE_GRAY_HIGH = 12;

    /**
     * 红色大样式
     */
    public static final int TYPE_RED_BIG = 15;

    /**
     * 蓝色大样式
     */
    public static final int TYPE_BLUE_BIG = 16;

    /**
     * 绿色低版本样式
     */
    public static final int TYPE_GREEN_LOW = 18;

    /**
     * 蓝色Toolbar
     */
    public static final int TYPE_BLUE_TOOLBAR = 19;

    /**
     * 红色Toolbar
     */
    public static final int TYPE_RED_TOOLBAR = 21;

    /**
     * mini size
     */
    protected static final int SIZE_SMALL = 1;

    /**
     * 中等 Size
     */
    protected static final int SIZE_MEDIUM = 2;

    /**
     * 大尺寸 size
     */
    protected static final int SIZE_LARGE = 3;

    /**
     * 橙色大按钮
     */
    public static final int TYPE_ORANGE_BIG = 31;

    /**
     * 蓝色空心大按钮
     */
    public static final int TYPE_BLUE_STROKE = 30;

    /**
     * 蓝色大按钮
     */
    public static final int TYPE_BLUE_CIRCLE = 32;

    /**
     * 白色按钮
     */
    public static final int TYPE_WHITE_BIG = 33;

    /**
     * Button Style
     */
    public static final String ATTR_BUTTON_TYPE = "buttontype";

    /**
     * When nonzero, the toolbar types and the big disabled style leave the current background in
     * place.
     */
    protected int mStyle;

    /**
     * Starts at 0, which no TYPE constant uses. The default branch stores TYPE_DEFAULT_WHITE, so
     * an unknown code reads back as 1.
     */
    private int type;// 按钮类型。

    /**
     * text填充布局
     */
    private TextView contentView;

    /**
     * text 相对布局
     */
    private TextView textView;

    /**
     * Created on the first startLoading and reused after that.
     */
    private NTLoadingView loadingView;

    /**
     * Boxed, but == against a boolean unboxes it, so setRunning compares values.
     */
    private Boolean running = false;

    private Context mContext;

    /**
     * The source of truth for the label text: every rebuild of the label by type copies it from
     * here.
     */
    private CharSequence text;

    /**
     * Java代码使用
     *
     * @param context
     */
    public NTButton(Context context) {
        super(context);
        this.mContext = context;
        setButtonByType(TYPE_DEFAULT_WHITE);// 默认白色😘
    }

    /**
     * Java代码使用
     *
     * @param context
     */
    public NTButton(Context context, int buttonType) {
        super(context);
        this.mContext = context;
        setButtonByType(buttonType);
    }

    /**
     * Xml代码使用.
     *
     * @param context
     * @param attrs
     */
    public NTButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        // Reads android:text as a raw string. A value starting with "@" is parsed as a numeric
        // resource id; a zero or negative id gives empty text, and an unparsable one is logged and
        // leaves text null.
        String textValue = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        if (textValue != null && textValue.startsWith("@")) {
            try {
                int textId = Integer.valueOf((String) textValue.subSequence(1, textValue.length()));
                Logger.verbose(TAG, "text id: " + textId);
                if (textId > 0) {
                    text = ViewInflater.getText(context, textId);
                }
                else {
                    text = "";
                }
            } catch (NumberFormatException e) {
                Logger.error(TAG, "QButton getAttributeValue text: ", e);
            }
        } else {
            text = textValue;
        }

        // Text is resolved before the type so setPaddingAndText can copy it into the new label.
        // The type comes from the custom "buttontype" attribute and defaults to white.
        setButtonByType(attrs.getAttributeIntValue("http://com.belnora.zyj", ATTR_BUTTON_TYPE, TYPE_DEFAULT_WHITE));
    }

    /**
     * 代码里使用的构造函数
     *
     * @param context
     * @param model
     */
    public NTButton(Context context, TextItemModel model) {
        super(context);
        mContext = context;
        this.setModel(model);
    }

    public void setModel(TextItemModel model) {
        int count = model.getCount();
        // A count of 0 is mapped to TYPE_DEFAULT, because type starts at 0 and setButtonByType
        // would otherwise return early without building a label.
        if(count == 0)
            count = TYPE_DEFAULT;
        setButtonByType(count);
        // The title is set after the type so that a label exists for setText to update.
        setText(model.getTitle());
        if(model.getClickListener() != null)
            setOnClickListener(model.getClickListener());
        this.setTag(model.getTag());
        setEnabled(model.isEnabled());
        // The model's checked flag drives the loading spinner.
        this.setRunning(model.isChecked());
    }

    private void setButtonByTypeUncheck(int type) {
        this.type = type;
        Logger.verbose("setButtonByTypeUncheck", " setButtonByTypeUncheck 44 mType " + this.type);
        // Each case sets a background, creates a new label from TextViewFactory, optionally
        // recolours it, and then applies padding and text. Only TYPE_GREEN_LOW uses the small
        // padding.
        switch (type) {
            case TYPE_DEFAULT:// 1
                // 白色按钮
                setBackground(ViewInflater.getDrawable(mContext, R.drawable.content_button_white_selector));
                contentView = TextViewFactory.createTextView("F_Btn_Loading_White");
                setPaddingAndText(true);
                break;
            case TYPE_RED:// 5
                setBackground(ViewInflater.getDrawable(mContext, R.drawable.content_button_red_selector));
                contentView = TextViewFactory.createTextView("F_Btn_Loading_Red");
                contentView.setTextColor(SkinManager.getInstance().getResources().getColor(R.color.red));
                setPaddingAndText(true);
                break;
            case TYPE_BLUE_TOOLBAR:// 19
                // The toolbar background is applied only when mStyle is 0; otherwise the existing
                // background stays.
                if(mStyle == 0) {
                    setBackground(ViewInflater.getDrawable(mContext, R.drawable.toolbar_button_blue_selector));
                }
                contentView = TextViewFactory.createToolbarBlueText();
                setPaddingAndText(true);
                break;
            case TYPE_ORANGE:// 8
                setBackground(ViewInflater.getDrawable(mContext, R.drawable.content_button_orange_selector));
                contentView = TextViewFactory.createTextView("f23_white_s");
                contentView.setTextColor(SkinManager.getInstance().getResources().getColor(R.color.white));
                setPaddingAndText(true);
                break;
            case TYPE_BLUE:// 3
                setBackground(ViewInflater.getDrawable(mContext, R.drawable.content_button_blue_selector));
                contentView = TextViewFactory.createTextView("F_Btn_Loading_blue");
                setPaddingAndText(true);
                break;
            case TYPE_RED_TOOLBAR:// 21
                if (mStyle == 0) {
                    setBackground(ViewInflater.getDrawable(mContext, R.drawable.toolbar_button_red_selector));
                }
                // Uses the same label factory as TYPE_BLUE_TOOLBAR; only the background differs.
                contentView = TextViewFactory.createToolbarBlueText();
                setPaddingAndText(true);
                break;
            case TYPE_GREEN:// 6
                setBackground(ViewInflater.getDrawable(mContext, R.drawable.content_button_green_selector));
                contentView = TextViewFactory.createTextView("F_Btn_Loading_Green");
                setPaddingAndText(true);
                break;
            case TYPE_PURPLE_EMPTY:
                setBackground(ViewInflater.getDrawable(mContext, R.drawable.content_button_purple_empty_selector));
                contentView = TextViewFactory.createTextView("F_Btn_Loading_purple_empty");
                setPaddingAndText(true);
                break;
            case TYPE_INVALID_SHORT:// 9
                setBackground(ViewInflater.getDrawable(mContext, R.drawable.content_button_invlid_selector));
                contentView = TextViewFactory.createTextView("F_Btn_Loading_orange");
                contentView.setTextColor(SkinManager.getInstance().getResources().getColor(R.color.white));
                setPaddingAndText(true);
                break;
            case TYPE_PURPLE:// 10
                setBackground(ViewInflater.getDrawable(mContext, R.drawable.content_button_purple_selector));
                contentView = TextViewFactory.createTextView("F_Btn_Loading_purple");
                contentView.setTextColor(SkinManager.getInstance().getResources().getColor(R.color.white));
                setPaddingAndText(true);
                break;
            case TYPE_GREEN_HIGH:
                setBackground(ViewInflater.getDrawable(mContext, R.drawable.content_button_green_high_selector));
                contentView = TextViewFactory.createTextView("f30_white_s");
                contentView.setTextColor(SkinManager.getInstance().getResources().getColor(R.color.white));
                setPaddingAndText(true);
                break;
            case TYPE_GREEN_LOW:
                setBackground(ViewInflater.getDrawable(mContext, R.drawable.content_button_green_high_selector));
                contentView = TextViewFactory.createTextView("f22_white_s");
                contentView.setTextColor(SkinManager.getInstance().getResources().getColor(R.color.white));
                setPaddingAndText(false);
                break;
            case TYPE_GRAY_HIGH:// 12
                setBackground(ViewInflater.getDrawable(mContext, R.drawable.content_button_gray_high_selector));
                contentView = TextViewFactory.createTextView("F_Btn_Loading_orange");
                contentView.setTextColor(SkinManager.getInstance().getResources().getColor(R.color.white));
                setPaddingAndText(true);
                break;
            case TYPE_BLUE_STROKE:
                setBackground(ViewInflater.getDrawable(mContext, R.drawable.bg_blue_stroke_white_solid));
                contentView = TextViewFactory.createTextView("F_Btn_Loading_blue");
                contentView.setTextColor(SkinManager.getInstance().getColor(R.color.blue_bg));
                setPaddingAndText(true);
                break;
            case TYPE_ORANGE_BIG:// 31
                setBackground(ViewInflater.getDrawable(mContext, R.drawable.content_button_orange_big_selector));
                contentView = TextViewFactory.createTextView("F_Btn_Loading_orange");
                contentView.setTextColor(SkinManager.getInstance().getResources().getColor(R.color.white));
                setPaddingAndText(true);
                break;
            case TYPE_BLUE_CIRCLE:// 32
                setBackground(ViewInflater.getDrawable(mContext, R.drawable.content_button_blue_circle_selector));
                contentView = TextViewFactory.createTextView("F_Btn_Loading_blue");
                contentView.setTextColor(SkinManager.getInstance().getResources().getColor(R.color.white));
                setPaddingAndText(true);
                break;
            case TYPE_WHITE_BIG:// 33
                setBackground(ViewInflater.getDrawable(mContext, R.drawable.content_button_white_big_selector));
                contentView = TextViewFactory.createTextView("F_Btn_Loading_White");
                contentView.setTextColor(SkinManager.getInstance().getResources().getColor(R.color.black_low_value));
                setPaddingAndText(true);
                break;
            case TYPE_RED_BIG:// 15
                setBackground(ViewInflater.getDrawable(mContext, R.drawable.content_button_red_big_selector));
                contentView = TextViewFactory.createTextView("f24_white_s");
                contentView.setTextColor(SkinManager.getInstance().getResources().getColor(R.color.white));
                setPaddingAndText(true);
                break;
            case TYPE_BLUE_BIG:// 16
                setBackground(ViewInflater.getDrawable(mContext, R.drawable.content_button_blue_big_selector));
                contentView = TextViewFactory.createTextView("F_Btn_Loading_blue");
                contentView.setTextColor(SkinManager.getInstance().getResources().getColor(R.color.white));
                setPaddingAndText(true);
                break;
            case TYPE_WHITE_TOOLBAR:// 17
                if(mStyle == 0) {
                    setBackground(ViewInflater.getDrawable(mContext, R.drawable.toolbar_button_white_selector));
                }
                contentView = TextViewFactory.createToolbarWhiteText();
                setPaddingAndText(true);
                break;
            default:
                // An unknown code is normalised to TYPE_DEFAULT_WHITE, so a later
                // setButtonByType(1) is treated as unchanged and does nothing.
                this.type = TYPE_DEFAULT_WHITE;
                setBackground(ViewInflater.getDrawable(mContext, R.drawable.content_button_white_selector));
                contentView = TextViewFactory.createTextView("F_Btn_Loading_White");
                setPaddingAndText(true);
                break;
        }
        Logger.verbose("setButtonByTypeUncheck", "2");
    }

    protected void setPaddingAndText(boolean isLarge) {
        setMinimumWidth(UiDimens.getInstance().getSize40());
        int V_Padding ;
        int H_Padding;
        // Large padding is 10.5dp vertical and 16dp horizontal; small padding is 6.5dp and 9dp.
        if(isLarge) {
            V_Padding = ImageUtils2.dpToPx(mContext, PADDING_H_LARGE);
            H_Padding = ImageUtils2.dpToPx(mContext, PADDING_W_LARGE);
        }
        else {
            V_Padding = ImageUtils2.dpToPx(mContext, PADDING_H_SMALL);
            H_Padding = ImageUtils2.dpToPx(mContext, PADDING_W_SMALL);
        }
        Logger.verbose(TAG, "hPadding: " + V_Padding + " wPadding: " + H_Padding);
        setPadding(H_Padding,
            V_Padding,
            H_Padding,
            V_Padding);
        // The previous label is removed before the new one is attached, so the button holds only
        // one label.
        if (contentView != null) {
            contentView.setSingleLine(true);
            contentView.setText(text);
            if(textView != null)
                removeView(textView);
            addTextView2();
        }
    }

    /**
    * 设置按钮的类型，可根据此类型来设置不同的样式
    *
    * @param type TYPE_*号字段
    */
    public void setButtonByType(int type) {
        // Skipping an equal type avoids rebuilding the label and resetting any colour or size set
        // on it.
        if(this.type == type) {
            return;
        }
        setButtonByTypeUncheck(type);
    }

    /**
     * 获取按钮的类型
     *
     * @return
     */
    public int getButtonType() {
        return type;
    }

    public void setText(int id) {
        // Zero and negative ids are ignored, leaving the text as it was.
        if(id > 0) {
            setText(ViewInflater.getText(mContext, id));
        }
    }

    public void setText(CharSequence text) {
        // Unchanged text returns early; null always passes through to the label.
        if(text != null && text.equals(this.text)) {
            return;
        }
        // The field is stored as well as shown, so a later type change re-applies this text to the
        // new label.
        this.text = text;
        textView.setText(text);
    }

    /**
     * 设置文字的颜色
     *
     * @param color 文字的颜色
     */
    public void setTextColor(int color) {
        // Colour and size affect only the attached label; a later type change creates a fresh
        // label with the factory's styling.
        textView.setTextColor(color);
    }

    public void setTextSize(float size) {
        textView.setTextSize(size);
    }

    public CharSequence getText() {
        return text;
    }

    @Override
    public void setBackgroundResource(int resid) {
        // Non-positive ids are ignored. The drawable is loaded through ViewInflater rather than
        // the framework's resource lookup.
        if(resid > 0) {
            super.setBackground(ViewInflater.loadDrawable(mContext, resid));
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Returns early when the state is unchanged, so no redundant state refresh happens.
        boolean origin = this.isEnabled();
        if(origin == enabled) {
            return;
        }
        super.setEnabled(enabled);
    }

    private void applyDisabledStyle() {
        TextView disabledTextView;
        int v_padding;
        int h_padding;
        // The 0x10 bit splits the types: 16, 17, 18, 19, 21, 30 and 31 have it and get the toolbar
        // disabled look with large padding. Codes such as 1, 5, 15, 32 and 33 lack it and get the
        // small disabled look with horizontal padding only.
        if((type & 0x10) == 0) {
            setBackground(ViewInflater.getDrawable(mContext, R.drawable.button_disabled));
            disabledTextView = TextViewFactory.createDisabled22SmallText();
            h_padding = ImageUtils2.dpToPx(
                    mContext,
                    PADDING_W_SMALL);
            setPadding(h_padding, 0, h_padding, 0);
        } else {
            if(mStyle == 0) {
                setBackground(ViewInflater.getDrawable(mContext, R.drawable.button_big_disabled));
            }
            disabledTextView = TextViewFactory.createDisabledToolbarText();
            v_padding = ImageUtils2.dpToPx(
                mContext,
                PADDING_H_LARGE);
            h_padding = ImageUtils2.dpToPx(
                mContext,
                PADDING_W_LARGE);
            Logger.verbose(TAG, "hPadding: " + v_padding + " wPadding: " + h_padding);
            setPadding(h_padding,
                v_padding,
                h_padding,
                v_padding);
        }

        if(disabledTextView != null) {
            disabledTextView.setSingleLine(true);
            disabledTextView.setText(text);
            if(textView != null) {
                removeView(textView);
            }
            addTextView2();
        }
    }

    private void addTextView2() {
        Logger.verbose("selectortest", "addTextView()");

        // The label duplicates the parent's state, so its selector colours follow the button's
        // pressed and enabled state.
        setClickable(true);
        setFocusable(true);
        contentView.setDuplicateParentStateEnabled(true);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        addView(contentView, layoutParams);
        // From here on, setText and the styling setters act on this label.
        this.textView = contentView;
    }

    public void setRunning(boolean run) {
        // Repeated calls with the same value do nothing, which keeps start and stop paired.
        if(running == run) {
            return;
        }
        running = run;
        if(run) {
            startLoading();
        }
        else {
            stopLoading();
        }
    }

    public void startLoading() {
        if(loadingView == null)
            loadingView = new NTLoadingView(mContext, 3);
        // Clearing every child and re-adding the label ensures the spinner is never added twice.
        removeAllViews();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        // A fixed id gives the spinner's LEFT_OF rule a sibling to refer to.
        textView.setId(999);
        textView.setDuplicateParentStateEnabled(true);
        addView(textView, layoutParams);

        LayoutParams lvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 5dp gap between spinner and label is added only when there is text.
        if(text != null && text.length() > 0) {
            lvParams.rightMargin = ImageUtils2.dpToPx(mContext, 5);
        }

        lvParams.addRule(LEFT_OF, textView.getId());
        lvParams.addRule(CENTER_IN_PARENT);
        addView(loadingView, lvParams);
        loadingView.startAnimation();
        // Clicks stay off while loading; stopLoading turns them back on.
        this.setClickable(false);
        Logger.info("selectortest", new Object[]{"setClickable(false)"});
    }

    public void stopLoading() {
        // Does nothing if the spinner was never created; the label stays in place either way.
        if(loadingView != null) {
            loadingView.stopAnimation();
            removeView(loadingView);
            this.setClickable(true);
            Logger.debug("testclick", "stopRunning setClickable true");
        }
    }

    /**
     * Values in dp, converted to pixels by setPaddingAndText and the disabled style.
     */
    public static final int PADDING_W_LARGE = 16;

    public static final float PADDING_H_LARGE = 10.5f;

    public static final float PADDING_H_SMALL = 6.5f;

    public static final int PADDING_W_SMALL = 9;

}
