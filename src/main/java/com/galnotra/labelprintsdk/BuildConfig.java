package com.galnotra.labelprintsdk;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
