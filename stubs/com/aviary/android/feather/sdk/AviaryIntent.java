// Stand-in for the photo-editor SDK's intent builder: the intent starts the stand-in
// EditorActivity with the input as its data and the output settings as extras.
package com.aviary.android.feather.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.aviary.android.feather.sdk.internal.headless.utils.MegaPixels;

public class AviaryIntent {

  static final String OUTPUT = "output";
  static final String FORMAT = "output-format";
  static final String MEGA_PIXELS = "output-megapixels";
  static final String QUALITY = "output-quality";

  public static class Builder {

    private final Intent intent;

    public Builder(Context context) {
      intent = new Intent(context, EditorActivity.class);
    }

    public Builder setData(Uri input) {
      intent.setData(input);
      return this;
    }

    public Builder withOutput(Uri output) {
      intent.putExtra(OUTPUT, output);
      return this;
    }

    public Builder withOutputFormat(Bitmap.CompressFormat format) {
      intent.putExtra(FORMAT, format.name());
      return this;
    }

    public Builder withOutputSize(MegaPixels size) {
      intent.putExtra(MEGA_PIXELS, size.megaPixels);
      return this;
    }

    public Builder withOutputQuality(int quality) {
      intent.putExtra(QUALITY, quality);
      return this;
    }

    public Intent build() {
      return intent;
    }
  }
}
