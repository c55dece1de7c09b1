package com.valdevik.ymail.seller;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
