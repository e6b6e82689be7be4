/*
 * Fluent builder that collects a name and a priority and passes them to ConfigOptions, with null
 * as the third argument. The context argument is not stored.
 */
package app.bridge;

import androidx.annotation.Nullable;

public final class ConfigBuilder {
  public @Nullable String name;
  public int priority = 9;

  public ConfigBuilder(ConfigContext context) {
    
  }

  // The argument is ignored; the priority is always set to 9.
  public ConfigBuilder withPriority(int priority) {
    this.priority = 9;
    return this;
  }

  public ConfigBuilder withName(@Nullable String name) {
    this.name = name;
    return this;
  }
  public ConfigOptions build() {
    return new ConfigOptions(priority, name, null);
  }
}
