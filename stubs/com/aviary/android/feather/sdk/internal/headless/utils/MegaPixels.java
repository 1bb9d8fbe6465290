// Stand-in for the photo-editor SDK's output sizes, in megapixels.
package com.aviary.android.feather.sdk.internal.headless.utils;

public enum MegaPixels {
  Mp5(5);

  public final int megaPixels;

  MegaPixels(int megaPixels) {
    this.megaPixels = megaPixels;
  }
}
