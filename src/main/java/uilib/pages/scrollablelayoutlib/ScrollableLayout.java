/*
 * Scrolls the whole vertical layout so the first child, a header, can slide out of view while the
 * last child, the pager, stays usable. onMeasure sizes the pager to the height left below the
 * middle children and makes this view as tall as all its children, so the scroll range is exactly
 * the header height. onInterceptTouchEvent takes a vertical drag once it passes the touch slop and
 * the header can move that way, asking Helper.isTop before a downward drag. onTouchEvent then
 * scrolls by the finger's movement, clamped between 0 and the header height.
 */
package uilib.pages.scrollablelayoutlib;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import unnamed.ListFragmentHost;

/**
 * Vertical layout of a header (child 0), tabs and a pager. Dragging up first scrolls the header
 * out of sight, then the page's list scrolls; dragging down brings the header back once the
 * current page's list is at its top. The pager gets the height left below the tabs.
 */
public class ScrollableLayout extends LinearLayout {
    private final Helper helper = new Helper();
    private final int touchSlop;
    /**
     * lastY is the finger position at the previous scroll step; downY is the press position, from
     * which the slop is measured.
     */
    private float lastY;
    private float downY;
    /**
     * Set while this layout owns the gesture; onTouchEvent returns it for actions it does not
     * handle itself.
     */
    private boolean dragging;

    /** Knows the page whose list decides when the header may come back. */
    public static class Helper implements ListFragmentHost {
        /**
         * May hold a View, a ListFragmentCallback, a Fragment or any other object; isTop finds no
         * view for anything else and treats that as being at the top.
         */
        private Object container;
        private Object owner;

        public void setCurrentScrollableContainer(Object container) {
            this.container = container;
        }

        /**
         * The compiler picks this overload for a ListFragmentCallback argument; every setter
         * stores into the same field, so the latest call wins.
         */
        @Override
        public void setCurrentScrollableContainer(ListFragmentHost.ListFragmentCallback container) {
            this.container = container;
        }

        public void setScrollableContainer(Object container) {
            setCurrentScrollableContainer(container);
        }

        public void setCurrentFragment(Object fragment) {
            setCurrentScrollableContainer(fragment);
        }

        public void setOwner(Object owner) {
            this.owner = owner;
        }

        /** True when the current page's list shows its first row at the top. */
        public boolean isTop() {
            // The container is resolved to a view: a View as it is, a callback's content view, or
            // a Fragment's view, which is null before that view exists.
            View view = null;
            if (container instanceof View) {
                view = (View) container;
            } else if (container instanceof ListFragmentHost.ListFragmentCallback) {
                view = ((ListFragmentHost.ListFragmentCallback) container).getContentView();
            } else if (container instanceof Fragment) {
                view = ((Fragment) container).getView();
            }
            View scrollable = findScrollable(view);
            // canScrollVertically(-1) is false when the content cannot move further up; a null
            // view or one without a list also counts as top.
            return scrollable == null || !scrollable.canScrollVertically(-1);
        }

        /**
         * Depth-first search in child order, so the first list or scroll view found wins; a null
         * argument returns null.
         */
        private static View findScrollable(View view) {
            if (view == null || view instanceof AbsListView || view instanceof ScrollView
                    || view instanceof android.support.v7.widget.RecyclerView) {
                return view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    View found = findScrollable(group.getChildAt(i));
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }
    }

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public Helper getHelper() {
        return helper;
    }

    private int maxScroll() {
        // The scroll range is the header's measured height, or 0 with no children.
        return getChildCount() > 0 ? getChildAt(0).getMeasuredHeight() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        // With fewer than two children there is no pager to resize.
        if (count < 2) {
            return;
        }
        // The last child (the pager) fills the height below the children between it and the header.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Heights of the children between the header and the pager, such as the tabs.
        int above = 0;
        for (int i = 1; i < count - 1; i++) {
            above += getChildAt(i).getMeasuredHeight();
        }
        View pager = getChildAt(count - 1);
        pager.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(0, height - above), MeasureSpec.EXACTLY));
        int total = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < count; i++) {
            total += getChildAt(i).getMeasuredHeight();
        }
        // Example: a 1000 px height spec, a 300 px header and 100 px tabs give a 900 px pager and
        // a measured height of 1300 plus padding; scrolled by 300, the tabs sit at the top and the
        // pager fills the rest.
        setMeasuredDimension(getMeasuredWidth(), total);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture resets the state; the down event is never intercepted, so children
                // still receive the press.
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Nothing is decided until the finger has moved more than the slop from the press
                // point, so taps and small moves stay with the children.
                if (Math.abs(dy) > touchSlop) {
                    // Up only while the header is not fully hidden; down only while scrolled and
                    // while the page's list is at its top, so a list that is scrolled down scrolls
                    // itself first.
                    boolean up = dy < 0 && getScrollY() < maxScroll();
                    boolean down = dy > 0 && getScrollY() > 0 && helper.isTop();
                    if (up || down) {
                        dragging = true;
                        // Resetting lastY keeps the slop distance out of the first scroll step.
                        lastY = ev.getY();
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                // Claims the gesture from the down event, so later moves come here when no child
                // took the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up gives a positive dy and scrolls the content up; e.g. scrollY
                // 250 and 80 px up gives 330, clamped to 300 for a 300 px header.
                int dy = (int) (lastY - ev.getY());
                lastY = ev.getY();
                scrollTo(0, Math.max(0, Math.min(maxScroll(), getScrollY() + dy)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return dragging;
        }
    }
}
