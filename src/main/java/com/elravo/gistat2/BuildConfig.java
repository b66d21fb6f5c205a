package com.elravo.gistat2;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
