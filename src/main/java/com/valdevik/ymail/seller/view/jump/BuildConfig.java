package com.valdevik.ymail.seller.view.jump;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
