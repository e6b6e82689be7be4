package app.bridge;

/**
 * The games service side of the SDK: its calls run on the service client that Games.API builds.
 */
public final class ServiceComponent extends ClientWrapper {
  public ServiceComponent(SdkRuntime runtime) {
    super(new ConfigApiClient(runtime.context, null));
  }

  public static ServiceComponent from(SdkRuntime runtime) {
    return new ServiceComponent(runtime);
  }
}
