package com.quaretec.photo.editor.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows the whole photo fitted to the view; a pinch zooms it in and out (never below fitted) and
 * a one-finger drag moves the zoomed photo.
 */
public class TouchImageView extends ImageView {

  private final Matrix matrix = new Matrix();
  private final ScaleGestureDetector scaleDetector;
  /** Zoom relative to the fitted photo. */
  private float zoom = 1f;
  private boolean dragging;
  private float lastX, lastY;

  public TouchImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setScaleType(ScaleType.MATRIX);
    scaleDetector = new ScaleGestureDetector(context,
        new ScaleGestureDetector.SimpleOnScaleGestureListener() {
          @Override
          public boolean onScale(ScaleGestureDetector detector) {
            float factor = Math.max(detector.getScaleFactor(), 1f / zoom);
            zoom *= factor;
            matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            setImageMatrix(matrix);
            return true;
          }
        });
  }

  @Override
  public void setImageBitmap(Bitmap bm) {
    super.setImageBitmap(bm);
    fit();
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    fit();
  }

  private void fit() {
    Drawable photo = getDrawable();
    if (photo == null || getWidth() == 0) {
      return;
    }
    matrix.setRectToRect(new RectF(0, 0, photo.getIntrinsicWidth(), photo.getIntrinsicHeight()),
        new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
    zoom = 1f;
    setImageMatrix(matrix);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    scaleDetector.onTouchEvent(event);
    int action = event.getActionMasked();
    if (action == MotionEvent.ACTION_MOVE && dragging && !scaleDetector.isInProgress()) {
      matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
      setImageMatrix(matrix);
    }
    // A drag follows one finger only; after a pinch it starts again at the next move.
    dragging = event.getPointerCount() == 1 && action != MotionEvent.ACTION_UP;
    lastX = event.getX();
    lastY = event.getY();
    return true;
  }
}
