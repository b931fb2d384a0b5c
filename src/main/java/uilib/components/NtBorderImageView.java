/*
 * An ImageView that draws its image either as usual or through a bitmap shader shaped as a circle,
 * a rounded rectangle or a scaled rounded rectangle, with an optional stroked border. Every image,
 * size, shape or border change goes through requestUpdate to updateShader. That method turns the
 * current drawable into a bitmap, builds the shader and paints, computes the shape rectangles and
 * radii, then sets a matrix that scales the bitmap to cover the inner area. Scale type is fixed at
 * CENTER_CROP, and enabling adjustViewBounds is rejected. An update requested before init runs is
 * deferred through ready and pendingUpdate.
 */
package uilib.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belnora.zyj.R;

import unnamed.Logger;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

public class NtBorderImageView extends ImageView {
  private static final String TAG = "NtBorderImageView";

  /**
   * Styleable index read for the border width; the border colour is read from index 0.
   */
  private static final int DEFAULT_ATTR_INDEX = 2;
  private static final int DEFAULT_BORDER_WIDTH = 0;
  private static final int DEFAULT_BORDER_CORNER = 12;
  private static final int DEFAULT_BORDER_COLOR = Color.BLACK;
  private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;

  /**
   * Selects the draw path in onDraw and decides whether updateShader computes the shape geometry.
   */
  private int coverType = TYPE_NORMAL;
  private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

  private final RectF innerRect = new RectF();
  private final RectF outerRect = new RectF();

  private float innerRadius;
  private float outerRadius;
  /**
   * Height-to-width ratio of the TYPE_ELLIPSE rectangle; values at or below zero are reset to 1 in
   * updateShader.
   */
  private float borderScale = 1.164F;
  private Bitmap bitmap;
  private BitmapShader shader;

  private final Matrix shaderMatrix = new Matrix();
  private final Paint fillPaint = new Paint();
  private final Paint borderPaint = new Paint();

  private int borderColor = DEFAULT_BORDER_COLOR;
  private int borderWidth = DEFAULT_BORDER_WIDTH;
  private int borderCorner = DEFAULT_BORDER_CORNER;

  private int bitmapHeight;
  private int bitmapWidth;

  /**
   * ready becomes true only in init. A requestUpdate that arrives earlier sets pendingUpdate, and
   * init then replays the update once.
   */
  private boolean ready;
  private boolean pendingUpdate;

  public static final int TYPE_NORMAL = 1;
  public static final int TYPE_CIRCLE = 2;
  public static final int TYPE_ROUND_RECT = 3;
  public static final int TYPE_ELLIPSE = 4;

  private RectF roundRect;
  private RectF ellipseRect;

  public NtBorderImageView(Context context) {
    super(context);
    init();
  }

  public NtBorderImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public NtBorderImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NtBorderImageView, defStyle, 0);
    borderWidth = a.getDimensionPixelSize(DEFAULT_ATTR_INDEX, DEFAULT_BORDER_WIDTH);
    borderColor = a.getColor(0, DEFAULT_BORDER_COLOR);
    borderCorner = a.getDimensionPixelSize(R.styleable.NtBorderImageView_borderCorner, DEFAULT_BORDER_CORNER);
    a.recycle();

    init();
  }

  private void init() {
    super.setScaleType(DEFAULT_SCALE_TYPE);
    ready = true;
    if (pendingUpdate) {
      requestUpdate();
      pendingUpdate = false;
    }
  }

  public void setBorderScale(float s) {
    this.borderScale = s;
  }

  @Override public ScaleType getScaleType() {
    return DEFAULT_SCALE_TYPE;
  }

  /**
   * Any scale type other than CENTER_CROP throws, because updateMatrix always performs a
   * centre-crop fit itself.
   */
  @Override public void setScaleType(ScaleType scaleType) {
    if (scaleType != DEFAULT_SCALE_TYPE) {
      throw new IllegalArgumentException(
          String.format("ScaleType %s not supported.", scaleType));
    }
  }

  @Override public void setAdjustViewBounds(boolean adjustViewBounds) {
    if (adjustViewBounds) {
      throw new IllegalArgumentException("adjustViewBounds not supported.");
    }
  }

  @Override protected void onDraw(Canvas canvas) {
    // Without a drawable nothing is drawn, not even the border. The shaped types also need a
    // bitmap for their shader, which a drawable of no size does not give.
    if (getDrawable() == null || (coverType != TYPE_NORMAL && bitmap == null)) {
      return;
    }
    Logger.d(TAG, "onDraw()", coverType, borderCorner);
    System.currentTimeMillis();

    switch (coverType) {
      case TYPE_NORMAL:
        super.onDraw(canvas);
        break;

      case TYPE_CIRCLE:
        // With a 100x100 view and a border of 4, innerRect spans 4 to 96, giving innerRadius 46.
        // outerRadius is min(96,96)/2 = 48, so the 4-wide stroke covers 46 to 50 and meets the
        // filled circle's edge.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, innerRadius, fillPaint);
        if (borderWidth != 0) {
          canvas.drawCircle(getWidth() / 2, getHeight() / 2, outerRadius, borderPaint);
        }
        break;

      case TYPE_ROUND_RECT:
        // roundRect starts at the origin with width 2*innerRadius and the inner rect's aspect
        // ratio. For a 200x100 view with no border it is 100x50, and its corners use borderCorner.
        canvas.drawRoundRect(roundRect, borderCorner, borderCorner, fillPaint);
        if (borderWidth != 0) {
          canvas.drawRoundRect(roundRect, borderCorner, borderCorner, borderPaint);
        }
        break;

      case TYPE_ELLIPSE:
        // Drawn as a rounded rectangle, not an oval. With innerRadius 46 and the default ratio it
        // is 92 wide and about 107.1 tall.
        canvas.drawRoundRect(ellipseRect, borderCorner, borderCorner, fillPaint);
        if (borderWidth != 0) {
          canvas.drawRoundRect(ellipseRect, borderCorner, borderCorner, borderPaint);
        }
        break;
    }
  }

  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    requestUpdate();
  }

  /**
   * Sets the drawing style: one of TYPE_NORMAL, TYPE_CIRCLE, TYPE_ROUND_RECT, TYPE_ELLIPSE.
   *
   * @param coverTyoe
   */
  public void setCoverTyoe(int coverTyoe) {
    // Shapes are rebuilt here as well as on every image, size or border change.
    this.coverType = coverTyoe;
    requestUpdate();
  }

  public int getBorderColor() {
    return borderColor;
  }

  public void setBorderColor(int borderColor) {
    if (borderColor == this.borderColor) {
      return;
    }

    this.borderColor = borderColor;
    borderPaint.setColor(this.borderColor);
    invalidate();
  }

  public int getBorderWidth() {
    return borderWidth;
  }

  public void setBorderWidth(int borderWidth) {
    if (borderWidth == this.borderWidth) {
      return;
    }

    this.borderWidth = borderWidth;
    requestUpdate();
  }

  public int getBorderCorner() {
    return borderCorner;
  }

  public void setBorderCorner(int borderCorner) {
    if (borderCorner == this.borderCorner) {
      return;
    }

    this.borderCorner = borderCorner;
    requestUpdate();
  }

  @Override public void setImageBitmap(Bitmap bm) {
    if (bm == null) {
      return;
    }

    // A null bitmap is ignored and the old image stays. A bitmap whose hashCode equals the held
    // one's is skipped, so the shader is not rebuilt for the same image.
    if (null != bitmap && bitmap.hashCode() == bm.hashCode()) {
      Logger.d(TAG, "setImageBitmap() don't need set");
      return;
    }

    super.setImageBitmap(bm);
    bitmap = bm;
    requestUpdate();
  }

  @Override public void setImageDrawable(Drawable drawable) {
    super.setImageDrawable(drawable);
    // A null drawable clears bitmap, so updateShader stops early and onDraw draws nothing;
    // clearImage relies on this.
    bitmap = drawableToBitmap(drawable);
    requestUpdate();
  }

  @Override public void setImageResource(int resource) {
    super.setImageResource(resource);
    bitmap = drawableToBitmap(getDrawable());
    requestUpdate();
  }

  @Override public void setImageURI(Uri uri) {
    super.setImageURI(uri);
    bitmap = drawableToBitmap(getDrawable());
    requestUpdate();
  }

  public void clearImage() {
    setImageDrawable(null);
  }

  private Bitmap drawableToBitmap(Drawable drawable) {
    Logger.d(TAG, "getBitmapFromDrawable()");
    if (drawable == null) {
      return null;
    }

    // Glide drawables are rendered at their intrinsic size into a new bitmap; in this branch only
    // OutOfMemoryError is caught.
    if (drawable instanceof GlideDrawable) {
      try {
        Logger.d(TAG, "getBitmapFromDrawable() in");
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
      } catch (OutOfMemoryError e) {
        Logger.d(TAG, "getBitmapFromDrawable() e", e.toString());
        return null;
      }
    } else if (drawable instanceof BitmapDrawable) {
      return ((BitmapDrawable) drawable).getBitmap();
    }

    try {
      Logger.d(TAG, "getBitmapFromDrawable() in");
      Bitmap bitmap;
      // A colour drawable gets a fixed 2x2 bitmap, since it has no intrinsic size to allocate
      // from. For other drawables, a failed allocation or an invalid size returns null.
      if (drawable instanceof ColorDrawable) {
        bitmap = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
      } else {
        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
      }

      Canvas canvas = new Canvas(bitmap);
      drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
      drawable.draw(canvas);
      return bitmap;
    } catch (OutOfMemoryError e) {
      Logger.d(TAG, "getBitmapFromDrawable() e", e.toString());
      return null;
    } catch (IllegalArgumentException e) {
      Logger.d(TAG, "getBitmapFromDrawable() e", e.toString());
      return null;
    }
  }

  private void requestUpdate() {
    updateShader();
  }

  private void updateShader() {
    if (!ready) {
      pendingUpdate = true;
      return;
    }

    if (null == bitmap) {
      return;
    }

    shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

    fillPaint.setAntiAlias(true);
    fillPaint.setShader(shader);

    borderPaint.setStyle(Paint.Style.STROKE);
    borderPaint.setAntiAlias(true);
    borderPaint.setColor(borderColor);
    borderPaint.setStrokeWidth(borderWidth);

    bitmapHeight = bitmap.getHeight();
    bitmapWidth = bitmap.getWidth();

    // The normal type stops here, after the paints are set, because super.onDraw draws it and it
    // needs no shape geometry.
    if (TYPE_NORMAL == coverType) {
      return;
    }

    outerRect.set(0, 0, getWidth(), getHeight());

    // Subtracting borderWidth before halving centres the stroke inside the view, so its outer edge
    // lands on the view's bounds.
    outerRadius = Math.min((outerRect.height() - borderWidth) / 2.0f, (outerRect.width() - borderWidth) / 2.0f);

    innerRect.set(borderWidth, borderWidth, outerRect.width() - borderWidth, outerRect.height() - borderWidth);
    innerRadius = Math.min(innerRect.height() / 2.0f, innerRect.width() / 2.0f);

    // Guards the ellipse height against a zero or negative ratio set through setBorderScale.
    if (borderScale <= 0) {
      borderScale = 1.0f;
    }

    // 椭圆高度
    ellipseRect = new RectF(0, 0, innerRadius * 2, innerRadius * 2 * borderScale);
    // 圆角矩形高度
    float scale = innerRect.height() / innerRect.width();
    roundRect = new RectF(0, 0, innerRadius * 2, innerRadius * 2 * scale);

    // The matrix needs innerRect and the cached bitmap size computed above, so it must run after
    // them.
    updateMatrix();

    invalidate();
  }

  private void updateMatrix() {
    shaderMatrix.set(null);

    float scale;
    float dx = 0;
    float dy = 0;

    // Cross-multiplying compares aspect ratios without dividing. For a 300x100 bitmap in a 92x92
    // inner rect, 300*92 > 92*100, so scale is 92/100 = 0.92. The scaled width is 276, giving dx =
    // (92 - 276) / 2 = -92.
    if (bitmapWidth * innerRect.height() > innerRect.width() * bitmapHeight) {
      scale = innerRect.height() / bitmapHeight;
      dx = (innerRect.width() - bitmapWidth * scale) * 0.5f;
    } else {
      scale = innerRect.width() / bitmapWidth;
      dy = (innerRect.height() - bitmapHeight * scale) * 0.5f;
    }

    shaderMatrix.setScale(scale, scale);
    // Offsets are rounded by adding 0.5 and truncating, then shifted by the border. In the example
    // the translation is (int)(-91.5) + 4 = -87 across and 0 + 4 = 4 down.
    shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);

    shader.setLocalMatrix(shaderMatrix);
  }
}
