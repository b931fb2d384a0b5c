package com.belnora.zyj.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import unnamed.ListKeyHandler;
import unnamed.Logger;

public class SingleFlingGallery extends Gallery {
	
	private float sensitivity = 0;
	// state
	private static final int STATE_IDLE = 0;
	private static final int STATE_ACTIVE = 1;
	
	private float downX;
	private float downY;
	
	private int touchState = STATE_IDLE;
	
	private final int touchSlop = 16;
	
	// to tap or not to tap (true if tap is possible)
	private boolean tapPending = false;
	
	// touched child 
	private View touchedChild = null;
	
	private ListKeyHandler tabPage;

	public SingleFlingGallery(Context context) {
		super(context);
	}
	
	public SingleFlingGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SingleFlingGallery(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setNTBaseTabPage(ListKeyHandler tabPage) {
		this.tabPage = tabPage;
	}
	
	// a fling moves exactly one item, like a key press
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean result = false;
		if (e1 != null && e2 != null) {
			// A rightward fling (e2 x > e1 x) becomes DPAD_LEFT and moves to the previous item.
			// Velocity is ignored, so any fling moves exactly one item. If either event is null,
			// returns false.
			onKeyDown((isFlingRight(e1, e2))? KeyEvent.KEYCODE_DPAD_LEFT: KeyEvent.KEYCODE_DPAD_RIGHT, null);
			result = true;
		}
        
        return result;
	}
	
	private boolean isFlingRight(MotionEvent e1, MotionEvent e2) {
		return (e2.getX() > e1.getX());
	}
	
	public void setSensitivity(float sensitivity) {
		this.sensitivity = sensitivity;
	}
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	Logger.debug("setOnTouchListener", "onMeasure1");
    	
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	Logger.debug("setOnTouchListener", "onMeasure2");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
    	if (this.tabPage != null && event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_CANCEL) {
    		if (event.getAction() == MotionEvent.ACTION_UP) {
    		}
    	}
    	
    	return super.dispatchTouchEvent(event);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Get the action that was done on this touch event
        final int action = ev.getAction();

    	Logger.debug("setOnTouchListener", "onInterceptTouchEvent" + action);

        // switch on that action
        switch (action) {
        // After ACTION_DOWN has set the active state, each later MOVE breaks out here and is
        // intercepted without checking the slop again.
        case MotionEvent.ACTION_MOVE: {
            // already dragging: keep intercepting
            if (touchState == STATE_ACTIVE) {
                break;
            }
        }
        default: {
            float x = ev.getX();
            float y = ev.getY();
            // perform the action based on the type
            switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // set the STATE and ACTION
                this.downX = x;
                this.downY = y;
                touchState = STATE_ACTIVE;
                tapPending = true;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                touchState = STATE_IDLE;
                tapPending = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Only horizontal distance counts against the 16-pixel slop; downY is stored but
                // not compared. Example: down at x=100, move to x=117 gives 17 > 16, so no tap.
                if ((int) Math.abs(x - this.downX) > touchSlop) {
                    // the user has dragged too far away, so this is not a tap 
                    touchState = STATE_ACTIVE;
                    tapPending = false;
                } else if (tapPending) {
                    // waiting for the user to move beyond the tap slop region
                    touchState = STATE_IDLE;
                }
                break;
            }
            }
        }
        }

        // while active, return true to take over the event
        return touchState != STATE_IDLE;
    }
	
	// remember the child of the touched item that lies under the touch point
	@Override
	public boolean onDown (MotionEvent e) {
		// pointToPosition gives an adapter position. Subtracting the first visible position makes
		// it a child index, e.g. position 7 with first visible 5 gives child 2. An out-of-range
		// index gives null, and no child is recorded.
		View currentSelectedChild = getChildAt(pointToPosition((int) e.getX(), (int) e.getY()) - getFirstVisiblePosition());
		touchedChild = null;
		boolean repeated = false;
		if (currentSelectedChild instanceof ViewGroup) {
			ViewGroup parentView = (ViewGroup) currentSelectedChild;
			int childrenCount = parentView.getChildCount();
			Rect childHitRect = new Rect();
			for (int i = 0; i < childrenCount; i++) {
				View child = parentView.getChildAt(i);
				child.getHitRect(childHitRect);
				childHitRect.offset(parentView.getLeft(), parentView.getTop());
				if (childHitRect.contains((int) e.getX(), (int) e.getY())) {
					touchedChild = child;
					repeated = true;
					break;
				}
			}
		}
		// Non-short-circuit | so super.onDown always runs and the gallery still tracks the
		// gesture.
		return repeated | super.onDown(e);
	}
	
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
    	boolean repeated = false;
		// touchedChild is the child hit by the last onDown, or null if that onDown hit none.
		if (touchedChild != null) {
			Rect childHitRect = new Rect();
			touchedChild.getHitRect(childHitRect);
			View touchedItem = (View) touchedChild.getParent();
			childHitRect.offset(touchedItem.getLeft(), touchedItem.getTop());
			if (childHitRect.contains((int) e.getX(), (int) e.getY())) {
				// cause onClick, if the ViewGroup has click listener, view self will process onClick.
				// if no listener, then process it's children that have been added click listeners.
				boolean performOnGroup = touchedChild.performClick();
				// performClick returns true only when a click listener ran. Otherwise each
				// grandchild is tried in order, stopping at the first that has one.
				if (!performOnGroup) {
					// if this ViewGroup doesn't has performOnClick, then seek children
					if (touchedChild instanceof ViewGroup) {
						int grandSonCount = ((ViewGroup) touchedChild).getChildCount();
						int currentChild = 0;
						while ((currentChild < grandSonCount)) {
							View grandSon = ((ViewGroup) touchedChild).getChildAt(currentChild);
							boolean grandSonPerformOnClick = grandSon.performClick();
							if (grandSonPerformOnClick)
								break;
							currentChild++;
						}
					}
				}
				repeated = true;
			}
		}
		// Same as onDown: super.onSingleTapUp always runs, whether or not a child was clicked.
		return repeated | super.onSingleTapUp(e);
	}
    
	public void setGallerySelection(int startIndex, int offset, boolean animate) {
		// Calls made before layout (width 0) are dropped, not deferred. The selected position is
		// startIndex + offset.
		if (getWidth() > 0) {
			super.setSelection((offset * 1) + startIndex, animate);
		}
	}

}
