// Stand-in for the photo-editor SDK's editor: no edits, it writes the input to the output as
// asked; RESULT_CANCELED when it can't read or write.
package com.aviary.android.feather.sdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.InputStream;
import java.io.OutputStream;

public class EditorActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle extras = getIntent().getExtras();
    int result = RESULT_CANCELED;
    try (InputStream in = getContentResolver().openInputStream(getIntent().getData());
        OutputStream out = getContentResolver().openOutputStream(
            extras.getParcelable(AviaryIntent.OUTPUT))) {
      Bitmap photo = BitmapFactory.decodeStream(in);
      double scale = Math.sqrt(extras.getInt(AviaryIntent.MEGA_PIXELS) * 1e6
          / (photo.getWidth() * (double) photo.getHeight()));
      if (scale < 1) {
        photo = Bitmap.createScaledBitmap(photo, (int) (photo.getWidth() * scale),
            (int) (photo.getHeight() * scale), true);
      }
      if (photo.compress(Bitmap.CompressFormat.valueOf(extras.getString(AviaryIntent.FORMAT)),
          extras.getInt(AviaryIntent.QUALITY), out)) {
        result = RESULT_OK;
      }
    } catch (Exception e) {
      // result stays RESULT_CANCELED
    }
    setResult(result);
    finish();
  }
}
