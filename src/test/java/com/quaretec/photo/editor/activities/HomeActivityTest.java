package com.quaretec.photo.editor.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.aviary.android.feather.sdk.EditorActivity;
import com.quaretec.photo.editor.AppConfigs;
import com.quaretec.photo.editor.R;
import com.quaretec.photo.editor.VPhotoApplication;
import com.quaretec.photo.editor.utils.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Native graphics make Bitmap.compress and BitmapFactory work on real pixels, which writeJpeg and
 * widthOf rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTest {

  private final Context context = RuntimeEnvironment.getApplication();

  /** The media provider: one gallery photo, and a scanned file keeps its file: URI. */
  public static class GalleryProvider extends ContentProvider {
    static File photo;

    @Override public boolean onCreate() { return true; }
    /**
     * The uri, projection and selection are ignored: every query yields one DATA row with the
     * photo path, which is the value StorageUtils.getPathFromUri reads.
     */
    @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
      MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
      cursor.addRow(new Object[] {photo.getPath()});
      return cursor;
    }
    @Override public ParcelFileDescriptor openFile(Uri uri, String mode)
        throws FileNotFoundException {
      return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
    }
    @Override public Bundle call(String method, String path, Bundle extras) {
      Bundle scanned = new Bundle();
      scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
      return scanned;
    }
    @Override public String getType(Uri uri) { return "image/jpeg"; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
  }

  /**
   * Parent folders are made first, so a test can write into a folder the app has not created yet.
   */
  static void writeJpeg(File file, int width, int height) throws IOException {
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
          .compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
  }

  @Before
  public void setUp() {
    Robolectric.setupContentProvider(GalleryProvider.class, "media");
  }

  private HomeActivity launch() {
    // Starting from the package's launch intent uses the manifest's launcher entry, and setup()
    // takes the activity through create, start, resume and visible.
    Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    return Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
  }

  static void tap(Activity activity, int id) {
    // performClick returns true only when a click listener is set, so a button wired to nothing
    // fails here.
    assertTrue(activity.findViewById(id).performClick());
  }

  /** Runs the editor that home started for request 100; returns the photo home then previews. */
  private File editAndPreview(HomeActivity home) {
    ShadowActivity.IntentForResult editor = shadowOf(home).getNextStartedActivityForResult();
    assertEquals(100, editor.requestCode);
    // The editor runs on home's exact intent, and RESULT_OK means it read the input and wrote the
    // requested output.
    assertEquals(Activity.RESULT_OK, shadowOf(
        Robolectric.buildActivity(EditorActivity.class, editor.intent).setup().get()).getResultCode());
    // The result carries no data, so home has to know the output file from its own state.
    shadowOf(home).receiveResult(editor.intent, Activity.RESULT_OK, null);
    Intent preview = shadowOf(home).getNextStartedActivity();
    assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
    File photo = new File(preview.getStringExtra("EDITED_PHOTO"));
    assertEquals(StorageUtils.getPublicDirectiry(), photo.getParentFile());
    assertTrue(photo.getName().startsWith("Photo_"));
    return photo;
  }

  /** Installs another app whose activity takes the filter's intents. */
  static ComponentName installApp(IntentFilter filter) throws Exception {
    ComponentName app = new ComponentName("com.example.app", "com.example.app.Main");
    // startActivity resolves an implicit intent only to activities whose filter declares
    // CATEGORY_DEFAULT, so it is added to every filter.
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
    shadowOf(pm).addActivityIfNotPresent(app);
    shadowOf(pm).addIntentFilterForActivity(app, filter);
    return app;
  }

  private static int widthOf(File jpeg) {
    // A file that does not decode gives a null bitmap, and the test then fails here.
    return BitmapFactory.decodeFile(jpeg.getPath()).getWidth();
  }

  @Test
  public void startShowsHomeScreenAndRecordsDisplaySize() {
    HomeActivity home = launch();
    assertTrue(home.getApplication() instanceof VPhotoApplication);
    assertEquals(context.getResources().getDisplayMetrics().widthPixels,
        AppConfigs.getInstance().deviceWidth);
    for (int id : new int[] {R.id.btnOpen, R.id.btnCamera, R.id.btnShare}) {
      assertNotNull(((ImageView) home.findViewById(id)).getDrawable());
    }
    assertTrue(home.findViewById(R.id.adView).getHeight() > 0);
  }

  @Test
  public void openEditsPickedPhotoAndPreviewsIt() throws IOException {
    GalleryProvider.photo = new File(context.getCacheDir(), "beach.jpg");
    writeJpeg(GalleryProvider.photo, 300, 200);
    HomeActivity home = launch();
    tap(home, R.id.btnOpen);
    // Tapping a home button vibrates for 60 ms.
    assertEquals(60, shadowOf(context.getSystemService(Vibrator.class)).getMilliseconds());
    ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
    assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
    assertEquals(156, pick.requestCode);
    shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK,
        new Intent().setData(Uri.parse("content://media/external/images/media/7")));
    File photo = editAndPreview(home);
    // The edited file's name carries the picked file's name after Photo_, and the width of 300
    // shows that the picked pixels reached the edited file unscaled.
    assertTrue(photo.getName().startsWith("Photo_beach.jpg"));
    assertEquals(300, widthOf(photo));

    // A pick without a URI opens no editor.
    shadowOf(home).clearNextStartedActivities();
    tap(home, R.id.btnOpen);
    pick = shadowOf(home).getNextStartedActivityForResult();
    shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
    assertNull(shadowOf(home).getNextStartedActivityForResult());
  }

  @Test
  public void cameraShotIsEditedAndPreviewedAfterHomeIsRecreated() throws Exception {
    // Without an app for ACTION_IMAGE_CAPTURE, home shows a toast instead, as the next test
    // checks.
    installApp(new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));
    ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
    tap(controller.get(), R.id.btnCamera);
    ShadowActivity.IntentForResult shoot = shadowOf(controller.get()).getNextStartedActivityForResult();
    assertEquals(102, shoot.requestCode);
    // The camera is asked to write to a file URI in the cache folder, and the test writes that
    // file itself.
    File shot = new File(((Uri) shoot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
    assertEquals(StorageUtils.getCacheDirectory(), shot.getParentFile());
    writeJpeg(shot, 400, 300);
    // Home is recreated before the camera result and again before the editor result, so the shot's
    // path and the output path must both survive recreation; the width of 400 confirms that the
    // 400x300 shot reached the preview.
    shadowOf(controller.recreate().get()).receiveResult(shoot.intent, Activity.RESULT_OK, null);
    assertEquals(400, widthOf(editAndPreview(controller.recreate().get())));
  }

  @Test
  public void toastsWhenNoCameraAppOrNoFileCanBeMade() throws Exception {
    HomeActivity home = launch();
    tap(home, R.id.btnCamera);
    assertEquals(context.getString(R.string.camera_not_available_message),
        ShadowToast.getTextOfLatestToast());

    installApp(new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));
    // A plain file where the capture folder belongs: no capture file can be made in it.
    File cache = StorageUtils.getCacheDirectory();
    // delete() only succeeds on an empty folder. After that, mkdirs in getCacheDirectory fails
    // silently and createTempFile throws, so createImageFile gives null.
    assertTrue(cache.delete() && cache.createNewFile());
    tap(home, R.id.btnCamera);
    assertEquals(context.getString(R.string.camera_create_file_failed),
        ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(home).getNextStartedActivityForResult());

    // No photo file: neither a shot nor a pick opens the editor.
    File pictures = StorageUtils.getPublicDirectiry();
    // The capture folder can be made again, but the public pictures folder is now a plain file, so
    // no edited output file can be made.
    assertTrue(cache.delete() && pictures.delete() && pictures.createNewFile());
    tap(home, R.id.btnCamera);
    home.onActivityResult(102, Activity.RESULT_OK, null);
    // Toasts so far: camera not available, file failed, then one for each of these two results,
    // giving 4.
    home.onActivityResult(156, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///a.jpg")));
    assertEquals(4, ShadowToast.shownToastCount());
    // Only the camera start from the tap remains, so neither result started the editor.
    assertEquals(102, shadowOf(home).getNextStartedActivityForResult().requestCode);
    assertNull(shadowOf(home).getNextStartedActivityForResult());
  }

  @Test
  public void shareSendsTheAppLinkThroughAChooser() {
    HomeActivity home = launch();
    tap(home, R.id.btnShare);
    Intent chooser = shadowOf(home).getNextStartedActivity();
    assertEquals(context.getString(R.string.share_app), chooser.getStringExtra(Intent.EXTRA_TITLE));
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals(context.getString(R.string.great_app), send.getStringExtra(Intent.EXTRA_SUBJECT));
    // The text is the description with the store link appended directly.
    assertEquals(context.getString(R.string.detai_desc)
        + "https://play.google.com/store/apps/details?id=com.quaretec.photo.editor",
        send.getStringExtra(Intent.EXTRA_TEXT));
  }
}
