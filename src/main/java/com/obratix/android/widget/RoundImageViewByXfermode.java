/*
 * Clips the drawn image to a circle or rounded rectangle. onDraw draws the image into an offscreen
 * layer, then draws a cached mask bitmap over it with DST_IN, which keeps image pixels only where
 * the mask is opaque. The mask is built on the first draw at the view's size and dropped whenever
 * the size changes.
 */
package com.obratix.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.obratix.android.utils.AttrResources;

import java.util.Arrays;

/**
 * An ImageView whose picture is cut to a circle or a rounded rectangle by a mask drawn with a
 * DST_IN Xfermode. The layout picks the shape with type (circle or round) and the corner radius
 * with borderRadius.
 */
public class RoundImageViewByXfermode extends ImageView {

  public static final int TYPE_CIRCLE = 0;
  public static final int TYPE_ROUND = 1;

  /**
   * The corner radius in dp used when the layout gives no borderRadius. It is converted to pixels
   * in the constructor.
   */
  private static final int DEFAULT_RADIUS_DP = 10;

  /**
   * Any type value other than TYPE_CIRCLE is drawn as a rounded rectangle.
   */
  private int type = TYPE_ROUND;
  private int borderRadius;
  private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  /**
   * Null until the first draw after each size change.
   */
  private Bitmap mask;

  public RoundImageViewByXfermode(Context context) {
    this(context, null);
  }

  public RoundImageViewByXfermode(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RoundImageViewByXfermode(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // Converts dp to pixels: at a density of 2.0, 10 dp gives 20 px.
    borderRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_RADIUS_DP,
        context.getResources().getDisplayMetrics());
    if (attrs != null) {
      // obtainStyledAttributes expects the attribute array sorted, so it is sorted here.
      // binarySearch then finds each attribute's index in the result.
      int[] set = {AttrResources.borderRadius, AttrResources.type};
      Arrays.sort(set);
      TypedArray a = context.obtainStyledAttributes(attrs, set);
      // The pixel default computed above is kept when the layout leaves borderRadius out.
      borderRadius = a.getDimensionPixelSize(Arrays.binarySearch(set, AttrResources.borderRadius),
          borderRadius);
      type = a.getInt(Arrays.binarySearch(set, AttrResources.type), TYPE_ROUND);
      a.recycle();
    }
    // DST_IN keeps what is already drawn and scales it by the mask's alpha, so only pixels under
    // the shape remain.
    maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // The old mask has the wrong size, so it is dropped and rebuilt on the next draw.
    mask = null;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    int width = getWidth();
    int height = getHeight();
    // With no image there is nothing to clip, and a zero-sized bitmap cannot be created, so plain
    // drawing is used.
    if (getDrawable() == null || width == 0 || height == 0) {
      super.onDraw(canvas);
      return;
    }
    // The offscreen layer makes DST_IN act only on this image, not on whatever lies behind the
    // view. restoreToCount then composites the clipped result.
    int layer = canvas.saveLayer(0, 0, width, height, null);
    super.onDraw(canvas);
    if (mask == null) {
      mask = createMask(width, height);
    }
    canvas.drawBitmap(mask, 0, 0, maskPaint);
    canvas.restoreToCount(layer);
  }

  private Bitmap createMask(int width, int height) {
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    if (type == TYPE_CIRCLE) {
      // The circle fits the shorter side: a 200×100 view gets centre (100, 50) and radius 50, so
      // the image's left and right ends are cut away.
      canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
    } else {
      // Corners use the same pixel radius on both axes. The rectangle fills the whole view.
      canvas.drawRoundRect(new RectF(0, 0, width, height), borderRadius, borderRadius, paint);
    }
    return bitmap;
  }
}
