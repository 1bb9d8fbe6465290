/*
 * Records the screen's pixel width and height in the AppConfigs singleton once at process start,
 * where the preview screen reads them to size decoded bitmaps. It also hands the photo editor SDK
 * its billing key, client ID and client secret through the credentials interface.
 */
package com.quaretec.photo.editor;

import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;

import com.aviary.android.feather.sdk.IAviaryClientCredentials;

import java.util.HashMap;

public class VPhotoApplication extends MultiDexApplication implements
		IAviaryClientCredentials {
  
  
  public static int GENERAL_TRACKER = 0;
  

  /** The m trackers. */
  private HashMap<Object, Object> mTrackers = new HashMap<Object, Object>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Sizes come from the display metrics at startup, so they follow the orientation the app
		// started in.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		AppConfigs.getInstance().deviceWidth = metrics.widthPixels;
		AppConfigs.getInstance().deviceHeight = metrics.heightPixels;
	}

	@Override
	public String getBillingKey() {
		return "";
	}

	@Override
	public String getClientID() {
		return "YOUR_CLIENT_ID";
	}

	@Override
	public String getClientSecret() {
		return "YOUR_CLIENT_SECRET";
	}
}
