package com.solririo.pioneer;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
