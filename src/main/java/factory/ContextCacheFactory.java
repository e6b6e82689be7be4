/*
 * Dagger factory that builds a ContextCache from a context, a name and a size, each taken from its
 * own provider.
 */
package factory;

import android.content.Context;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ContextCacheFactory implements Factory<ContextCache> {
  public final Provider<Context> contextProvider;

  public final Provider<String> nameProvider;

  public final Provider<Integer> sizeProvider;

  public ContextCacheFactory(Provider<Context> contextProvider, Provider<String> nameProvider, Provider<Integer> sizeProvider) {
    this.contextProvider = contextProvider;
    this.nameProvider = nameProvider;
    this.sizeProvider = sizeProvider;
  }

  public static ContextCacheFactory create(Provider<Context> contextProvider,
      Provider<String> nameProvider, Provider<Integer> sizeProvider) {
    return new ContextCacheFactory(contextProvider, nameProvider, sizeProvider);
  }

  /**
   * Builds a cache from values the caller already has, with no providers involved.
   */
  public static ContextCache newInstance(Context context, String name, int size) {
    return new ContextCache(context, name, size);
  }

  @Override
  public ContextCache get() {
    // Each call asks all three providers again and returns a new ContextCache. The Integer from
    // sizeProvider is unboxed to int here, so a null size throws NullPointerException.
    return newInstance(contextProvider.get(), nameProvider.get(), sizeProvider.get());
  }
}
