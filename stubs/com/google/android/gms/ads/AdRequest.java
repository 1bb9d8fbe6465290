// Stand-in for the ads SDK's AdRequest (no registry serves that SDK and there is no ad server
// here): a request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

  public static class Builder {

    public Builder addTestDevice(String deviceId) {
      return this;
    }

    public AdRequest build() {
      return new AdRequest();
    }
  }
}
