/*
 * Declares the zoom contract for an image view: turning zoom on or off, reading the displayed
 * rectangle and the current scale, and configuring min, mid and max scale levels and the scale
 * type. It also covers whether a parent view may intercept touches at an edge, registering
 * long-click, tap and matrix-change listeners, and zooming to a scale around a focal point.
 */
package unnamed;

import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

public interface ZoomableImage {
    boolean isZoomable();

    void setZoomable(boolean availableZoom);

    RectF getDisplayRect();

    float getMinScale();

    void setMinScale(float minScale);

    float getMidScale();

    void setMidScale(float midScale);

    float getMaxScale();

    void setMaxScale(float maxScale);

    float getScale();

    ImageView.ScaleType getScaleType();

    void setScaleType(ImageView.ScaleType scaleType);

    void setAllowParentInterceptOnEdge(boolean allowParentInterceptOnEdge);

    void setOnLongClickListener(View.OnLongClickListener l);

    void setOnMatrixChangeListener(PhotoViewAttacher.OnMatrixChangedListener onMatrixChangeListener);

    void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener onPhotoTapListener);

    void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener onViewTapListener);

    void zoomTo(float scale, float focalX, float focalY);
}
