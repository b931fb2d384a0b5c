package uilib.components;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.lang.ref.WeakReference;

import unnamed.ViewInflater;
import unnamed.Logger;

/**
 * This is a component which can be wrapped.
 */
public final class NTViewStub extends View {

	public static final String LAYOUT_TYPE = "layout";

	/**
	 * This interface definition for a callback to be invoked when a view is
	 * inflated.
	 */
	public interface OnInflateListener {

		/**
		 * Called when the view stub was inflated.
		 *
		 * @param stub
		 *            The {@code NTViewStub}
		 * @param inflated
		 *            The inflated {@code View}
		 */
		public void onInflate(NTViewStub stub, View inflated);
	}

	private int layoutResource = 0;
	// -1 means the inflated view keeps its own id
	private int inflatedId = -1;
	/**
	 * Weak, so the stub does not keep the replacing view alive. Once it is collected,
	 * setVisibility throws.
	 */
	private WeakReference<View> inflatedView;
	private OnInflateListener inflateListener;

	/**
	 * @param context
	 *            The application's environment.
	 */
	public NTViewStub(Context context) {
		super(context);
		initStub(context);
	}

	/**
	 * @param context
	 *            The application's environment.
	 * @param layoutRes
	 *            e.g: {@code R.layout.*}
	 */
	public NTViewStub(Context context, int layoutRes) {
		super(context);
		layoutResource = layoutRes;
		initStub(context);
	}

	/**
	 * @param ctx
	 *            The application's environment.
	 * @param attrs
	 *            android:tag holds "@" followed by the layout resource id
	 */
	public NTViewStub(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		int attrCount = attrs.getAttributeCount();
		for (int i = 0; i < attrCount; ++i) {
			Logger.info("QViewStub", "QViewStub attr: " + i + " " + attrs.getAttributeName(i));
		}
		// The layout id comes from android:tag as "@" plus a decimal id; for example, "@12345"
		// gives 12345. Non-numeric text leaves 0, and inflate then throws.
		String layoutName = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "tag");
		if (layoutName != null && layoutName.startsWith("@")) {
			Logger.info("QViewStub", "QViewStub layoutText: " + layoutName);
			try {
				layoutResource = Integer.valueOf((String) layoutName.subSequence(1, layoutName.length()));
				Logger.info("QViewStub", "QViewStub mLayoutResource: " + layoutResource);
			} catch (NumberFormatException nfe) {
				Logger.warn("QViewStub", "QViewStub" + nfe.getMessage());
			}
		}
		initStub(ctx);
	}

	private void initStub(Context context) {
		setVisibility(View.GONE);
		// Lets the framework skip drawing this view.
		setWillNotDraw(true);
	}

	/**
	 * Get Inflated View Id.
	 */
	public int getInflatedId() {
		return inflatedId;
	}

	/**
	 * Set Inflated view id.
	 *
	 * @param id
	 *            the new id
	 */
	public void setInflatedId(int id) {
		inflatedId = id;
	}

	/**
	 * Get Layout Resource
	 */
	public int getLayoutResource() {
		return layoutResource;
	}

	/**
	 * Set Layout Resource.
	 *
	 * @param layoutResource
	 */
	public void setLayoutResource(int layoutResource) {
		this.layoutResource = layoutResource;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Always 0×0, so the stub takes no space before inflation.
		setMeasuredDimension(0, 0);
	}

	@Override
	public void draw(Canvas canvas) {
		// Do not draw, we are a stub!
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Do not draw, we are a stub!
	}

	@Override
	public void setVisibility(int visibility) {
		if (inflatedView != null) {
			View view = inflatedView.get();

			if (view != null) {
				view.setVisibility(visibility);
			} else {
				throw new IllegalStateException("setVisibility called on un-referenced view");
			}
		} else if (visibility == VISIBLE || visibility == INVISIBLE) {
			super.setVisibility(visibility);
			inflate();
		}
	}

	/**
	 * Inflate and replace this view with the view specified by
	 * setLayoutResource.
	 *
	 * @return the inflated view.
	 */
	public View inflate() {
		// Needs a ViewGroup parent and a non-zero layout. It works once only: after the stub
		// removes itself it has no parent, so a second call throws.
		final ViewParent localViewParent = getParent();

		if ((localViewParent != null) && (localViewParent instanceof ViewGroup)) {
			if (layoutResource == 0) {
				throw new IllegalArgumentException("ViewStub must have a valid layoutResource");
			}
			final ViewGroup localViewGroup = (ViewGroup) localViewParent;
			// Not attached here. It is added below at the stub's own position.
			final View localView = ViewInflater.inflateLayout(getContext(),layoutResource,localViewGroup,false);
			Logger.info("QViewStub","QViewStub inflate view " + localView);
			if (inflatedId != -1 && localView != null) {
				localView.setId(inflatedId);
			}
			// The index is read before removal so the new view takes the stub's slot and the
			// siblings keep their order.
			int viewIndex = localViewGroup.indexOfChild(this);
			localViewGroup.removeViewInLayout(this);
			// The stub's LayoutParams are handed to the inflated view, so sizing set on the stub
			// in XML carries over.
			final ViewGroup.LayoutParams localLayoutParams = getLayoutParams();

			if (localLayoutParams != null) {
				localViewGroup.addView(localView, viewIndex, localLayoutParams);
			} else {
				if(localView != null) {
					localViewGroup.addView(localView, viewIndex);
				}
			}
			inflatedView = new WeakReference<View>(localView);
			if (inflateListener != null) {
				inflateListener.onInflate(this, localView);
			}
			return localView;
		} else {
			throw new IllegalStateException("ViewStub must have a non-null ViewGroup viewParent");
		}
	}

	/**
	 * Sets a callback to be invoked when the view bound to this NTViewStub is
	 * inflated.
	 *
	 * @param inflateListener
	 *            The OnInflateListener to use.
	 * @see OnInflateListener
	 */

	public void setOnInflateListener(OnInflateListener inflateListener) {
		this.inflateListener = inflateListener;
	}
}
