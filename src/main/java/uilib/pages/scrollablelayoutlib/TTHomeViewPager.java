/*
 * A ViewPager with two touch switches, both true by default. When canScroll is false, it
 * intercepts every touch and then consumes none, which blocks both paging and the pages' own
 * touches. When canFlow is false, it stops intercepting, so touches reach the child pages.
 */
package uilib.pages.scrollablelayoutlib;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import unnamed.FlowSwitchable;

public class TTHomeViewPager extends ViewPager implements FlowSwitchable {
    private boolean canFlow = true;
    private boolean canScroll = true;

    public TTHomeViewPager(Context context) {
        super(context);
    }

    public TTHomeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:{
                float downX = ev.getX();
                float downY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                float moveX = ev.getX();
                float moveY = ev.getY();
            }
        }
        if(!canScroll) return canScroll;
        // An IllegalArgumentException from the base class is printed, and the touch is reported as
        // unhandled instead of being passed on.
        try{
            return super.onTouchEvent(ev);
        }catch(IllegalArgumentException e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        // 只拦截不能滚动的
        if(!canScroll) return true;
        if(!canFlow) return canFlow;
        return super.onInterceptTouchEvent(arg0);
    }

    @Override
    public void setFlowEnabled(boolean enabled) {
        canFlow = enabled;
    }

    /**
     * Has the same effect as setFlowEnabled.
     */
    public void setCanFlow(boolean canFlow) {
        this.canFlow = canFlow;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

}
