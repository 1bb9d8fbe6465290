/*
 * Tests PreviewActivity under Robolectric on a 2000x1600 JPEG, written to the app cache and passed
 * by path in the EDITED_PHOTO extra. open() rewrites the file on each call, so a test may delete
 * it and open again. Button taps reuse the HomeActivityTest helpers, dialog presses idle the main
 * looper so posted work runs before the assertions, and touch builds multi-pointer MotionEvents to
 * drive the zoomable preview.
 */
package com.quaretec.photo.editor.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.quaretec.photo.editor.R;
import com.quaretec.photo.editor.dialogs.ShareIntentsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewActivityTest {

  private final Context context = RuntimeEnvironment.getApplication();
  private final File photo = new File(context.getCacheDir(), "Photo_1.JPEG");

  private PreviewActivity open() throws IOException {
    HomeActivityTest.writeJpeg(photo, 2000, 1600);
    Intent intent = new Intent(context, PreviewActivity.class)
        .putExtra("EDITED_PHOTO", photo.getPath());
    return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
  }

  private static void press(AlertDialog dialog, int button) {
    dialog.getButton(button).performClick();
    // Idling runs what the click posted, such as the dismissal and any dialog it opens, before the
    // test looks.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** One touch event on the view, with a pointer at each x, y pair. */
  private static void touch(View view, int action, float... xy) {
    // xy holds x, y pairs, so 4 floats make 2 pointers.
    int n = xy.length / 2;
    MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
    for (int p = 0; p < n; p++) {
      at[p] = new MotionEvent.PointerCoords();
      at[p].x = xy[2 * p];
      at[p].y = xy[2 * p + 1];
    }
    // Pointer ids are 0 and 1, and only the first n of them are read.
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, new int[] {0, 1}, at, 0, 1, 1, 0, 0, 0, 0));
  }

  private static float[] matrixOf(View view) {
    float[] values = new float[9];
    ((ImageView) view).getImageMatrix().getValues(values);
    return values;
  }

  @Test
  public void previewShowsThePhotoScaledToTheScreenOrNothing() throws IOException {
    ImageView preview = open().findViewById(R.id.preview);
    // 2000x1600 on the 320x470 screen is decoded at a sample size of 4.
    assertEquals(500, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
    // Started without the EDITED_PHOTO extra, the preview shows no image.
    preview = Robolectric.buildActivity(PreviewActivity.class).setup().get()
        .findViewById(R.id.preview);
    assertNull(preview.getDrawable());
  }

  @Test
  public void pinchZoomsThePreviewAndADragMovesIt() throws IOException {
    View view = open().findViewById(R.id.preview);
    // This is the scale of the photo fitted to the view before any gesture.
    float fitted = matrixOf(view)[Matrix.MSCALE_X];
    touch(view, MotionEvent.ACTION_DOWN, 60, 100);
    // 256 is 1 shifted by ACTION_POINTER_INDEX_SHIFT, so pointer index 1 is the one going down.
    touch(view, MotionEvent.ACTION_POINTER_DOWN | 256, 60, 100, 260, 300);
    touch(view, MotionEvent.ACTION_MOVE, 40, 80, 280, 320);
    // The distance between the fingers grows from about 283 px to 339 and then 512, so the pinch
    // scales up.
    touch(view, MotionEvent.ACTION_MOVE, 0, 0, 320, 400);
    // Lifting the second finger ends the pinch; this event still has two pointers, so dragging
    // stays off.
    touch(view, MotionEvent.ACTION_POINTER_UP | 256, 0, 0, 320, 400);
    float[] zoomed = matrixOf(view);
    assertTrue(zoomed[Matrix.MSCALE_X] > fitted);
    // The first one-finger move only records (20, 230), since dragging was off. The next move
    // shifts the matrix by 40, 30, so MTRANS_X grows by exactly 40.
    touch(view, MotionEvent.ACTION_MOVE, 20, 230);
    touch(view, MotionEvent.ACTION_MOVE, 60, 260);
    assertEquals(zoomed[Matrix.MTRANS_X] + 40, matrixOf(view)[Matrix.MTRANS_X], 0.01);
  }

  @Test
  public void backClosesAndSaveReportsThePathWithAShareWithoutTitle() throws IOException {
    PreviewActivity preview = open();
    HomeActivityTest.tap(preview, R.id.btnSave);
    assertEquals(60, shadowOf(context.getSystemService(Vibrator.class)).getMilliseconds());
    AlertDialog saved = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Saved photo to " + photo.getPath(), shadowOf(saved).getMessage());
    // The negative button opens the share dialog without a title, so its title reads empty.
    press(saved, AlertDialog.BUTTON_NEGATIVE);
    Dialog share = ShadowDialog.getLatestDialog();
    assertTrue(share instanceof ShareIntentsDialog && share.isShowing());
    assertEquals("", shadowOf(share).getTitle().toString());
    HomeActivityTest.tap(preview, R.id.btnBack);
    assertTrue(preview.isFinishing());
  }

  @Test
  public void deleteRemovesThePhotoAndClosesOrJustClosesTheDialog() throws IOException {
    PreviewActivity preview = open();
    HomeActivityTest.tap(preview, R.id.btnDelete);
    press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
    assertFalse(photo.exists());
    // The photo file is gone, a toast confirms it and the activity finishes.
    assertEquals("Delete successfuly!", ShadowToast.getTextOfLatestToast());
    assertTrue(preview.isFinishing());

    preview = open();
    // With the file already gone, confirming delete only dismisses the dialog, and the activity
    // stays open.
    assertTrue(photo.delete());
    HomeActivityTest.tap(preview, R.id.btnDelete);
    AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
    press(confirm, AlertDialog.BUTTON_POSITIVE);
    assertFalse(confirm.isShowing() || preview.isFinishing());
  }

  @Test
  public void shareListsTheShareAppsAndSendsThePhotoToThePickedOne() throws Exception {
    ComponentName app = HomeActivityTest.installApp(new IntentFilter(Intent.ACTION_SEND, "image/*"));
    PreviewActivity preview = open();
    HomeActivityTest.tap(preview, R.id.btnShare);
    Dialog share = ShadowDialog.getLatestDialog();
    // Sharing from the share button shows the share_app title, unlike the dialog shown after
    // saving.
    assertEquals(context.getString(R.string.share_app), shadowOf(share).getTitle());
    // The ListView set as the dialog's content is the first child of the content frame.
    ListView apps = (ListView) ((ViewGroup) share.findViewById(android.R.id.content)).getChildAt(0);
    assertEquals(1, apps.getCount());
    // A null view is enough, since the listener only uses the position.
    apps.performItemClick(null, 0, 0);
    Intent sent = shadowOf(preview).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, sent.getAction());
    assertEquals(app, sent.getComponent());
    // The started intent is the send intent made explicit: same action, the installed component
    // and the photo's file URI. The dialog then dismisses itself.
    assertEquals(Uri.fromFile(photo), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    assertFalse(share.isShowing());
  }
}
