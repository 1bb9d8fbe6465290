/*
 * Shows the edited photo whose path arrives in the "EDITED_PHOTO" extra. It is decoded at reduced
 * size to fit the screen size stored in AppConfigs. Back closes the screen. Save reports where the
 * file already is and offers sharing. Delete asks first, then removes the file and closes. Share
 * opens ShareIntentsDialog on the same path. On creation the activity also loads a banner, plus an
 * interstitial that shows itself once it has loaded.
 */
package com.quaretec.photo.editor.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.quaretec.photo.editor.AppConfigs;
import com.quaretec.photo.editor.R;
import com.quaretec.photo.editor.dialogs.ShareIntentsDialog;
import com.quaretec.photo.editor.utils.BitmapUtils;
import com.quaretec.photo.editor.utils.VibrateOnTouchListener;
import com.quaretec.photo.editor.widgets.TouchImageView;

import java.io.File;

public class PreviewActivity extends Activity {

  private TouchImageView preview;
  private ImageView btnBack;
  private ImageView btnSave;
  private ImageView btnDelete;
  private ImageView btnShare;
  /**
   * Absolute path of the edited JPEG. Share, save and delete all act on this one file.
   */
  private String editedPhoto;
  private AdView admobBanner;
  private AdRequest bannerRequest;
  private InterstitialAd admobAd;

  private View.OnClickListener onClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      // Each button press gives haptic feedback before the action runs.
      new VibrateOnTouchListener(PreviewActivity.this).onTouchVibrate(60L);
      AlertDialog alertDialog = null;
      switch (v.getId()) {
        case R.id.btnShare:
          ShareIntentsDialog share =
              new ShareIntentsDialog.Builder(PreviewActivity.this)
                  .setEnableShowDialogTitle(true).setImagePath(editedPhoto)
                  .build();
          share.show();
          break;
        case R.id.btnBack:
          finish();
          break;
        // Nothing is written here, because the editor has already saved the file. The dialog shows
        // its path and can open the share dialog.
        case R.id.btnSave:
          alertDialog =
              new AlertDialog.Builder(PreviewActivity.this)
                  .setTitle("Save Photo Complete!")
                  .setMessage("Saved photo to " + editedPhoto)
                  .setPositiveButton("OK", null)
                  .setNegativeButton("Share", new DialogInterface.OnClickListener() {
                
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      ShareIntentsDialog share =
                          new ShareIntentsDialog.Builder(PreviewActivity.this)
                              .setImagePath(editedPhoto)
                              .build();
                      share.show();
                      dialog.dismiss();
                    }
                  })
                  .create();
          alertDialog.show();
          break;
        case R.id.btnDelete:
          alertDialog =
              new AlertDialog.Builder(PreviewActivity.this)
                  .setTitle("Delete This Photo")
                  .setMessage("Are you sure want to delete this photo?")
                  .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      File file = new File(editedPhoto);
                      // If the file is already gone, nothing happens: no toast, and the activity
                      // stays open.
                      if (file.exists()) {
                        file.delete();
                        Toast.makeText(PreviewActivity.this,
                            "Delete successfuly!", Toast.LENGTH_SHORT).show();
                        finish();
                      }
                    }
                  }).setNegativeButton("No", null)
                  .create();
          alertDialog.show();
          break;
      }
    }
  };
  /**
   * Builds an interstitial with the unit ID from resources and starts loading it. The listener
   * shows it as soon as loading finishes, without any user action.
   */
  public void showAdmobAds(Context mContext) {
    admobAd = new InterstitialAd(mContext);
    admobAd.setAdUnitId(mContext.getString(R.string.full_ad_unit_id));
    AdRequest adRequest = new AdRequest.Builder().build();
    admobAd.loadAd(adRequest);
    admobAd.setAdListener(new AdListener() {
      @Override
      public void onAdLoaded() {
        displayInterstitial();
      }
    });
  }
  /**
   * The isLoaded check means show is only called on an ad that has finished loading.
   */
  private void displayInterstitial() {
    if (admobAd.isLoaded()) {
      admobAd.show();
    }
  }
  /**
   * Loads the banner in the layout's ads view with a request that names a test device.
   */
  private void setupAds() {
    admobBanner = findViewById(R.id.ads);
    bannerRequest = new AdRequest.Builder()
        .addTestDevice("8484249838362AE174C66E88F86094D2")
        .build();
    admobBanner.loadAd(bannerRequest);

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.preview_activity_layout);
    preview = findViewById(R.id.preview);
    btnBack = findViewById(R.id.btnBack);
    btnSave = findViewById(R.id.btnSave);
    btnDelete = findViewById(R.id.btnDelete);
    btnShare = findViewById(R.id.btnShare);
    btnBack.setOnClickListener(onClickListener);
    btnSave.setOnClickListener(onClickListener);
    btnDelete.setOnClickListener(onClickListener);
    btnShare.setOnClickListener(onClickListener);
    setupAds();
    showAdmobAds(this);
    editedPhoto = getIntent().getStringExtra("EDITED_PHOTO");
    // A missing or empty path leaves the preview blank, but the buttons stay active.
    if (editedPhoto != null && !editedPhoto.equals("")) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // The first decode only fills in the image's width and height and allocates no pixels.
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(editedPhoto, options);
      // Picks a sample size from those bounds and the screen size that VPhotoApplication stored at
      // startup, so large edited photos are not loaded at full resolution.
      options.inSampleSize =
          BitmapUtils.inSample(options, AppConfigs.getInstance().deviceWidth,
              AppConfigs.getInstance().deviceHeight);
      options.inJustDecodeBounds = false;
      // Second pass decodes the pixels at the reduced size. BitmapFactory returns null if the file
      // cannot be decoded.
      Bitmap bm = BitmapFactory.decodeFile(editedPhoto, options);
      preview.setImageBitmap(bm);

    }
  }
}
