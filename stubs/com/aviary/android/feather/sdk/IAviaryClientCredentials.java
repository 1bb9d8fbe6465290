// Stand-in for the photo-editor SDK's credentials interface, which the application implements.
package com.aviary.android.feather.sdk;

public interface IAviaryClientCredentials {

  String getBillingKey();

  String getClientID();

  String getClientSecret();
}
