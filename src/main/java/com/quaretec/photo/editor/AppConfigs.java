package com.quaretec.photo.editor;

/** The display size that VPhotoApplication records at startup. */
public class AppConfigs {

  private static final AppConfigs INSTANCE = new AppConfigs();

  public int deviceWidth;
  public int deviceHeight;

  public static AppConfigs getInstance() {
    return INSTANCE;
  }
}
