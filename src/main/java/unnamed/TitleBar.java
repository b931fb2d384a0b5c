package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnora.zyj.R;

import uilib.components.NTTextView;

/**
 * The page view most pages return from createTitleBar(): a title bar (back button, optional left
 * text, title, right icons and a right text button) above the page's content. Built in code.
 * TitleBar(context) alone gives a page view without a bar.
 */
public class TitleBar extends BaseTitleBar {

	private static final int BAR_HEIGHT_DP = 48;
	private static final int ICON_SIZE_DP = 40;

	private final PageCallbacks container;
	private LinearLayout header;
	private RelativeLayout bar;
	private View divider;
	private ImageView backIcon;
	private NTTextView leftText;
	private View leftLayout;
	private NTTextView titleText;
	private NTTextView subtitleText;
	private NTTextView countText;
	private View tipsView;
	private LinearLayout rightLayout;
	private ImageView shareIcon;
	private ImageView deleteIcon;
	private ImageView firstIcon;
	private ImageView secondIcon;
	private ProgressBar progressBar;
	private NTTextView rightText;

	private View.OnClickListener leftListener;
	private View.OnClickListener firstIconListener;
	private View.OnClickListener secondIconListener;
	private TitleBarListener titleBarListener;
	private Activity activity;
	private String date = "";
	private String time = "";

	/**
	 * A page view without a title bar: the content fills the page.
	 */
	public TitleBar(Context context) {
		super(context);
		state = STATE_LOADING;
		container = new PageCallbacks(context);
		container.setBackgroundColor(ViewInflater.getColor(context, R.color.body_bg));
	}

	/**
	 * @param title          title text
	 * @param rightTextStr   text of the right button, none when empty
	 * @param titleListener  click on the title
	 * @param deleteListener shows a delete icon on the right
	 * @param leftClick      replaces the back action
	 * @param shareListener  shows a share icon on the right
	 * @param firstListener  a right icon, left of the second
	 * @param secondListener the rightmost icon (the only one when firstListener is null)
	 * @param rightListener  click on the right text button
	 */
	public TitleBar(Context context, String title, String rightTextStr, View.OnClickListener titleListener,
			View.OnClickListener deleteListener, View.OnClickListener leftClick, View.OnClickListener shareListener,
			View.OnClickListener firstListener, View.OnClickListener secondListener,
			View.OnClickListener rightListener) {
		this(context);
		buildBar();
		this.title = title;
		titleText.setText(title);
		if (titleListener != null) {
			titleText.setOnClickListener(titleListener);
		}
		leftListener = leftClick;
		if (deleteListener != null) {
			deleteIcon.setImageDrawable(ViewInflater.getDrawable(context, R.drawable.icon_delete_grey));
			deleteIcon.setVisibility(View.VISIBLE);
			deleteIcon.setOnClickListener(deleteListener);
		}
		if (shareListener != null) {
			shareIcon.setImageDrawable(ViewInflater.getDrawable(context, R.drawable.icon_menu_share_grey));
			shareIcon.setVisibility(View.VISIBLE);
			shareIcon.setOnClickListener(shareListener);
		}
		firstIconListener = firstListener;
		secondIconListener = secondListener;
		bindIcon(firstIcon, firstListener);
		bindIcon(secondIcon, secondListener);
		setRightText(rightTextStr);
		if (rightListener != null) {
			rightText.setOnClickListener(rightListener);
		}
	}

	/**
	 * The form with a flag before the right text: false leaves the bar as the ten-argument form
	 * builds it, true hides the back button.
	 */
	public TitleBar(Context context, String title, boolean hideBack, String rightTextStr,
			View.OnClickListener titleListener, View.OnClickListener deleteListener, View.OnClickListener leftClick,
			View.OnClickListener shareListener, View.OnClickListener firstListener,
			View.OnClickListener secondListener, View.OnClickListener rightListener) {
		this(context, title, rightTextStr, titleListener, deleteListener, leftClick, shareListener, firstListener,
				secondListener, rightListener);
		setBackVisible(!hideBack);
	}

	private void buildBar() {
		header = new LinearLayout(context);
		header.setId(R.id.layout_title);
		header.setOrientation(LinearLayout.VERTICAL);

		bar = new RelativeLayout(context);
		bar.setBackgroundColor(ViewInflater.getColor(context, R.color.white));
		header.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(BAR_HEIGHT_DP)));
		divider = new View(context);
		divider.setBackgroundColor(ViewInflater.getColor(context, R.color.item_line_color));
		header.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		// left: back icon and left text
		LinearLayout left = new LinearLayout(context);
		left.setOrientation(LinearLayout.HORIZONTAL);
		left.setGravity(Gravity.CENTER_VERTICAL);
		left.setPadding(dp(4), 0, dp(8), 0);
		backIcon = new ImageView(context);
		backIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		backIcon.setImageDrawable(ViewInflater.getDrawable(context, R.drawable.icon_menu_back));
		left.addView(backIcon, new LinearLayout.LayoutParams(dp(ICON_SIZE_DP), dp(ICON_SIZE_DP)));
		leftText = new NTTextView(context);
		leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		leftText.setTextColor(ViewInflater.getColor(context, R.color.item_text_33));
		leftText.setVisibility(View.GONE);
		left.addView(leftText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		RelativeLayout.LayoutParams leftLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		leftLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		bar.addView(left, leftLp);
		leftLayout = left;
		leftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLeftClick(v);
			}
		});

		// center: title, count, tip dot, subtitle
		LinearLayout center = new LinearLayout(context);
		center.setOrientation(LinearLayout.VERTICAL);
		center.setGravity(Gravity.CENTER);
		LinearLayout titleRow = new LinearLayout(context);
		titleRow.setOrientation(LinearLayout.HORIZONTAL);
		titleRow.setGravity(Gravity.CENTER_VERTICAL);
		titleText = new NTTextView(context);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		titleText.setTextColor(ViewInflater.getColor(context, R.color.black));
		titleText.setSingleLine(true);
		titleText.setEllipsize(TextUtils.TruncateAt.END);
		titleText.setMaxWidth(dp(220));
		titleRow.addView(titleText);
		countText = new NTTextView(context);
		countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		countText.setTextColor(ViewInflater.getColor(context, R.color.item_text_99));
		countText.setPadding(dp(4), 0, 0, 0);
		countText.setVisibility(View.GONE);
		titleRow.addView(countText);
		tipsView = new View(context);
		GradientDrawable dot = new GradientDrawable();
		dot.setShape(GradientDrawable.OVAL);
		dot.setColor(ViewInflater.getColor(context, R.color.red));
		tipsView.setBackgroundDrawable(dot);
		tipsView.setVisibility(View.GONE);
		LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams(dp(6), dp(6));
		dotLp.leftMargin = dp(4);
		titleRow.addView(tipsView, dotLp);
		center.addView(titleRow);
		subtitleText = new NTTextView(context);
		subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		subtitleText.setTextColor(ViewInflater.getColor(context, R.color.item_text_99));
		subtitleText.setVisibility(View.GONE);
		center.addView(subtitleText);
		RelativeLayout.LayoutParams centerLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		centerLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		bar.addView(center, centerLp);

		// right: share, delete, two icons, progress, text button
		rightLayout = new LinearLayout(context);
		rightLayout.setOrientation(LinearLayout.HORIZONTAL);
		rightLayout.setGravity(Gravity.CENTER_VERTICAL);
		rightLayout.setPadding(dp(4), 0, dp(8), 0);
		shareIcon = addIcon();
		deleteIcon = addIcon();
		firstIcon = addIcon();
		secondIcon = addIcon();
		progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(true);
		progressBar.setVisibility(View.GONE);
		rightLayout.addView(progressBar, new LinearLayout.LayoutParams(dp(20), dp(20)));
		rightText = new NTTextView(context);
		rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		rightText.setTextColor(ViewInflater.getColor(context, R.color.item_text_33));
		rightText.setGravity(Gravity.CENTER);
		rightText.setPadding(dp(8), 0, dp(4), 0);
		rightText.setVisibility(View.GONE);
		rightLayout.addView(rightText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		RelativeLayout.LayoutParams rightLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		rightLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bar.addView(rightLayout, rightLp);

		container.addView(header, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private ImageView addIcon() {
		ImageView icon = new ImageView(context);
		icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		icon.setVisibility(View.GONE);
		rightLayout.addView(icon, new LinearLayout.LayoutParams(dp(ICON_SIZE_DP), dp(ICON_SIZE_DP)));
		return icon;
	}

	private void bindIcon(ImageView icon, View.OnClickListener listener) {
		if (listener != null) {
			icon.setImageDrawable(ViewInflater.getDrawable(context, R.drawable.icon_menu_more));
			icon.setVisibility(View.VISIBLE);
			icon.setOnClickListener(listener);
		}
	}

	private int dp(float value) {
		return ImageUtils2.dpToPx(context, value);
	}

	private boolean hasBar() {
		return bar != null;
	}

	/**
	 * The right icon that setRightIcon and its kin set: the second (the rightmost) when it has a
	 * listener, else the first.
	 */
	private ImageView mainIcon() {
		return secondIconListener != null ? secondIcon : firstIcon;
	}

	/**
	 * With both right icons, the other one (the first listener's), which setLeftIcon(drawable)
	 * and setShareIcon set; else the given icon.
	 */
	private ImageView otherIcon(ImageView alone) {
		return firstIconListener != null && secondIconListener != null ? firstIcon : alone;
	}

	private void setIcon(ImageView icon, Drawable drawable, int sizeDp) {
		if (!hasBar()) {
			return;
		}
		icon.setImageDrawable(drawable);
		icon.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
		if (sizeDp > 0) {
			// The icon is drawn at sizeDp inside the usual touch area.
			int pad = Math.max(0, (dp(ICON_SIZE_DP) - dp(sizeDp)) / 2);
			icon.setPadding(pad, pad, pad, pad);
			icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
	}

	private void setIcon(ImageView icon, int resId, int sizeDp) {
		setIcon(icon, ViewInflater.getDrawable(context, resId), sizeDp);
	}

	private int color(int resId) {
		return ViewInflater.getColor(context, resId);
	}

	/**
	 * Back: the left listener if one is set; else the title bar listener may consume it; else the
	 * activity's back handling (the page's onBackPressed, then finish).
	 */
	private void onLeftClick(View v) {
		if (leftListener != null) {
			leftListener.onClick(v);
			return;
		}
		if (titleBarListener != null && titleBarListener.handleBack()) {
			return;
		}
		if (activity != null) {
			if (activity.getCurrentFocus() instanceof TextView) {
				ImageUtils2.hideSoftInput(activity, (TextView) activity.getCurrentFocus());
			}
			activity.onBackPressed();
		}
	}

	@Override
	public View getView() {
		return container;
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		if (listener != null) {
			container.setDrawCallBackListener(listener);
		}
	}

	@Override
	protected void onBind(View view) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		if (hasBar()) {
			lp.addRule(RelativeLayout.BELOW, header.getId());
		}
		// The content goes under the bar in z-order too, so a transparent bar draws over it.
		container.addView(view, 0, lp);
	}

	public void enablePageInit() {
		container.setPageInitDone(true);
	}

	public void disablePageInit() {
		container.setPageInitDone(false);
	}

	// ---- listeners

	/**
	 * Asked when the back button is clicked. Override any of the methods; returning true consumes
	 * the click.
	 */
	public static abstract class TitleBarListener {
		public boolean onBack() {
			return false;
		}

		public boolean onBackClick() {
			return false;
		}

		public boolean onBackClicked() {
			return false;
		}

		public boolean onBackChecker() {
			return false;
		}

		public boolean onBackPressed() {
			return false;
		}

		public boolean onLeftClick() {
			return false;
		}

		public boolean onAction() {
			return false;
		}

		boolean handleBack() {
			return onBack() || onBackClick() || onBackClicked() || onBackChecker() || onBackPressed()
					|| onLeftClick() || onAction();
		}
	}

	public void setTitleBarListener(TitleBarListener listener) {
		titleBarListener = listener;
	}

	public void setListener(TitleBarListener listener) {
		setTitleBarListener(listener);
	}

	public void setBackListener(TitleBarListener listener) {
		setTitleBarListener(listener);
	}

	public void setOnBackListener(TitleBarListener listener) {
		setTitleBarListener(listener);
	}

	public void setBackChecker(TitleBarListener listener) {
		setTitleBarListener(listener);
	}

	public void setLeftClickListener(View.OnClickListener listener) {
		leftListener = listener;
	}

	public void setRightClickListener(View.OnClickListener listener) {
		if (hasBar()) {
			rightText.setOnClickListener(listener);
		}
	}

	public void setShareListener(View.OnClickListener listener) {
		if (hasBar()) {
			shareIcon.setOnClickListener(listener);
		}
	}

	// ---- title

	public void setTitle(String title) {
		this.title = title;
		if (hasBar()) {
			titleText.setText(title);
		}
	}

	public void setTitleText(String title) {
		setTitle(title);
	}

	public NTTextView getTitleView() {
		return titleText;
	}

	public void setTitleColor(int colorRes) {
		if (hasBar()) {
			titleText.setTextColor(color(colorRes));
		}
	}

	public void setTitleTextColor(int colorRes) {
		setTitleColor(colorRes);
	}

	public void setTextColorRes(int colorRes) {
		setTitleColor(colorRes);
	}

	public void setTextColor(int colorRes) {
		setTitleColor(colorRes);
	}

	/**
	 * style names like "f18_black": text size in sp after the f, then a colour resource name.
	 */
	public void setTitleStyle(String style) {
		if (!hasBar() || style == null || !style.startsWith("f")) {
			return;
		}
		int split = style.indexOf('_');
		String size = split > 0 ? style.substring(1, split) : style.substring(1);
		if (size.matches("\\d+")) {
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(size));
		}
		if (split > 0) {
			int colorId = context.getResources().getIdentifier(style.substring(split + 1), "color",
					context.getPackageName());
			if (colorId != 0) {
				titleText.setTextColor(color(colorId));
			}
		}
	}

	public void setTitleRightIcon(int resId) {
		if (hasBar()) {
			Drawable d = ViewInflater.getDrawable(context, resId);
			d.setBounds(0, 0, dp(12), dp(12));
			titleText.setCompoundDrawables(null, null, d, null);
		}
	}

	public void setTitleIconPadding(int px) {
		if (hasBar()) {
			titleText.setCompoundDrawablePadding(px);
		}
	}

	public void showTitleIcon() {
		if (hasBar()) {
			titleText.setVisibility(View.VISIBLE);
		}
	}

	public void setTipsVisibility(int visibility) {
		if (hasBar()) {
			tipsView.setVisibility(visibility);
		}
	}

	/**
	 * A count beside the title; empty hides it.
	 */
	public void setCountText(String count) {
		if (hasBar()) {
			countText.setText(count);
			countText.setVisibility(TextUtils.isEmpty(count) ? View.GONE : View.VISIBLE);
		}
	}

	public void setDate(String date) {
		this.date = date == null ? "" : date;
		updateSubtitle();
	}

	public void setTime(String time) {
		this.time = time == null ? "" : time;
		updateSubtitle();
	}

	private void updateSubtitle() {
		if (hasBar()) {
			String text = (date + " " + time).trim();
			subtitleText.setText(text);
			subtitleText.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
		}
	}

	// ---- left side

	public void showBackButton() {
		setBackVisible(true);
	}

	public void hideBackButton() {
		setBackVisible(false);
	}

	public void enableBackArrow() {
		setBackVisible(true);
	}

	public void setBackVisible(boolean visible) {
		if (hasBar()) {
			backIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void setBackIconVisible(boolean visible) {
		setBackVisible(visible);
	}

	public void setLeftIconVisible(boolean visible) {
		setBackVisible(visible);
	}

	public void setArrowVisible(boolean visible) {
		setBackVisible(visible);
	}

	/**
	 * Keeps the left area's space, unlike setBackVisible.
	 */
	public void setLeftTopVisible(boolean visible) {
		if (hasBar()) {
			backIcon.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * Hides or shows the left icon (the back arrow, or the icon setLeftIcon put in its place); a left
	 * text the page sets (关闭, 取消) stays and takes the left clicks.
	 */
	public void setLeftVisible(boolean visible) {
		setBackVisible(visible);
	}

	public void setBackEnabled(boolean enabled) {
		if (hasBar()) {
			leftLayout.setEnabled(enabled);
			leftLayout.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
		}
	}

	public void setLeftIcon(int resId) {
		setLeftIcon(ViewInflater.getDrawable(context, resId));
	}

	/**
	 * The back button's icon, or with both right icons the first listener's (another's card puts its
	 * share there). The sized form is always the back button's (a close icon with a left click).
	 */
	public void setLeftIcon(Drawable drawable) {
		setIcon(otherIcon(backIcon), drawable, 0);
	}

	public void setLeftIcon(int sizeDp, int resId) {
		setIcon(backIcon, resId, sizeDp);
	}

	public void setLeftText(String text) {
		if (hasBar()) {
			leftText.setText(text);
			leftText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		}
	}

	public void showLeftText() {
		if (hasBar()) {
			leftText.setVisibility(View.VISIBLE);
		}
	}

	public void setLeftTextColor(int colorRes) {
		if (hasBar()) {
			leftText.setTextColor(color(colorRes));
		}
	}

	public void setSecondaryColor(int colorRes) {
		if (hasBar()) {
			leftText.setTextColor(color(colorRes));
			rightText.setTextColor(color(colorRes));
		}
	}

	// ---- right side

	public void setRightText(String text) {
		if (hasBar()) {
			rightText.setText(text);
			rightText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		}
	}

	public void setActionText(String text) {
		setRightText(text);
	}

	public void showRightText() {
		if (hasBar()) {
			rightText.setVisibility(View.VISIBLE);
		}
	}

	public void setRightTextColor(int colorRes) {
		if (hasBar()) {
			rightText.setTextColor(color(colorRes));
		}
	}

	public void setRightTextColorRes(int colorRes) {
		setRightTextColor(colorRes);
	}

	public void setActionTextColor(int colorRes) {
		setRightTextColor(colorRes);
	}

	/**
	 * A disabled right button is greyed out and ignores clicks.
	 */
	public void setRightEnabled(boolean enabled) {
		if (hasBar()) {
			rightText.setEnabled(enabled);
			rightText.setAlpha(enabled ? 1f : 0.4f);
		}
	}

	public void setActionEnabled(boolean enabled) {
		setRightEnabled(enabled);
	}

	public void setClearEnabled(boolean enabled) {
		setRightEnabled(enabled);
	}

	public void enableRightText() {
		setRightEnabled(true);
	}

	public void setRightIcon(int resId) {
		setIcon(mainIcon(), resId, 0);
	}

	public void setRightIcon(int resId, int sizeDp) {
		setIcon(mainIcon(), resId, sizeDp);
	}

	public void setRightIconWithSize(int resId, int sizeDp) {
		setIcon(mainIcon(), resId, sizeDp);
	}

	public void setRightImage(int resId) {
		setRightIcon(resId);
	}

	public void setRightButtonIcon(int resId) {
		setRightIcon(resId);
	}

	public void setRightMenuIcon(int resId) {
		setRightIcon(resId);
	}

	public void setMoreIcon(int resId) {
		setRightIcon(resId);
	}

	public void setFirstRightIcon(int resId) {
		setIcon(firstIcon, resId, 0);
	}

	/** The icon of the second listener, which the caller gives the filter (穴位's 筛选). */
	public void setFilterIcon(int resId) {
		setIcon(secondIcon, resId, 0);
	}

	public void setSecondRightIcon(int resId) {
		setIcon(secondIcon, resId, 0);
	}

	public void setFavIcon(int resId) {
		setIcon(secondIcon, resId, 0);
	}

	/** The icon of the first listener, which the caller gives 配穴. */
	public void setAdjunctIcon(int resId, int sizeDp) {
		setIcon(firstIcon, resId, sizeDp);
	}

	/**
	 * The share icon if a share listener was given, else the first listener's icon.
	 */
	public void setShareIcon(int resId) {
		setIcon(shareIcon.getDrawable() != null ? shareIcon : otherIcon(mainIcon()), resId, 0);
	}

	public void setShareVisible(boolean visible) {
		if (hasBar()) {
			(shareIcon.getDrawable() != null ? shareIcon : otherIcon(mainIcon()))
					.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public ImageView getRightIcon() {
		return mainIcon();
	}

	public ImageView getRightIconView() {
		return mainIcon();
	}

	public void setRightIconVisibility(int visibility) {
		if (hasBar()) {
			mainIcon().setVisibility(visibility);
		}
	}

	public void setTodayVisible(boolean visible) {
		setRightIconVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void hideMenuButton() {
		setRightIconVisibility(View.GONE);
	}

	/**
	 * The playing animation shows in the first right icon.
	 */
	public void setPlayAnimationRes(int resId) {
		setIcon(mainIcon(), resId, 0);
	}

	public ImageView getPlayAnimationView() {
		return mainIcon();
	}

	public ImageView getPlayView() {
		return backIcon;
	}

	public void showProgress(boolean show) {
		if (hasBar()) {
			progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	public void setRightVisible(boolean visible) {
		if (hasBar()) {
			rightLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	public void setRightButtonVisible(boolean visible) {
		setRightVisible(visible);
	}

	public void showRightButton() {
		setRightVisible(true);
	}

	public void hideRightButton() {
		setRightVisible(false);
	}

	/**
	 * Hides the right icons; the right text stays as the page sets it.
	 */
	public void hideRightButtons() {
		if (hasBar()) {
			for (View v : new View[] {shareIcon, deleteIcon, firstIcon, secondIcon}) {
				v.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Hides the bar's extras (the right icons, the progress, the count and the tip dot), keeping
	 * the back button, the title and the right text the page set.
	 */
	public void hideAllViews() {
		if (hasBar()) {
			for (View v : new View[] {shareIcon, deleteIcon, firstIcon, secondIcon, progressBar, countText, tipsView}) {
				v.setVisibility(View.GONE);
			}
		}
	}

	// ---- background, divider

	public void setTitleBarBackground(int colorRes) {
		if (hasBar()) {
			bar.setBackgroundColor(color(colorRes));
		}
	}

	public void setBackgroundColorRes(int colorRes) {
		setTitleBarBackground(colorRes);
	}

	/**
	 * @param alpha 0 (transparent) to 255 (opaque)
	 */
	public void setBackgroundAlpha(int alpha) {
		if (hasBar() && bar.getBackground() != null) {
			bar.getBackground().mutate().setAlpha(alpha);
			divider.setVisibility(alpha == 0 ? View.GONE : View.VISIBLE);
		}
	}

	public void setDividerVisible(boolean visible) {
		if (hasBar()) {
			divider.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void setShowDivider(boolean visible) {
		setDividerVisible(visible);
	}

	public void setBottomLineVisible(boolean visible) {
		setDividerVisible(visible);
	}

	public void setShadowVisible(boolean visible) {
		setDividerVisible(visible);
	}

	public void hideDivider() {
		setDividerVisible(false);
	}

	public void hideShadow() {
		setDividerVisible(false);
	}

	// ---- styles

	/**
	 * White bar, black title, back button and divider shown.
	 */
	public void applyDefaultStyle() {
		if (!hasBar()) {
			return;
		}
		bar.setBackgroundColor(color(R.color.white));
		titleText.setTextColor(color(R.color.black));
		backIcon.setVisibility(View.VISIBLE);
		divider.setVisibility(View.VISIBLE);
	}

	public void setDefaultStyle() {
		applyDefaultStyle();
	}

	public void setupDefault() {
		applyDefaultStyle();
	}

	/**
	 * Grey bar without divider, for pages whose content is grey too.
	 */
	public void applySecondaryStyle() {
		if (hasBar()) {
			bar.setBackgroundColor(color(R.color.body_bg));
			divider.setVisibility(View.GONE);
		}
	}

	public void applyAlternateStyle() {
		applySecondaryStyle();
	}

	/**
	 * Transparent bar without divider over the content.
	 */
	public void setTransparentStyle() {
		if (hasBar()) {
			bar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			divider.setVisibility(View.GONE);
		}
	}

	/**
	 * While a page loads, its right buttons have nothing to act on and are hidden.
	 */
	public void applyLoadingStyle() {
		hideRightButtons();
	}

	public void setupForLoadingPage() {
		applyLoadingStyle();
	}

	public void applyExtraStyle() {
		applyLoadingStyle();
	}

	/**
	 * Shows the bar again after hideAllViews and keeps what the setters set. The names below are
	 * the forms the pages call after setting the bar up.
	 */
	public void show() {
		if (hasBar()) {
			header.setVisibility(View.VISIBLE);
			leftLayout.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.VISIBLE);
			rightLayout.setVisibility(View.VISIBLE);
		}
	}

	public void refresh() {
		if (hasBar()) {
			titleText.setText(title);
			header.requestLayout();
		}
	}

	public void init() {
		refresh();
	}

	public void i() {
		refresh();
	}

	public void setup() {
		refresh();
	}

	public void setupTitle() {
		refresh();
	}

	public void setupViews() {
		refresh();
	}

	public void build() {
		refresh();
	}

	public void initView() {
		refresh();
	}

	public void initLayout() {
		refresh();
	}

	public void initStyle() {
		refresh();
	}

	public void apply() {
		refresh();
	}

	public void applyStyle() {
		refresh();
	}

	public void refreshView() {
		refresh();
	}

	public void refreshStyle() {
		refresh();
	}

	public void refreshRightButton() {
		refresh();
	}

	public void update() {
		refresh();
	}

	public void updateView() {
		refresh();
	}

	public void updateStyle() {
		refresh();
	}

	public void updateRightViews() {
		refresh();
	}
}
