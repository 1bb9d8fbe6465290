package com.quaretec.photo.editor.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/** Edited photos go to the public pictures folder, camera shots to a cache folder. */
public class StorageUtils {

  private static final String APP_FOLDER = "PhotoEditor";

  public static File getPublicDirectiry() {
    return makeDirectory(new File(Environment
        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), APP_FOLDER));
  }

  public static File getCacheDirectory() {
    return makeDirectory(new File(Environment.getExternalStorageDirectory(),
        APP_FOLDER + "/cache"));
  }

  private static File makeDirectory(File dir) {
    dir.mkdirs();
    return dir;
  }

  /** A new empty file in dir named prefix...suffix, or null when it can't be created. */
  public static File createImageFile(String prefix, File dir, String suffix) {
    try {
      return File.createTempFile(prefix, suffix, dir);
    } catch (IOException e) {
      return null;
    }
  }

  /** The file path behind a gallery URI; the URI's own path when the provider gives none. */
  public static String getPathFromUri(Uri uri, Context context) {
    if (!"file".equals(uri.getScheme())) {
      String[] projection = {MediaStore.Images.Media.DATA};
      Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
      if (cursor != null) {
        try {
          if (cursor.moveToFirst() && cursor.getString(0) != null) {
            return cursor.getString(0);
          }
        } finally {
          cursor.close();
        }
      }
    }
    return uri.getPath();
  }
}
