/*
 * Builds a page frame: a PageCallbacks container with the inflated search title bar at the top,
 * the page view that onBind places below it, and an optional centered overlay set by
 * setContentView. The title area switches between a search box, a text title and a two-tab segment
 * view via showTitleBar, showTitleText and showSegmentView. The right side holds a text button,
 * two icons and a listen icon, each configured by setters. Tapping the right text button passes
 * the search text to the SearchListener. The left return area finishes the activity unless a
 * BackInterceptor consumes the press or setLeftTopClickListener supplied another listener.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.belnora.zyj.R;
import com.belnora.zyj.ui.view.ClearEditText;
import com.belnora.zyj.ui.view.SegmentView;

import uilib.components.NTTextView;

/**
 * Sky blue search title bar
 *
 */
public class SearchTitleBar extends BaseTitleBar {

    /**
     * The view returned by getView; the title root is its first child, and page and overlay views
     * are added after it.
     */
    protected PageCallbacks container;
    protected RelativeLayout titleRoot;
    private View titleBar;
    private ClearEditText searchEdit;       //edit text
    private NTTextView rightTextButton;     //right top
    private ImageView rightIcon;            //right top icon
    private ImageView rightIcon2;           //right top icon 2
    /**
     * The single overlay view, if any; setContentView replaces it and removeContentView detaches
     * it.
     */
    private View currentContent;            //page content
    /**
     * A value of 0 means no nonzero height has been recorded yet by isLayoutStable.
     */
    private int initialHeight = 0;
    private int currentHeight = 0;
    private BackInterceptor backInterceptor;
    private SearchListener searchListener;
    private NTTextView titleText;
    private NTTextView updateTipText;
    private ImageView leftTopIcon;
    private SegmentView segmentView;
    private LinearLayout rightButtonLayout;
    private View leftTopLayout;
    private ImageView leftReturnIcon;
    private View titleContainer;
    /**
     * Once true, bindBackAction leaves the custom listener on leftTopLayout in place.
     */
    private boolean leftTopClickSet;
    private ImageView rightListenIcon;

    /**
     * @param searchHint searchHint text
     * @param rButtonTxt right button text
     */
    public SearchTitleBar(Context context, String searchHint, String rButtonTxt) {
        super(context);

        state = 4;

        container = new PageCallbacks(context);
        container.setBackgroundColor(ViewInflater.getColor(context, R.color.body_bg));

        //title bar
        titleRoot = (RelativeLayout) ViewInflater.inflate(R.layout.layout_template_skyblue_search_title_image, null);
        // Full width, with the height set by the inflated layout.
        container.addView(titleRoot, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        titleBar = titleRoot.findViewById(R.id.layout_title);

        searchEdit = (ClearEditText) titleRoot.findViewById(R.id.title_edit_text);
        searchEdit.setHint(searchHint);

        Drawable drawable = SkinManager.getInstance().getDrawable(R.drawable.icon_search_recipel);
        // setCompoundDrawables draws with the bounds already on the drawable, so the icon is given
        // a 16dp square here.
        drawable.setBounds(0, 0, ImageUtils2.dpToPx(context, 16), ImageUtils2.dpToPx(context, 16));
        searchEdit.setCompoundDrawables(drawable, null, null, null);
        rightListenIcon = (ImageView) titleRoot.findViewById(R.id.right_listen);

        titleText = (NTTextView) titleRoot.findViewById(R.id.title_text);

        leftTopLayout = titleRoot.findViewById(R.id.layout_left_top_return);
        leftReturnIcon = (ImageView) titleRoot.findViewById(R.id.left_top_return);

        updateTipText = (NTTextView) titleRoot.findViewById(R.id.update_tip_me);
        leftTopIcon = (ImageView) titleRoot.findViewById(R.id.left_top_imageview1);

        rightButtonLayout = (LinearLayout) titleRoot.findViewById(R.id.right_top_button_layout);
        // The right button area is hidden when StringUtils.isEmpty reports rButtonTxt empty.
        rightButtonLayout.setVisibility(StringUtils.isEmpty(rButtonTxt) ? View.GONE : View.VISIBLE);
        rightIcon = (ImageView) titleRoot.findViewById(R.id.right_top_iv);
        rightIcon2 = (ImageView) titleRoot.findViewById(R.id.right_top_iv_2);

        rightTextButton = (NTTextView) titleRoot.findViewById(R.id.right_top_textbutton);
        rightTextButton.setText(rButtonTxt);
        // Hides the soft keyboard, then passes the current box text; without a search listener the
        // tap does nothing. setRightTextButton, setSignUpButton and setRightIconAndText replace
        // this listener.
        rightTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchListener != null) {
                    ImageUtils2.hideSoftInput(SearchTitleBar.this.context, searchEdit);
                    searchListener.onSearch(searchEdit.getText().toString());
                }
            }
        });

        titleContainer = titleRoot.findViewById(R.id.title_layout);

        segmentView = (SegmentView) titleRoot.findViewById(R.id.segement_view);
        segmentView.setOrientation(LinearLayout.HORIZONTAL);

        segmentView.setTabs(new String[]{"课堂", "已购"});
    }

    public void setSegmentListener(SegmentView.OnItemCheckedListener listener) {
        segmentView.setOnItemCheckedListener(listener);
    }

    /**
     * Ignores its argument.
     */
    @Deprecated
    public void setSubtitle(String subtitle) {
    }

    /**
     * Always returns an empty string.
     */
    @Deprecated
    public String getSubtitle() {
        return "";
    }

    public ClearEditText getSearchEdit() {
        return searchEdit;
    }

    public String getSearchText() {
        return searchEdit.getText().toString();
    }

    public void setSearchHint(String text) {
        searchEdit.setHint(text);
    }

    public ImageView getRightListenIcon() {
        return rightListenIcon;
    }

    /**
     * The paddings value, in dp, is used as both the width and the height of the icon, which is
     * pinned to the right edge and centered vertically. Its previous layout params are replaced.
     */
    public void setRightListenIcon(int resId, int paddings) {
        LayoutParams lp = new LayoutParams(ImageUtils2.dpToPx(AppConfig.APP_CONTEXT, paddings), ImageUtils2.dpToPx(AppConfig.APP_CONTEXT, paddings));
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        rightListenIcon.setLayoutParams(lp);
        rightListenIcon.setImageDrawable(SkinManager.getInstance().getDrawable(resId));
    }

    public View getTitleBar() {
        return titleBar;
    }

    public View getTitleContainer() {
        return titleContainer;
    }

    public void setLeftTopIcon(int resId, View.OnClickListener onClickListener) {
        leftTopIcon.setVisibility(View.VISIBLE);
        leftTopIcon.setImageDrawable(SkinManager.getInstance().getDrawable(resId));
        leftTopIcon.setOnClickListener(onClickListener);
    }

    /**
     * Hides the text button and sets the icon as a background rather than an image.
     */
    public void setRightIconWithClick(int resId, View.OnClickListener onClickListener) {
        rightTextButton.setVisibility(View.GONE);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setBackgroundResource(resId);
        rightIcon.setOnClickListener(onClickListener);
    }

    public void setRightIconBackground(int resId) {
        rightIcon2.setBackgroundResource(resId);
    }

    /** The icon setRightIconBackground paints (the home page's playing animation). */
    public ImageView getRightIcon() {
        return rightIcon2;
    }

    public ImageView getRightIcon2() {
        return rightIcon2;
    }

    /**
     * Uses GONE, so the icon's space collapses; setLeftTopVisibility hides it with INVISIBLE
     * instead and keeps its space.
     */
    public void setLeftTopVisible(boolean leftTopVisible) {
        leftReturnIcon.setVisibility(leftTopVisible ? View.VISIBLE : View.GONE);
    }

    public void setRightTextButton(String title, View.OnClickListener onClickListener) {
        rightIcon.setVisibility(View.GONE);
        rightTextButton.setVisibility(View.VISIBLE);
        rightTextButton.setText(title);
        rightTextButton.setOnClickListener(onClickListener);
    }

    /**
     * Shows the right button area even when the constructor hid it for empty text. The button gets
     * a 55x23dp size, a 10dp right margin and 14sp text.
     */
    public void setSignUpButton(View.OnClickListener onClickListener) {
        rightButtonLayout.setVisibility(View.VISIBLE);
        rightIcon.setVisibility(View.GONE);
        rightTextButton.setVisibility(View.VISIBLE);
        rightTextButton.setTextSize(14);
        rightTextButton.setTextColor(SkinManager.getInstance().getColor(R.color.white));
        rightTextButton.setBackgroundResource(R.drawable.bg_sign_up);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ImageUtils2.dpToPx(context, 55), ImageUtils2.dpToPx(context, 23));
        lp.rightMargin = ImageUtils2.dpToPx(context, 10);
        rightTextButton.setLayoutParams(lp);
        rightTextButton.setOnClickListener(onClickListener);
    }

    public NTTextView getRightTextButton() {
        return rightTextButton;
    }

    public void setLeftTopIconWithClick(int resId, View.OnClickListener onClickListener) {
        leftReturnIcon.setVisibility(View.VISIBLE);
        leftReturnIcon.setBackgroundResource(resId);
        leftReturnIcon.setOnClickListener(onClickListener);
    }

    public void setLeftTopBackground(int resId) {
        leftReturnIcon.setBackgroundResource(resId);
        leftReturnIcon.setVisibility(View.VISIBLE);
    }

    /**
     * The icon and the text share one listener, so tapping either has the same effect.
     */
    public void setRightIconAndText(int resId, String text, View.OnClickListener onClickListener) {
        rightIcon.setVisibility(View.VISIBLE);
        rightTextButton.setVisibility(View.VISIBLE);
        rightIcon.setBackgroundResource(resId);
        rightTextButton.setText(text);
        rightIcon.setOnClickListener(onClickListener);
        rightTextButton.setOnClickListener(onClickListener);
    }

    /**
     * textSize is in sp, because setTextSize with one argument uses that unit.
     */
    public void setRightTextStyle(int color, int textSize) {
        rightTextButton.setVisibility(View.VISIBLE);
        rightTextButton.setTextColor(color);
        rightTextButton.setTextSize(textSize);
    }

    /**
     * Uses the same 16dp square bounds as the constructor, which setCompoundDrawables requires.
     */
    public void setSearchIcon(Context context, int resId) {
        Drawable drawable = SkinManager.getInstance().getDrawable(resId);
        drawable.setBounds(0, 0, ImageUtils2.dpToPx(context, 16), ImageUtils2.dpToPx(context, 16));
        searchEdit.setCompoundDrawables(drawable, null, null, null);
    }

    public void setRightIcons(int resId, int resId2, View.OnClickListener onClickListener, View.OnClickListener onClickListener2) {
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon2.setVisibility(View.VISIBLE);
        rightIcon.setBackgroundResource(resId);
        rightIcon2.setBackgroundResource(resId2);

        rightIcon.setOnClickListener(onClickListener);
        rightIcon2.setOnClickListener(onClickListener2);
    }

    /**
     * The listen icon, the right button area and the left return area's click handling are left as
     * they are.
     */
    public void hideAllViews() {
        leftReturnIcon.setVisibility(View.GONE);
        titleBar.setVisibility(View.GONE);
        rightTextButton.setVisibility(View.GONE);
        rightIcon.setVisibility(View.GONE);
        rightIcon2.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        updateTipText.setVisibility(View.GONE);
        leftTopIcon.setVisibility(View.GONE);
        segmentView.setVisibility(View.GONE);
    }

    /**
     * For example, 5 shows 9sp text and 150 shows 6sp text, both formatted by
     * PriceFormatter.formatCount; 0 or a negative count hides the badge.
     */
    public void setUpdateTipCount(int count) {
        if (count > 0) {
            updateTipText.setVisibility(View.VISIBLE);
            updateTipText.setText(PriceFormatter.formatCount(count));
            if (count > 99) {
                updateTipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 6);
            } else {
                updateTipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            }
        } else {
            updateTipText.setVisibility(View.GONE);
        }
    }

    /**
     * This method, showTitleText and showSegmentView each show one of the search bar, the text
     * title and the segment view, and hide the other two.
     */
    public void showTitleBar() {
        titleBar.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.GONE);
        segmentView.setVisibility(View.GONE);
    }

    public void showTitleText(String title) {
        titleText.setText(title);
        titleBar.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        segmentView.setVisibility(View.GONE);
    }

    public void showSegmentView() {
        titleBar.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        segmentView.setVisibility(View.VISIBLE);
    }

    /**
     * set right top icon drawable
     */
    @Deprecated
    public void setRightIconDrawable(Drawable drawable) {
        rightIcon.setImageDrawable(drawable);
    }

    public void setLeftTopVisibility(boolean visible) {
        if (visible) {
            leftReturnIcon.setVisibility(View.VISIBLE);
        } else {
            leftReturnIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * In either order relative to onAttach, this listener ends up on leftTopLayout: set before, it
     * makes bindBackAction skip; set after, it replaces the default listener.
     */
    public void setLeftTopClickListener(View.OnClickListener onClickListener) {
        leftTopClickSet = true;
        leftTopLayout.setOnClickListener(onClickListener);
    }

    @Override
    protected void onBind(View view) {
        // The page view fills the space below the title root.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.BELOW, titleRoot.getId());
        container.addView(view, lp);
    }

    @Override
    public void onAttach(final Activity activity) {
        bindBackAction(activity);
        // The listener field comes from BaseTitleBar and is forwarded to the container only when
        // it is set.
        if (listener != null) {
            container.setDrawCallBackListener(listener);
        }
    }

    private void bindBackAction(final Activity activity) {
        if (!leftTopClickSet) {
            // The keyboard is always hidden first. If the interceptor returns true the page stays
            // open; if it returns false, or there is no interceptor, the activity finishes.
            leftTopLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.d("back", "autoInitLeftTopTextView");
                    ImageUtils2.hideSoftInput(context, searchEdit);
                    if (null == backInterceptor) {
                        activity.finish();
                    } else {
                        if (!backInterceptor.onBackPressed()) {
                            activity.finish();
                        }
                    }
                }
            });
        }
    }

    /**
     * Passing null restores the plain finish-on-back behavior.
     */
    public void setListener(BackInterceptor backInterceptor) {
        this.backInterceptor = backInterceptor;
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    @Override
    public View getView() {
        return container;
    }

    /**
     * The previous overlay is removed first. Adding at index getChildCount puts the new view last,
     * so it draws above the title and the page view, centered at its own size.
     */
    public void setContentView(View contentView) {
        removeContentView();
        currentContent = contentView;
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(currentContent, container.getChildCount(), lp);
    }

    public interface BackInterceptor {
        boolean onBackPressed();
    }

    /**
     * Same as setContentView, except the caller's layout params are used unchanged.
     */
    public void setContentViewWithParams(View contentView, LayoutParams lp) {
        removeContentView();
        currentContent = contentView;
        container.addView(currentContent, container.getChildCount(), lp);
    }

    /**
     * Does nothing when there is no overlay.
     */
    public void setContentVisibility(int v) {
        if (null != currentContent) {
            currentContent.setVisibility(v);
        }
    }

    public void removeContentView() {
        if (currentContent != null) {
            container.removeView(currentContent);
            currentContent = null;
        }
    }

    /**
     * Forwards the flag to the container; enablePageInit and disablePageInit only toggle it.
     */
    public void enablePageInit() {
        container.setPageInitDone(true);
    }

    public void disablePageInit() {
        container.setPageInitDone(false);
    }

    /**
     * The first call that sees a nonzero height records it as the baseline and returns true. For
     * example, 1200 recorded and then 700 returns false. While the height is still 0, both values
     * are 0 and the result is true.
     */
    public boolean isLayoutStable() {
        currentHeight = container.getHeight();
        if (initialHeight == 0) {
            initialHeight = container.getHeight();
        }
        return currentHeight == initialHeight;
    }

    /**
     * Called with the box text when the default right text button listener runs.
     */
    public interface SearchListener {
        public void onSearch(String keyWord);
    }
}
