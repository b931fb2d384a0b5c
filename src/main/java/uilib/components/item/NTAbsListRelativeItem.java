/*
 * Builds a list row as a RelativeLayout holding one inner RelativeLayout, into which up to ten
 * optional slot views are placed by fixed relative rules. Each constructor runs init for height
 * and background, and initUILayout2, which asks the overridable create hooks once per slot, gives
 * slots without an id the numbers 1 to 10, and anchors them to one another by those ids. Binding
 * happens later through accept: it stores the model, applies its style once, lets the subclass
 * fill the slots through applyItem, resizes slot 7, and wires tap and long press to the model's
 * renderer and listener. The slot-1 image's shown or hidden state is cached in location1State, so
 * repeated binds skip layout changes that are already in place.
 */
package uilib.components.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnora.zyj.R;

import java.lang.ref.SoftReference;

import uilib.components.NtBorderImageView;

import unnamed.UiDimens;
import unnamed.ItemFilter;
import unnamed.BaseItemModel;
import unnamed.ExpandImageModel;
import unnamed.ViewInflater;
import unnamed.ImageUtils2;
import unnamed.Logger;

public abstract class NTAbsListRelativeItem<T extends BaseItemModel> extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener, ItemFilter<T>{
	private static final String TAG = "NTAbsListRelativeItem";
	/**
	 * Inner container that receives every slot view and the row background; it is attached to this
	 * view only as the last step of initUILayout2.
	 */
	private RelativeLayout contentLayout;

	/**
	 * Horizontal wrapper around the slot-7 view, or null when that slot is empty;
	 * updateLayoutWidth rewrites its width on each bind.
	 */
	protected View location7Layout;
	/**
	 * Set at the end of applyItemData's first pass with a non-null model, so colors, backgrounds
	 * and margins are applied once per row while the custom height is re-read on every bind.
	 */
	private boolean styleApplied;
	public T data;
	
	/**
	 * Cached state of the slot-1 view: default until the first show or hide, then visible or gone;
	 * both setters compare against it and return early on a repeat.
	 */
	private static byte STATE_DEFAULT = 0;
	private static byte STATE_VISIBLE = 1;
	private static byte STATE_GONE = 2;
	
	private byte location1State = STATE_DEFAULT;
	
	/**
	 * The view returned by createLocation7View2, kept after it is wrapped in the slot-7 layout.
	 */
	private View location7Child;

	/**
	 * data is still null here, so init always picks the item_bg background and initUILayout2 uses
	 * the default margins.
	 */
	public NTAbsListRelativeItem(Context context) {
		super(context);
		contentLayout = new RelativeLayout(getContext());
		initUILayout2(context);
		init();
	}
	
	/**
	 * Same order as the one-argument constructor; the attributes go only to the superclass.
	 */
	public NTAbsListRelativeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		contentLayout = new RelativeLayout(getContext());
		initUILayout2(context);
		init();
	}

	/**
	 * applyItemData must run before initUILayout2. The margins it stores are only read while the
	 * slots are being laid out, and data.getLayoutParams is only consulted when data is already
	 * set.
	 */
	protected NTAbsListRelativeItem(Context context, T data) {
		super(context);
		this.data = data;
		contentLayout = new RelativeLayout(getContext());
		init();
		applyItemData(this.data);
		initUILayout2(context);
	}
	
	/**
	 * Starts the height at getSize67 and picks the inner background: the model's decor drawable
	 * when there is one, otherwise the item_bg resource. applyItemData may later replace it with
	 * the model's own color or drawable.
	 */
	private void init() {
		setItemHeight(UiDimens.getInstance().getSize67());
		
		if (data == null || data.getDecor() == null) {
			Drawable base = ViewInflater.getDrawable(getContext(), R.drawable.item_bg);
			contentLayout.setBackgroundDrawable(base);
			return;
		}
		contentLayout.setBackgroundDrawable(data.getDecor());
	}
	
	protected void applyItemData(T data) {
		if (data == null) {
			return;
		}

		// Checked on every call, before the styleApplied guard, so a rebound model with a custom
		// height above zero still updates the height.
		if (data.getCustomHeight() > 0) {
			setItemHeight(data.getCustomHeight());
		}
			
		if (styleApplied) {
			return;
		}
		
		// Color first, then drawable: when a model supplies both, the drawable replaces the color
		// on the inner layout. A zero color and a null drawable leave the current background.
		if (data.getBackgroundColor() != 0) {
			contentLayout.setBackgroundColor(data.getBackgroundColor());
		}
		
		if (data.getBackground() != null) {
			contentLayout.setBackgroundDrawable(data.getBackground());
		}
		
		// The foreground values go on this outer view, behind the inner content layout, with the
		// same drawable-over-color order.
		if (data.getForegroundColor() != 0) {
			setBackgroundColor(data.getForegroundColor());
		}
		
		if (data.getForeground() != null) {
			setBackgroundDrawable(data.getForeground());
		}
		
		Logger.debug("NTAbsListRelativeItem", "getMarginTopBottom", data.getTopBottomMargin());
		// Zero counts as a real margin here; only negative values keep the getSize23 default that
		// initUILayout2 starts from. The slot-2 top margin instead needs a value above zero.
		if (data.getTopBottomMargin() >= 0) {
			setTopBottomWMargin(data.getTopBottomMargin());
		}
		
		if (data.getLeftRightMargin() >= 0) {
			setLeftRightWMargin(data.getLeftRightMargin());
		}
		
		if (data.getmMarginTopView2() > 0) {
			setMarginTopView2(data.getmMarginTopView2());
		}
		styleApplied = true;
	}

	/**
	 * Forwards a row tap to the model's renderer with position 0; accept registers this listener
	 * only when a renderer exists.
	 */
	@Override
	public void onClick(View v) {
		if (data.getRenderer() != null) {
			data.getRenderer().onClick(data, 0);
		}
	}

	/**
	 * Consumes the long press only when the model has a listener, and returns false otherwise so
	 * the event continues through normal handling.
	 */
	@Override
	public boolean onLongClick(View v) {
		if (data.getListener() != null) {
			data.getListener().onLongClick(data, 0);
			return true;
		}
		return false;
	}
	
	/**
	 * Copies the model's getHeight value into the slot-7 wrapper's width and requests a layout
	 * only when the width changes; with no slot 7, or no layout params on it yet, nothing happens.
	 */
	private void updateLayoutWidth(BaseItemModel data) {
		if (location7Layout == null) {
			return;
		}
		
		ViewGroup.LayoutParams params = location7Layout.getLayoutParams();
		if (params == null) {
			return;
		}
		
		if (params.width != data.getHeight()) {
			params.width = data.getHeight();
			requestLayout();
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		Logger.info("QAbsListRelativeItem", "QAbsListRelativeItem onLayout " );

	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Logger.info("QAbsListRelativeItem", "QAbsListRelativeItem onMeasure" );
	}
	
	/**
	 * Order matters: style is applied before applyItem so subclass binding can override it, and
	 * the slot-7 width is set after it. Enabled state follows isVisible, and tap and long press
	 * are switched on or off per model, so a reused row does not keep a previous model's handlers.
	 * Returns whatever applyItem returns.
	 */
	@Override
	public boolean accept(T data) {
		this.data = data;
		
		applyItemData(this.data);
		boolean result = applyItem(this.data);
		updateLayoutWidth(this.data);
		
		if (data.isVisible()) {
			setEnabled(true);
		} else {
			setEnabled(false);
		}
		
		if (data.getRenderer() != null) {
			setOnClickListener(this);
			setClickable(true);
		} else {
			setOnClickListener(null);
			setClickable(false);
		}
		
		if (data.getListener() != null) {
			setOnLongClickListener(this);
			setLongClickable(true);
		} else {
			setOnLongClickListener(null);
			setLongClickable(false);
		}
		
		invalidate();
		return result;
	}
	
	/**
	 * With an image model, the first available source wins: the soft-cached drawable if it has not
	 * been cleared, then the default drawable, the image drawable, the bitmap; the slot is shown
	 * even when none is set. Without a model, a plain drawable beats a bitmap, and with neither
	 * the slot is hidden.
	 */
	protected void bindLocation1Image(NtBorderImageView imageView, Drawable drawable, Bitmap icon, ExpandImageModel imageModel) {
		if (imageModel != null) {
			SoftReference<Drawable> softReference = imageModel.getCachedDrawable();
			// Done before any image is chosen, so the model holds the view even on the path that
			// sets no image.
			imageModel.setImageView(imageView);
			if (softReference != null && softReference.get() != null) {
				imageView.setImageDrawable(softReference.get());
			} else if (imageModel.getDefaultDrawable() != null) {
				imageView.setImageDrawable(imageModel.getDefaultDrawable());
			} else if (imageModel.getImageDrawable() != null) {
				imageView.setImageDrawable(imageModel.getImageDrawable());
			} else if (imageModel.getImageBitmap() != null) {
				imageView.setImageBitmap(imageModel.getImageBitmap());
			} 
			setLocation1Visible(imageView);
		} else if (drawable != null) {
			imageView.setImageDrawable(drawable);
			setLocation1Visible(imageView);
		} else if (icon != null) {
			imageView.setImageBitmap(icon);
			setLocation1Visible(imageView);
		} else {
			setLocation1Gone(imageView);
		}
	}
	
	/**
	 * Swaps in 0 by 0 layout params and makes the view invisible rather than gone, so it takes no
	 * space but stays in the hierarchy as the id that slot 2, the slot-3 container and the badge
	 * anchor to. The new params carry no rules.
	 */
	protected void setLocation1Gone(View view) {
		if (location1State == STATE_GONE) {
			return;
		}
		
		location1State = STATE_GONE;
		view.setLayoutParams(new LayoutParams(0, 0));
		view.setVisibility(INVISIBLE);
	}
	
	/**
	 * Rebuilds the params from createLocation1Params with vertical centering and a getSize23 left
	 * margin, undoing the zero size left by setLocation1Gone.
	 */
	protected void setLocation1Visible(View view) {
		if (location1State == STATE_VISIBLE) {
			return;
		}
		
		location1State = STATE_VISIBLE;
		LayoutParams location1Params = createLocation1Params();
		location1Params.addRule(RelativeLayout.CENTER_VERTICAL);
		location1Params.leftMargin = UiDimens.getInstance().getSize23();
		view.setLayoutParams(location1Params);
		view.setVisibility(VISIBLE);
	}

	/** Binds the row; subclasses override this or bindData. */
	protected boolean applyItem(T data) {
		return bindData(data);
	}

	/**
	 * The default binding sets nothing and reports false, which accept passes back to its caller.
	 */
	protected boolean bindData(T data) {
		return false;
	}
	
	/**
	 * Each slot hook is called once, from initUILayout2 inside the superclass constructor, so
	 * subclass fields are not yet initialized when an override runs, and rebinding never calls the
	 * hooks again. Returning null removes the slot and every rule that would anchor to it.
	 */
	protected View createIconView() {
		return createBorderImage();
	}
	
	protected View createTitleView() {
		return createTitleText();
	}
	
	protected View createSubtitleView() {
		return createMainText();
	}
	
	protected View createActionView() {
		return createSubtitleText();
	}

	// The slots under the names the single- and double-line rows use: image (1), one-line title
	// (2), first and second line (3, 4), detail text (6) and accessory (7).
	protected View createBorderImage() {
		return null;
	}

	protected View createTitleText() {
		return null;
	}

	protected View createMainText() {
		return null;
	}

	protected View createSubtitleText() {
		return null;
	}

	protected View createDetailText() {
		return null;
	}

	protected View createAccessory() {
		return null;
	}

	/** Shows the image resource in the slot-1 image with a border background, or hides the slot when there is none. */
	protected void applyBorder(NtBorderImageView view, int imageRes, int borderRes, int borderPadding) {
		if (view == null) {
			return;
		}
		if (imageRes == 0) {
			setLocation1Gone(view);
			return;
		}
		view.setImageResource(imageRes);
		// A zero border resource keeps the view's existing background, but the padding is applied
		// in every case.
		if (borderRes != 0) {
			view.setBackgroundResource(borderRes);
		}
		view.setPadding(borderPadding, borderPadding, borderPadding, borderPadding);
		setLocation1Visible(view);
	}
	
	protected View createTagView() {
		return null;
	}
	
	protected View createExtraView() {
		return createDetailText();
	}
	
	protected View createBadgeView() {
		return null;
	}
	
	protected View createArrowView() {
		return null;
	}
	
	protected View createCornerView() {
		return null;
	}
	
	private int itemHeight = -1;
	
	private void setItemHeight(int height) {
		if (height == itemHeight) {
			return;
		}
		itemHeight = height;
	}
	private void setTopBottomWMargin(int wMargin){
		topBottomMargin=wMargin;
	}
	private void setLeftRightWMargin(int lrMargin){
		leftRightMargin=lrMargin;
	}
	
	/**
	 * -1 means unset. Each value takes effect only if applyItemData stored it before initUILayout2
	 * ran.
	 */
	private int topBottomMargin=-1;//上下边距
	private int leftRightMargin=-1;//左右边距
	private int mMarginTopView2=-1;//view2的top边距
	
	private void setMarginTopView2(int marginTopView2){
		mMarginTopView2=marginTopView2;
	}
	
	/**
	 * Returns null when createLocation7View2 provides nothing, and initUILayout2 then lays out as
	 * if slot 7 did not exist.
	 */
	protected LinearLayout createLocation7Layout() {
		location7Child = createLocation7View2();
		if (location7Child == null) {
			return null;
		}
		// This wrapper, not the child, is what later receives id 7 and the right-aligned rules.
		LinearLayout location7Layout = new LinearLayout(getContext());
		location7Layout.setOrientation(LinearLayout.HORIZONTAL);
		location7Layout.setGravity(Gravity.CENTER_HORIZONTAL);
		location7Layout.addView(location7Child);
		return location7Layout;
	}
	
	protected View createLocation7View2() {
		return createAccessory();
	}

	/**
	 * Margins resolve once here: both start at getSize23 and are replaced by any stored
	 * non-negative value, so a stored left-right margin of 0 gives a row with no side spacing. All
	 * slot views are created and given ids before any is placed, so every LEFT_OF, RIGHT_OF or
	 * ABOVE rule can name any sibling.
	 */
	protected void initUILayout2(Context context) {
		int topbottom_margin = UiDimens.getInstance().getSize23();
		Logger.info("NTAbsListRelativeItem","initUILayout() mWMargin",topBottomMargin);
		if (topBottomMargin>=0)
			topbottom_margin=topBottomMargin;
		int margin_width= UiDimens.getInstance().getSize23();
		if (leftRightMargin>=0)
			margin_width=leftRightMargin;
		
		// Fixed 15dp overlap used by the badge's negative margins.
		final int bottom_margin = ImageUtils2.dpToPx(context, 15.0F);
		
		final View location1View = createIconView();

		// Only views without an id get the slot number, so a hook may return a view with its own
		// id and the rules below anchor to that id instead.
		if (location1View != null && location1View.getId() == View.NO_ID) {
			Logger.debug("NTAbsListRelativeItem", "initUILayout() view1", location1View);
			location1View.setId(1);
		}
		
		final View view2 = createTitleView();
		if (view2 != null && view2.getId() == View.NO_ID) {
			Logger.debug("NTAbsListRelativeItem", "initUILayout() view2", view2);
			view2.setId(2);
		}
		
		final View view3 = createSubtitleView();

		if (view3 != null && view3.getId() == View.NO_ID) {
			Logger.debug("NTAbsListRelativeItem", "initUILayout() view3", view3);
			view3.setId(3);
		}
		
		final View view4 = createActionView();

        if (view4 != null && view4.getId() == View.NO_ID) {
        	Logger.debug("NTAbsListRelativeItem", "initUILayout() view4", view4);
			view4.setId(4);
		}
        
    	final View view5 = createTagView();

        if (view5 != null && view5.getId() == View.NO_ID) {
        	Logger.debug("NTAbsListRelativeItem", "initUILayout() view5", view5);
			view5.setId(5);
		}
        
        final View view6 = createExtraView();

        if (view6 != null && view6.getId() == View.NO_ID) {
        	Logger.debug("NTAbsListRelativeItem", "initUILayout() view6", view6);
			view6.setId(6);
		}
        
        location7Layout = createLocation7Layout();
        if (location7Layout != null && location7Layout.getId() == View.NO_ID) {
        	Logger.debug("NTAbsListRelativeItem", "initUILayout() mLocation7Layout", location7Layout);
        	location7Layout.setId(7);
        }
        
        final View view8 = createBadgeView();
		
		if (view8 != null && view8.getId() == View.NO_ID) {
			Logger.debug("NTAbsListRelativeItem", "initUILayout() view8", view8);
			view8.setId(8);
		}
		
		 final View view9 = createArrowView();
			
			if (view9 != null && view9.getId() == View.NO_ID) {
				Logger.debug("NTAbsListRelativeItem", "initUILayout() view9", view9);
				view9.setId(9);
			}

		
        final View view10 = createCornerView();
		
		if (view10 != null && view10.getId() == View.NO_ID) {
			Logger.debug("NTAbsListRelativeItem", "initUILayout() view10", view10);
			view10.setId(10);
		}
        
        // setLocation1Visible runs before addView so the view is added with its centered,
        // left-margined params already set; it also marks location1State visible for later binds.
        if (location1View != null) {
        	setLocation1Visible(location1View);
        	contentLayout.addView(location1View);
        	if (view8 != null) {
        		if (view8 instanceof TextView) {
					((TextView) view8).setGravity(Gravity.CENTER);
				}
        		// The badge sits right of and above the image, and its negative left and bottom
        		// margins of 15dp pull it back over the image's top-right corner by that amount in
        		// each direction.
        		LayoutParams view8Params = createView6Params();
				view8Params.addRule(RelativeLayout.RIGHT_OF, location1View.getId());
				view8Params.addRule(RelativeLayout.ABOVE, location1View.getId());
				view8Params.leftMargin = - bottom_margin;
				view8Params.bottomMargin = - bottom_margin;
	        	contentLayout.addView(view8, view8Params);
			}
        } 
        // Slot 7 takes the right edge and slot 6 goes to its left; without slot 7, slot 6 takes
        // the right edge itself. Both keep margin_width as right margin.
        if (location7Layout != null) {
        	LayoutParams location7Params = createLocation7Params();
        	location7Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        	location7Params.addRule(RelativeLayout.CENTER_VERTICAL);
        	location7Params.rightMargin = margin_width;
        	contentLayout.addView(location7Layout, location7Params);
        	if (view6 != null) {
				LayoutParams view6Params = createView5Params();
				view6Params.addRule(RelativeLayout.LEFT_OF, location7Layout.getId());
				view6Params.addRule(RelativeLayout.CENTER_VERTICAL);
				view6Params.rightMargin = margin_width;
				contentLayout.addView(view6, view6Params);
			}
        } else {
        	if (view6 != null) {
        		LayoutParams view6Params = createView5Params();
    			view6Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    			view6Params.addRule(RelativeLayout.CENTER_VERTICAL);
    			view6Params.rightMargin = margin_width;
    			contentLayout.addView(view6, view6Params);
			}
        }
        
        if (view2 != null) {
        	Logger.debug("NTAbsListRelativeItem", "view2 != null");
        	// Slot 2 fills the width when there is no slot 3 or 4, and the height when there is no
        	// image and no slot 6; e.g. a title-only row with an accessory gets MATCH_PARENT by
        	// MATCH_PARENT, still bounded on the right by its LEFT_OF rule.
        	LayoutParams view2Params = createLayoutParams(view3 == null && view4 == null, location1View == null && view6 == null);
        	if (location1View != null) {
        		view2Params.addRule(RelativeLayout.RIGHT_OF, location1View.getId());
        	} else {
        		view2Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        	}
        	Logger.debug("NTAbsListRelativeItem", "view2 != null", mMarginTopView2);
			// A stored top margin above zero pins slot 2 from the top; otherwise it is centered
			// vertically.
			if (mMarginTopView2 > 0) {
				view2Params.topMargin=mMarginTopView2;
			} else {
				view2Params.addRule(RelativeLayout.CENTER_VERTICAL);
			}
        	
        	view2Params.leftMargin = margin_width;
        	
        	// The right bound is the nearest right-hand slot: slot 6 if present, else slot 7, else
        	// none.
        	if (view6 != null) {
        		view2Params.addRule(RelativeLayout.LEFT_OF, view6.getId());
        		view2Params.rightMargin = margin_width;
			} else if (location7Layout != null) {
				view2Params.addRule(RelativeLayout.LEFT_OF, location7Layout.getId());
        		view2Params.rightMargin = margin_width;
			}
        	contentLayout.addView(view2, view2Params);
        }
        
        // The corner view goes top-right, inset by twice getSize7 on both sides, with no rules
        // relative to slots 6 and 7.
        if (view10 != null) {
        	LayoutParams view10Params = createView8Params();
        	view10Params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        	view10Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        	view10Params.topMargin = UiDimens.getInstance().getSize7() * 2;
        	view10Params.rightMargin = UiDimens.getInstance().getSize7() * 2;
        	contentLayout.addView(view10, view10Params);
        }
        
        // Slots 3 and 4 share a nested, non-clickable RelativeLayout. With only slot 3 it is
        // centered; with both, slot 3 is at the top and slot 4 at the bottom, and the tag (5) and
        // arrow (9) views, attached only in this case, take the full width aligned bottom and top.
        if (view3 != null) {
        	Logger.debug("NTAbsListRelativeItem", "initUILayout() view3");
            RelativeLayout layout = new RelativeLayout(context);
            layout.setClickable(false);
            LayoutParams view3Params = createView2Params();
            if (view4 == null) {
				view3Params.addRule(RelativeLayout.CENTER_VERTICAL);
				layout.addView(view3, view3Params);
			} else {
				layout.setGravity(Gravity.CENTER_VERTICAL);
				view3Params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				layout.addView(view3, view3Params);
				
				LayoutParams view4Params = createView3Params();
				view4Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				layout.addView(view4, view4Params);
				if (view5 != null) {
					LayoutParams view5Params = createWrapWidthParams();
					view5Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					view5Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					layout.addView(view5, view5Params);
				}
				if (view9 != null) {
					LayoutParams view9Params = createWrapWidthParams();
					view9Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					view9Params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					layout.addView(view9, view9Params);
				}
			}
            // The container is wrap-width and full-height, inset by topbottom_margin above and
            // below and margin_width on the left; with nothing on the right it stretches to the
            // parent's right edge, otherwise it stops left of slot 6 or slot 7.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            if (location1View != null) {
            	layoutParams.addRule(RelativeLayout.RIGHT_OF, location1View.getId());
            } else {
            	layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.leftMargin = margin_width;
            layoutParams.bottomMargin = layoutParams.topMargin = topbottom_margin;
            if (view6 == null && location7Layout == null) {
            	layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            	layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            	layoutParams.rightMargin=margin_width;
			}
            if (view6 != null) {
            	layoutParams.rightMargin=margin_width;
            	layoutParams.addRule(RelativeLayout.LEFT_OF, view6.getId());
			} else if (location7Layout != null) {
				layoutParams.rightMargin=margin_width;
				layoutParams.addRule(RelativeLayout.LEFT_OF, location7Layout.getId());
			}
            contentLayout.addView(layout, layoutParams);
        }
        
        LayoutParams params = data == null ? null : data.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		addView(contentLayout, params);
	}
	
	protected LayoutParams createLocation1Params() {
		return createLayoutParams();
	}

	/** The slot-1 image's size. */
	protected LayoutParams createLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Maps the two flags to MATCH_PARENT or WRAP_CONTENT for width and height; e.g. (true, false)
	 * gives full width with wrapped height.
	 */
	protected LayoutParams createLayoutParams(boolean matchWidth, boolean matchHeight) {
		if (matchWidth && matchHeight) {
			return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		} else if (matchWidth && !matchHeight) {
			return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		} else if (!matchWidth && matchHeight) {
			return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		} else {
			return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
	}
	
	/**
	 * Size of slot 3 inside its container.
	 */
	protected LayoutParams createView2Params() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Size of slot 4 inside the same container.
	 */
	protected LayoutParams createView3Params() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Returns full width with wrapped height; initUILayout2 uses it for the tag and arrow views.
	 */
	protected LayoutParams createWrapWidthParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Size of slot 6.
	 */
	protected LayoutParams createView5Params() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Size of the slot-7 wrapper.
	 */
	protected LayoutParams createLocation7Params() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Size of the badge, slot 8.
	 */
	protected LayoutParams createView6Params() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}
	
	protected LayoutParams createDefaultParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Size of the corner view, slot 10.
	 */
	protected LayoutParams createView8Params() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

}
