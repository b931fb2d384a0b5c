/*
 * Keeps three matrices: baseMatrix fits the drawable into the view by the scale type, suppMatrix
 * holds the user's zoom and pan, and drawMatrix is their product, rebuilt on demand. Touch events
 * feed a scale detector and a gesture detector. Their callbacks post changes into suppMatrix and
 * call applyMatrix, which pulls the picture back inside the view, records edge contact and sets
 * the image matrix. Layout changes, setZoomable and setScaleType call update, which refits and
 * drops any zoom.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

/**
 * Gives an ImageView kept in MATRIX mode pinch zoom, drag, double-tap zoom (min, mid, max) and tap and
 * long-click listeners. The drawable is first fitted by the chosen scale type; zoom and drag are
 * applied on top of that fit.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    public interface OnMatrixChangedListener {
        void onMatrixChanged(RectF rect);
    }

    public interface OnPhotoTapListener {
        /** x and y are fractions (0 to 1) of the drawable's width and height. */
        void onPhotoTap(View view, float x, float y);
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private ImageView imageView;
    /**
     * Fit of the drawable into the view's padded area; only updateBaseMatrix rebuilds it.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * User zoom and pan on top of the fit, in view coordinates. getScale reads its scale, and
     * update resets it to identity.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * drawMatrix and displayRect are scratch objects reused by getDrawMatrix and getDisplayRect.
     * Each call overwrites them, so a caller that keeps the result must copy it.
     */
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    /**
     * Scratch buffer for getScale's read of suppMatrix.
     */
    private final float[] values = new float[9];

    /**
     * Scale limits are relative to the fit, where 1 is the fitted size. The clamps and the
     * double-tap cycle assume minScale ≤ midScale ≤ maxScale.
     */
    private float minScale = 1.0f;
    private float midScale = 1.75f;
    private float maxScale = 3.0f;
    private boolean zoomable = true;
    private boolean allowParentInterceptOnEdge = true;
    /**
     * Set by applyMatrix: true when that side of the picture lies within one pixel of the view's
     * edge. onScroll uses them to let the parent take over a drag.
     */
    private boolean atLeftEdge = true, atRightEdge = true;
    private ScaleType scaleType = ScaleType.FIT_CENTER;

    private OnMatrixChangedListener matrixChangeListener;
    private OnPhotoTapListener photoTapListener;
    private OnViewTapListener viewTapListener;
    private View.OnLongClickListener longClickListener;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoViewAttacher(ImageView view) {
        imageView = view;
        view.setOnTouchListener(this);
        view.addOnLayoutChangeListener(this);
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getScale();
                // Scales only when the pinch can move in its direction: at maxScale only zooming
                // out (factor < 1) passes, and at minScale only zooming in.
                if ((scale < maxScale || factor < 1f) && (scale > minScale || factor > 1f)) {
                    // Example: scale 2.8, factor 1.2 and maxScale 3 give target min(3, 3.36) = 3.
                    // suppMatrix is then scaled by 3 / 2.8 ≈ 1.071 around the focus, landing
                    // exactly on the limit.
                    float target = Math.max(minScale, Math.min(maxScale, scale * factor));
                    suppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                    applyMatrix();
                }
                // Returning true makes the detector measure the next factor from this event, so
                // factors don't accumulate across events.
                return true;
            }
        });
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Drags are ignored while a pinch runs, so two-finger movement only zooms.
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                // dx and dy are the distance scrolled, previous minus current position, so
                // translating by their negatives moves the picture with the finger.
                suppMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                ViewParent parent = imageView.getParent();
                // dx < 0 is a finger moving right, which reveals the picture's left side. At that
                // edge the parent may intercept; otherwise it is told not to.
                if (allowParentInterceptOnEdge && parent != null) {
                    // At an edge the parent (a pager) may take the drag over.
                    boolean edge = (dx < 0 && atLeftEdge) || (dx > 0 && atRightEdge);
                    parent.requestDisallowInterceptTouchEvent(!edge);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                // The fractions are measured across the shown picture: rect left 100, width 400
                // and tap x 300 give 0.5. When this listener handles the tap, viewTapListener
                // isn't called.
                if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    photoTapListener.onPhotoTap(imageView, (e.getX() - rect.left) / rect.width(),
                            (e.getY() - rect.top) / rect.height());
                    return true;
                }
                // Taps outside the picture, or any tap when no photo listener is set, reach
                // viewTapListener.
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(imageView, e.getX(), e.getY());
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Cycles min → mid → max → min: with the defaults, 1 goes to 1.75, 1.75 to 3, and
                // 3 back to 1. A scale between steps jumps to the next step up.
                float target = scale < midScale ? midScale : (scale < maxScale ? maxScale : minScale);
                setScale(target, e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longClickListener != null) {
                    longClickListener.onLongClick(imageView);
                }
            }
        });
    }

    public boolean canZoom() {
        return zoomable;
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        update();
    }

    public RectF getDisplayRect() {
        // Maps the drawable's intrinsic bounds through base and supp into view coordinates. The
        // returned RectF is the shared displayRect field.
        Drawable d = imageView == null ? null : imageView.getDrawable();
        if (d == null) {
            return null;
        }
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(displayRect);
        return displayRect;
    }

    public float getMinScale() {
        return minScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public float getMidScale() {
        return midScale;
    }

    public void setMidScale(float midScale) {
        this.midScale = midScale;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    /** The zoom on top of the fitted picture; 1 is the fit itself. */
    public float getScale() {
        suppMatrix.getValues(values);
        // Length of the matrix's x-axis column; with only scale and translate posted, it equals
        // MSCALE_X.
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
                + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    /** Zooms to scale around the focal point given in view coordinates. */
    public void setScale(float scale, float focalX, float focalY) {
        // The request is clamped, and suppMatrix is scaled by target / current around the focal
        // point. Example: current 2, a request of 5 and max 3 scale by 1.5.
        float target = Math.max(minScale, Math.min(maxScale, scale));
        float current = getScale();
        suppMatrix.postScale(target / current, target / current, focalX, focalY);
        applyMatrix();
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ScaleType scaleType) {
        // MATRIX is refused because the attacher computes the matrix itself. The same type is
        // ignored, so re-setting it doesn't reset the zoom.
        if (scaleType != null && scaleType != ScaleType.MATRIX && scaleType != this.scaleType) {
            this.scaleType = scaleType;
            update();
        }
    }

    public void setAllowParentInterceptOnEdge(boolean allow) {
        allowParentInterceptOnEdge = allow;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        matrixChangeListener = listener;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    /** Fits a new drawable and drops any zoom. */
    public void update() {
        if (imageView == null) {
            return;
        }
        // Order matters: the fit is rebuilt first and the zoom cleared next, so applyMatrix clamps
        // against the new fit.
        updateBaseMatrix();
        suppMatrix.reset();
        applyMatrix();
    }

    /** Detaches from the view; the attacher does nothing afterwards. */
    public void cleanup() {
        // Removes both listeners this attacher installed. Afterwards the null imageView makes
        // onTouch, update and applyMatrix return at once.
        if (imageView != null) {
            imageView.setOnTouchListener(null);
            imageView.removeOnLayoutChangeListener(this);
        }
        imageView = null;
        matrixChangeListener = null;
        photoTapListener = null;
        viewTapListener = null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!zoomable || imageView == null || imageView.getDrawable() == null) {
            return false;
        }
        // On touch down the parent is told not to intercept, so a pager can't claim the gesture
        // before onScroll decides by the edge flags.
        if (event.getAction() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean handled = scaleDetector.onTouchEvent(event);
        // Both detectors see every event, because the gesture detector is called in its own
        // statement instead of being short-circuited after the scale detector.
        handled |= gestureDetector.onTouchEvent(event);
        return handled;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a real change of bounds refits, but since update clears suppMatrix, any such change
        // drops the user's zoom.
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            update();
        }
    }

    private Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        // postConcat applies supp after base, so zoom and pan act in view coordinates on the
        // already fitted picture.
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    private void updateBaseMatrix() {
        baseMatrix.reset();
        Drawable d = imageView.getDrawable();
        // The available area excludes padding. A zero or negative area, or a drawable without an
        // intrinsic size, leaves the base matrix as identity.
        float viewW = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        float viewH = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        if (d == null || viewW <= 0 || viewH <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        float widthScale = viewW / dw, heightScale = viewH / dh;
        if (scaleType == ScaleType.CENTER) {
            baseMatrix.postTranslate((viewW - dw) / 2f, (viewH - dh) / 2f);
        } else if (scaleType == ScaleType.CENTER_CROP) {
            // CENTER_CROP takes the larger scale, which fills the view and overflows one side,
            // then centres the picture.
            float scale = Math.max(widthScale, heightScale);
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((viewW - dw * scale) / 2f, (viewH - dh * scale) / 2f);
        } else if (scaleType == ScaleType.CENTER_INSIDE) {
            // The scale is capped at 1, so a small drawable is never enlarged.
            float scale = Math.min(1f, Math.min(widthScale, heightScale));
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((viewW - dw * scale) / 2f, (viewH - dh * scale) / 2f);
        } else if (scaleType == ScaleType.FIT_XY) {
            baseMatrix.postScale(widthScale, heightScale);
        } else {
            // The smaller scale fits the whole drawable. Example: a 1080×1920 view and a 2160×1440
            // drawable give scales 0.5 and 1.333, so 0.5, a 1080×720 picture, dx 0 and dy 1200. dy
            // is then halved to 600, set to 0 for FIT_START or kept at 1200 for FIT_END.
            float scale = Math.min(widthScale, heightScale);
            float dx = viewW - dw * scale, dy = viewH - dh * scale;
            if (scaleType == ScaleType.FIT_START) {
                dx = 0;
                dy = 0;
            } else if (scaleType != ScaleType.FIT_END) {
                dx /= 2f;
                dy /= 2f;
            }
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate(dx, dy);
        }
    }

    /** Keeps the picture inside the view (centred when smaller, or aligned for fit-start and fit-end), then shows the matrix. */
    private void applyMatrix() {
        if (imageView == null) {
            return;
        }
        RectF rect = getDisplayRect();
        if (rect != null) {
            float viewW = imageView.getWidth(), viewH = imageView.getHeight();
            float dx = 0, dy = 0;
            // A picture no taller than the view is aligned by scale type. A taller one is pulled
            // back only when it leaves a gap, top first: view height 1920 with rect top 50 and
            // bottom 2500 gives dy -50.
            if (rect.height() <= viewH) {
                if (scaleType == ScaleType.FIT_START) {
                    dy = -rect.top;
                } else if (scaleType == ScaleType.FIT_END) {
                    dy = viewH - rect.height() - rect.top;
                } else {
                    dy = (viewH - rect.height()) / 2f - rect.top;
                }
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewH) {
                dy = viewH - rect.bottom;
            }
            // The same rules apply horizontally.
            if (rect.width() <= viewW) {
                if (scaleType == ScaleType.FIT_START) {
                    dx = -rect.left;
                } else if (scaleType == ScaleType.FIT_END) {
                    dx = viewW - rect.width() - rect.left;
                } else {
                    dx = (viewW - rect.width()) / 2f - rect.left;
                }
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewW) {
                dx = viewW - rect.right;
            }
            // The correction is posted into suppMatrix, so the clamp carries into the next
            // gesture.
            suppMatrix.postTranslate(dx, dy);
            rect = getDisplayRect();
            // The one-pixel slack absorbs float rounding, so a picture flush with an edge counts
            // as at that edge.
            atLeftEdge = rect.left >= -1f;
            atRightEdge = rect.right <= viewW + 1f;
        }
        imageView.setImageMatrix(getDrawMatrix());
        // The listener receives the shared displayRect object.
        if (matrixChangeListener != null && rect != null) {
            matrixChangeListener.onMatrixChanged(rect);
        }
    }
}
