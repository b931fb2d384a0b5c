/*
 * Builds a dialog from one inflated layout that holds a title bar, a replaceable content area and
 * up to three text buttons. The setters only write text, icons and listeners into views that the
 * constructor looks up once. onCreate attaches the root layout at screen width minus sideMargin,
 * so setSideMargin has to come before the dialog is first created. onPreShow hides the title bar
 * and every button whose text is null or empty. It then counts the buttons left to choose their
 * backgrounds, and passes the title and button state to configContentBackground, which subclasses
 * may override.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belnora.zyj.R;

import uilib.components.NTTextView;
import uilib.frame.UIActivity;

public class CommonDialog extends SafeDialog {

    /**
     * Tag passed to Logger in configContentBackground.
     */
    private static final String TAG = "NTDialog";

    /**
     * Used for string, drawable and dp lookups; it is also registered for activity-destroy
     * callbacks when it is a UIActivity.
     */
    protected Context context;

    /** 根布局 */
    private LinearLayout rootLayout;

    /** 标题区域  */
    private LinearLayout titleLayout;

    /** 标题栏左侧图片 */
    private ImageView titleIcon;

    /** 标题文本 */
    private TextView titleTextView;

    /** 内容区域 */
    private LinearLayout contentLayout;

    /** 按钮1区域 */
    private LinearLayout buttonOneLayout;

    /**
     * Hidden by onPreShow when button two has no text, made visible again by setButtonTwo.
     */
    private LinearLayout buttonTwoLayout;

    /** 按钮1文本 */
    private NTTextView buttonOne;

    /**
     * Divider beside button one; onPreShow hides it whenever one, two or three buttons remain.
     */
    private View buttonOneLine;

    /**
     * Divider beside button two, hidden under the same rule as buttonOneLine.
     */
    private View buttonTwoLine;

    /** 按钮2 */
    private NTTextView buttonTwo;

    /** 独立按钮 */
    private TextView buttonThree;

    /** 是否启动Content区域的美化背景，默认使用 */
    private boolean backgroundEnabled = true;

    /** 宽度方向边距 */
    private int sideMargin = 30; // unit:dp

    /**
     * Created on the first setMessage call and reused by later calls, so only the text changes
     * after that.
     */
    private TextView messageView;

    /**
     * The window feature is requested before any content is set, because Android rejects
     * requestWindowFeature after setContentView. The window background is made transparent so only
     * the layout's own drawables show.
     */
    public CommonDialog(Context context) {
        super(context);
        this.context = context;
        if (context instanceof UIActivity) {
            ((UIActivity) context).addOnActivityDestroyListener(this);
        }
        /* 隐藏标题栏 */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        /* 替换窗体背景为透明 */
        getWindow().setBackgroundDrawable(ViewInflater.getDrawable(context, R.color.transparent));

        // Inflated without a parent, so its size comes only from the params given in onCreate.
        rootLayout = (LinearLayout)ViewInflater.inflate(R.layout.layout_dialog, null);

        titleLayout = rootLayout.findViewById(R.id.dialog_title_layout);
        titleIcon = rootLayout.findViewById(R.id.dialog_title_icon);
        titleTextView = rootLayout.findViewById(R.id.dialog_title_text);
        contentLayout = rootLayout.findViewById(R.id.dialog_content_layout);

        // 按钮区域
        buttonOneLayout = rootLayout.findViewById(R.id.dialog_button_one_layout);
        buttonTwoLayout = rootLayout.findViewById(R.id.dialog_button_two_layout);
        buttonOne = rootLayout.findViewById(R.id.dialog_button_one);
        buttonOneLine = rootLayout.findViewById(R.id.dialog_button_one_line);
        buttonTwoLine = rootLayout.findViewById(R.id.dialog_button_two_line);
        buttonTwo = rootLayout.findViewById(R.id.dialog_button_two);
        buttonThree= rootLayout.findViewById(R.id.dialog_button_three);
    }

    /** @param margin 宽度方向的边距，单位dp */
    public void setSideMargin(int margin) {
        // Only read in onCreate, so a change after the dialog has been created does not alter its
        // width.
        sideMargin = margin;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The whole margin is subtracted once from the screen width. For example, if dpToPx turns
        // 30 dp into 90 px, a 1080 px screen gives a 990 px wide dialog.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewInflater.screenWidth - ImageUtils2.dpToPx(context, sideMargin), LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        // Goes to the window directly, because the one-argument setContentView below is overridden
        // to fill the content area instead.
        super.setContentView(rootLayout, lp);
    }

    /**
     * 设置对话框标题栏左侧图标，图标保持隐藏
     * @param resId Icon ID；id <= 0时不设置图标
     */
    public void setTitleIcon(int resId) {
        // Resource ids of 0 or less are treated as no icon.
        if (resId <= 0) {
            titleIcon.setVisibility(View.GONE);
        } else {
            titleIcon.setVisibility(View.GONE);
            titleIcon.setImageDrawable(ViewInflater.loadDrawable(context, resId));
        }
    }

    /**
     * A null drawable counts as no icon, matching the id overload.
     */
    public void setTitleIcon(Drawable drawable) {
        if (drawable == null) {
            titleIcon.setVisibility(View.GONE);
        } else {
            titleIcon.setVisibility(View.GONE);
            titleIcon.setImageDrawable(drawable);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // The title text decides visibility: onPreShow hides the whole title bar when the text is
        // null or empty.
        titleTextView.setText(title);
    }

    @Override
    public void setTitle(int resid) {
        titleTextView.setText(ViewInflater.getString(context, resid));
    }

    /**
     * 设置仅含文本的消息
     */
    public void setMessage(int msgResId) {
        setMessage(ViewInflater.getString(context, msgResId));
    }

    /**
     * 设置仅含文本的消息
     */
    public void setMessage(CharSequence message) {
        // The first call builds the message view and puts it in the content area; later calls skip
        // to setText.
        if (messageView == null) {
            messageView = new NTTextView(context, "F_Pop_Up_Detail");
            ViewInflater.applyStyle(context, messageView, R.style.F_Pop_Up_Detail);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            // Keeps a 20 dp gap on every side of the message, converted to pixels for the layout
            // params.
            params.leftMargin = params.rightMargin = params.topMargin = params.bottomMargin
                    = ImageUtils2.dpToPx(context, 20.0f);
            // Removes whatever the content area held before, including a view passed to
            // setContentView.
            replaceContent(messageView, params);
        }
        messageView.setText(message);
    }

    public void setButtonOne(int textId, View.OnClickListener listener) {
        setButtonOne(ViewInflater.getString(context, textId), listener);
    }

    public void setButtonOne(String text, View.OnClickListener listener) {
        // Making the layout visible is not final, because onPreShow hides it again if the text is
        // empty; the text decides whether the button shows.
        buttonOneLayout.setVisibility(View.VISIBLE);
        buttonOne.setText(text);
        buttonOne.setOnClickListener(listener);
    }

    public void setButtonTwo(int textId, View.OnClickListener listener) {
        setButtonTwo(ViewInflater.getString(context, textId), listener);
    }

    public void setButtonTwo(String text, View.OnClickListener listener) {
        buttonTwoLayout.setVisibility(View.VISIBLE);
        buttonTwo.setText(text);
        buttonTwo.setOnClickListener(listener);
    }

    public void setButtonThree(int textId, View.OnClickListener listener) {
        setButtonThree(ViewInflater.getString(context, textId), listener);
    }

    public void setButtonThree(String text, View.OnClickListener listener) {
        buttonThree.setVisibility(View.VISIBLE);
        buttonThree.setText(text);
        buttonThree.setOnClickListener(listener);
    }

    /** The confirming button (button two). */
    public void setPositiveButton(String text, View.OnClickListener listener) {
        // The positive action maps to button two and the negative action to button one, so their
        // on-screen order comes from the layout.
        setButtonTwo(text, listener);
    }

    /** The cancelling button (button one). */
    public void setNegativeButton(String text, View.OnClickListener listener) {
        setButtonOne(text, listener);
    }

    /** The title icon of the dialog's style; 0 or less shows none. */
    public void setStyle(int style) {
        // Only forwards to setTitleIcon, so the style value is used as a drawable resource id.
        setTitleIcon(style);
    }

    public void setMode(int mode) {
        // Same effect as setStyle.
        setStyle(mode);
    }

    @Override
    public void setContentView(@android.support.annotation.NonNull View view) {
        // A raw 8 pixels, not dp, because setPadding takes pixels; this also restores padding that
        // setBackgroundEnabled(false) cleared.
        int space = 8;
        contentLayout.setPadding(space, space, space, space);
        // A ListView is wrapped to its own size with no margins; any other view fills the width
        // with 5 dp margins on each side.
        if (view instanceof ListView) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            replaceContent(view, lp);
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            space = ImageUtils2.dpToPx(context, 5.0f);
            lp.leftMargin = space;
            lp.rightMargin = space;
            lp.topMargin = space;
            lp.bottomMargin = space;
            replaceContent(view, lp);
        }
    }

    /**
     * 替换Content区域的组件
     */
    public void replaceContent(View view, LinearLayout.LayoutParams lp) {
        // The content area holds one child at a time; each call discards the previous one.
        contentLayout.removeAllViews();
        contentLayout.addView(view, lp);
    }

    public void showCloseButton() {
        // The close icon stays hidden in the layout until this is called; a tap on it dismisses
        // the dialog.
        ImageView closeButton = rootLayout.findViewById(R.id.iv_close);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setBackgroundEnabled(boolean enabled) {
        // Stored so configContentBackground skips setting a background; turning it back on does
        // not restore the cleared background until configContentBackground runs again.
        backgroundEnabled = enabled;
        if (!enabled) {
            // 关闭美化背景时，清除Content区域的背景和边距
            contentLayout.setBackgroundDrawable(null);
            contentLayout.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * 在显示之前，根据标题栏和按钮的显示情况配置Content区域的背景
     */
    protected void configContentBackground(boolean showTitleBar, boolean showButton) {
        // Logs the two flags that pick the background.
        Logger.d(TAG , "configContentUIBeforeShow()", showTitleBar, showButton);
        //启用了BackgroundEnabled才设置Content区域背景
        if (backgroundEnabled) {
            //根据标题栏和按钮的显示情况选择背景
            if (showTitleBar && showButton) {
                // Title and buttons both showing gives content_bg_default, buttons alone give
                // popup_title_bg, title alone gives popup_bottom_bg, and neither gives
                // content_loading_bg.
                Drawable cd = ViewInflater.getDrawable(context, R.drawable.content_bg_default);
                contentLayout.setBackgroundDrawable(cd);
            } else if (!showTitleBar && showButton) {
                Drawable cd = ViewInflater.getDrawable(context, R.drawable.popup_title_bg);
                contentLayout.setBackgroundDrawable(cd);
            } else if (showTitleBar) {
                // Reached only when no button shows, because both cases with a button were handled
                // above.
                Drawable cd = ViewInflater.getDrawable(context, R.drawable.popup_bottom_bg);
                contentLayout.setBackgroundDrawable(cd);
            } else {
                Drawable cd = ViewInflater.getDrawable(context, R.drawable.content_loading_bg);
                contentLayout.setBackgroundDrawable(cd);
            }
        }
    }

    /**
     * If no button has text, no background or divider is changed. Either way the title bar state
     * and whether any button remains are passed to configContentBackground at the end.
     */
    @Override
    public void onPreShow() {
        /** 有效按钮数量 */
        int buttonNum = 0;
        // Null or empty text hides the title bar; any other text shows it.
        if (titleTextView.getText() == null || titleTextView.getText().equals("")) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
        }

        // 判断各按钮是有文字显示，显示按钮数量
        if (buttonOne.getText() == null || buttonOne.getText().equals("")) {
            // A button with no text is hidden and not counted, so buttonNum ends up between 0 and
            // 3.
            buttonOneLayout.setVisibility(View.GONE);
        } else {
            buttonNum++;
        }

        if (buttonTwo.getText() == null || buttonTwo.getText().equals("")) {
            buttonTwoLayout.setVisibility(View.GONE);
        } else {
            buttonNum++;
        }

        if (buttonThree.getText() == null || buttonThree.getText().equals("")) {
            buttonThree.setVisibility(View.GONE);
        } else {
            buttonNum++;
        }

        // With one button, both one and two get the full-width selector whichever of the three is
        // the one showing; button three keeps its layout background.
        if (buttonNum == 1) {
            buttonOneLine.setVisibility(View.GONE);
            buttonTwoLine.setVisibility(View.GONE);
            buttonOne.setBackgroundResource(R.drawable.dialog_button_selector);
            buttonTwo.setBackgroundResource(R.drawable.dialog_button_selector);
        } else if (buttonNum == 2) {
            // With two buttons, if button one is among them it gets the right-hand selector and
            // button two the left; otherwise the pair is two and three, and button two gets the
            // right-hand selector.
            if (buttonOneLayout.getVisibility() == View.VISIBLE) {
                buttonOneLine.setVisibility(View.GONE);
                buttonTwoLine.setVisibility(View.GONE);
                buttonOne.setBackgroundResource(R.drawable.dialog_right_button_selector);
                buttonTwo.setBackgroundResource(R.drawable.dialog_left_button_selector);
            } else if (buttonTwoLayout.getVisibility() == View.VISIBLE) {
                buttonOneLine.setVisibility(View.GONE);
                buttonTwoLine.setVisibility(View.GONE);
                buttonTwo.setBackgroundResource(R.drawable.dialog_right_button_selector);
            }
        } else if (buttonNum == 3) {
            // With three buttons, only button two changes, to the middle selector; buttons one and
            // three keep their layout backgrounds.
            buttonOneLine.setVisibility(View.GONE);
            buttonTwoLine.setVisibility(View.GONE);
            buttonTwo.setBackgroundResource(R.drawable.dialog_middle_button_selector);
        }

        // 根据标题栏和按钮配置Content区域背景
        configContentBackground(titleLayout.getVisibility() == View.VISIBLE,
                buttonNum > 0);

    }

    /**
     * Exposes button two so callers can style or query it directly.
     */
    public NTTextView getButtonTwo(){
        return buttonTwo;
    }

}
