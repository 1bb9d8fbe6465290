/*
 * Home screen with three buttons: pick a gallery image (request 156), take a camera photo (request
 * 102), or share the app's store link. A camera or gallery result creates an output JPEG in the
 * public directory and starts the photo editor as request 100. When the editor returns OK, the
 * output path goes to PreviewActivity as "EDITED_PHOTO". The fields imgCapturedPath and outputFile
 * carry paths from each launch to its result and are kept across recreation through saved instance
 * state. Every result, even a cancelled one, ends by showing the interstitial that starts loading
 * in onCreate.
 */
package com.quaretec.photo.editor.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.aviary.android.feather.sdk.AviaryIntent;
import com.aviary.android.feather.sdk.internal.headless.utils.MegaPixels;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.quaretec.photo.editor.R;
import com.quaretec.photo.editor.utils.StorageUtils;
import com.quaretec.photo.editor.utils.VibrateOnTouchListener;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.List;

public class HomeActivity extends Activity {

  private ImageView btnOpen;
  private ImageView btnCamera;
  private ImageView btnShare;
  /**
   * Path of the file the camera writes to; set in takePicture before request 102 and read when
   * that request returns.
   */
  private String imgCapturedPath;
  /**
   * Path the editor writes its result to; set just before request 100 starts and passed to the
   * preview when it returns OK.
   */
  private String outputFile;
  /**
   * Bundle keys under which the two paths above are saved and restored.
   */
  private final String IMG_CAPTURED_PATH = "IMG_CAPTURED_PATH";
  private final String OUTPUT_FILE = "OUTPUT_FILE";
  private InterstitialAd admobAd;
  private AdRequest admobRequest;
  private boolean isDisplay = false;
  private View.OnClickListener onClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      new VibrateOnTouchListener(HomeActivity.this).onTouchVibrate(60L);
      switch (v.getId()) {
        case R.id.btnOpen:
          Intent intentPick = new Intent();
          // ACTION_PICK on the external images collection lets the user choose one image, and its
          // content URI comes back as request 156.
          intentPick
              .setData(Uri.parse("content://media/external/images/media"));
          intentPick.setAction(Intent.ACTION_PICK);
          startActivityForResult(intentPick, 156);
          break;
        case R.id.btnCamera:
          takePicture();
          break;
        case R.id.btnShare:
          String urlApp = getPackageName();
          // The store link is built from this app's package name, so it points at whichever
          // package is installed.
          String app = "https://play.google.com/store/apps/details?id="+urlApp;
          URI uri = null;
          try {
            URL url = new URL(app);
            // The same link is converted to a URI and sent as EXTRA_STREAM, while EXTRA_TEXT
            // carries the description followed by the link.
            uri = url.toURI();
          } catch (Exception ex) {

          }
          Intent intent = new Intent(android.content.Intent.ACTION_SEND);
          intent.setType("image/*");
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
          String great_app = getString(R.string.great_app);
          String share_app = getString(R.string.share_app);
          String detail_desc = getString(R.string.detai_desc);
          intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
              great_app);
          intent.putExtra(android.content.Intent.EXTRA_TEXT,
              detail_desc + app);
          intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri.toString()));
          startActivity(Intent.createChooser(intent, share_app));
          break;
      }
    }
  };

  /**
   * Creates the full-screen interstitial with the unit ID from resources and starts loading it;
   * displayAds shows it later.
   */
  private void setupAds() {
    admobAd = new InterstitialAd(this);
    String bannerAdsId = getString(R.string.full_ad_unit_id);
    admobAd.setAdUnitId(bannerAdsId);
    admobRequest = new AdRequest.Builder()
        .addTestDevice("8484249838362AE174C66E88F86094D2")
        .build();
    // Begin loading your interstitial.
    admobAd.loadAd(admobRequest);
  }

  /**
   * Called at the end of every activity result.
   */
  private void displayAds() {
    admobAd.show();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  /**
   * Chains the flow: request 156 or 102 starts the editor as request 100, and request 100 opens
   * the preview. Any result that is not RESULT_OK skips the switch.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case 100:
          Bundle bundle = new Bundle();
          // outputFile was set just before the editor started, so it names the file the editor
          // just wrote.
          bundle.putString("EDITED_PHOTO", outputFile);
          Intent prvIntent = new Intent(this, PreviewActivity.class);
          prvIntent.putExtras(bundle);
          startActivity(prvIntent);
          break;
        case 102:
          if (resultCode == RESULT_OK) {
            File sFile = new File(imgCapturedPath);
            // For a captured file named "IMG_1.JPEG", the name handed to createImageFile is
            // "Photo_IMG_1.JPEG".
            String fileName = "Photo_" + sFile.getName();
            File oFile = StorageUtils.createImageFile(fileName,
                StorageUtils.getPublicDirectiry(), ".JPEG");
            // If the output file cannot be created, a toast is shown and the editor is not
            // started. The interstitial still shows below.
            if (oFile == null) {
              Toast.makeText(this, R.string.camera_create_file_failed, Toast.LENGTH_SHORT).show();
              break;
            }
            outputFile = oFile.getAbsolutePath();
            
            // The editor reads the captured file and writes a JPEG at quality 90 and the Mp5
            // output size into oFile. Its result returns as request 100.
            Intent cmIntent = new AviaryIntent.Builder(this)
                .setData(Uri.fromFile(sFile)).withOutput(Uri.fromFile(oFile))
                .withOutputFormat(Bitmap.CompressFormat.JPEG)
                .withOutputSize(MegaPixels.Mp5)
                .withOutputQuality(90)
                .build();
            startActivityForResult(cmIntent, 100);
          }
          break;
        case 156:
          if (resultCode == Activity.RESULT_OK) {
            // A pick result without a data URI starts nothing.
            if (null != data.getData()) {
              Uri selectedImage = data.getData();
              // The file path is only used to name the output file; the editor reads the picked
              // image through its content URI.
              String filePath = StorageUtils.getPathFromUri(selectedImage, this);
              File sFile = new File(filePath);
              String fileName = "Photo_" + sFile.getName();
              File outFile = StorageUtils.createImageFile(fileName,
                  StorageUtils.getPublicDirectiry(), ".JPEG");
              if (outFile == null) {
                Toast.makeText(this, R.string.camera_create_file_failed, Toast.LENGTH_SHORT).show();
                break;
              }
              outputFile = outFile.getAbsolutePath();
              Intent editIntent = new AviaryIntent.Builder(this)
                    .setData(selectedImage)
                    .withOutput(Uri.fromFile(outFile))
                    .withOutputFormat(Bitmap.CompressFormat.JPEG)
                    .withOutputSize(MegaPixels.Mp5)
                    .withOutputQuality(90)
                    .build();
              startActivityForResult(editIntent, 100);
            }       
          }
          break;
      }
    }
    // Runs after every result, whatever the request code or outcome.
    displayAds();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // The paths are saved because the camera app or the editor can push this activity out of
    // memory, and they are needed when request 102 or 100 returns.
    outState.putString(IMG_CAPTURED_PATH, imgCapturedPath);
    outState.putString(OUTPUT_FILE, outputFile);
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    // Android calls this only when there is saved state, so paths recorded before the activity was
    // destroyed are back before the result arrives.
    super.onRestoreInstanceState(savedInstanceState);
    imgCapturedPath = savedInstanceState.getString(IMG_CAPTURED_PATH);
    outputFile = savedInstanceState.getString(OUTPUT_FILE);
  }

  /**
   * Lays out and wires the buttons, starts loading the interstitial, and loads a separate banner
   * into the adView.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.home_activity_layout);
    setupViews();
    setupAds();
    AdView mAdView = findViewById(R.id.adView);
    AdRequest adRequest = new AdRequest.Builder().build();
    mAdView.loadAd(adRequest);
  }

  /**
   * Returns true when at least one activity in the default category can handle the action.
   */
  public static boolean isIntentAvailable(Context context, String action) {
    final PackageManager packageManager = context.getPackageManager();
    final Intent intent = new Intent(action);
    List<ResolveInfo> list =
        packageManager.queryIntentActivities(intent,
            PackageManager.MATCH_DEFAULT_ONLY);
    return list.size() > 0;
  }

  /**
   * Checks that a camera app exists, creates an empty JPEG in the cache directory, records its
   * path and passes its file URI as EXTRA_OUTPUT so the camera writes the photo there. The result
   * returns as request 102.
   */
  private void takePicture() {
    if (!isIntentAvailable(this, MediaStore.ACTION_IMAGE_CAPTURE)) {
      Toast
          .makeText(this,
              this.getResources()
                  .getString(R.string.camera_not_available_message),
              Toast.LENGTH_SHORT).show();
    } else {
      Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      File outPut = StorageUtils.createImageFile("IMG_",
          StorageUtils.getCacheDirectory(), ".JPEG");
      if (outPut == null) {
        Toast.makeText(this, getString(R.string.camera_create_file_failed),
            Toast.LENGTH_SHORT).show();
      } else {
        // The path has to be set before the camera starts, because the result handler opens this
        // file.
        imgCapturedPath = outPut.getAbsolutePath();
        takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outPut));
        takeIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // If no activity resolves this intent, nothing starts and no result arrives.
        if (takeIntent.resolveActivity(getPackageManager()) != null) {
          startActivityForResult(takeIntent, 102);
        }
      }
    }
  }

  /**
   * All three buttons share one listener, which tells them apart by view ID.
   */
  private void setupViews() {
    btnOpen = findViewById(R.id.btnOpen);
    btnOpen.setOnClickListener(onClickListener);
    btnCamera = findViewById(R.id.btnCamera);
    btnCamera.setOnClickListener(onClickListener);
    btnShare = findViewById(R.id.btnShare);
    btnShare.setOnClickListener(onClickListener);
  }
}
