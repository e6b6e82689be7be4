package factory;

import android.content.Context;
import o0.b_2;
import r5.a_2;

/**
 * Builds a fresh ContextCache on every get() call; nothing is cached between calls.
 */
public final class ContextCacheFactory implements b_2<ContextCache> {
  public final a_2<Context> contextProvider;

  public final a_2<String> nameProvider;

  public final a_2<Integer> sizeProvider;

  public ContextCacheFactory(a_2<Context> contextProvider, a_2<String> nameProvider, a_2<Integer> sizeProvider) {
    this.contextProvider = contextProvider;
    this.nameProvider = nameProvider;
    this.sizeProvider = sizeProvider;
  }

  public static ContextCacheFactory create(a_2<Context> contextProvider,
      a_2<String> nameProvider, a_2<Integer> sizeProvider) {
    return new ContextCacheFactory(contextProvider, nameProvider, sizeProvider);
  }

  public static ContextCache newInstance(Context context, String name, int size) {
    return new ContextCache(context, name, size);
  }

  @Override
  public ContextCache get() {
    // All three providers are read anew on each call. A null from sizeProvider throws
    // NullPointerException when unboxed to int.
    return newInstance(contextProvider.get(), nameProvider.get(), sizeProvider.get());
  }
}
