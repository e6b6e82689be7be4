package app.bridge;

import android.content.Context;

/**
 * Holds the application context the games clients are built on. initialize must run before get.
 */
public final class SdkRuntime {
  public static volatile SdkRuntime instance;
  public final Context context;

  public SdkRuntime(Context context) {
    this.context = context;
  }

  public static void initialize(Context appContext) {
    instance = new SdkRuntime(appContext.getApplicationContext());
  }

  public static void checkInitialized() {
    if (instance == null) {
      throw new IllegalStateException("Games SDK is not initialized");
    }
  }

  public static SdkRuntime get() {
    return instance;
  }
}
