/*
 * Supplies a CreationContext by taking a Clock from the stored provider and handing it to
 * BackendModule.provideBackend.
 */
package scheduling;

import inject.Factory;

import inject.Preconditions;

import javax.inject.Provider;

import app.factory.Clock;

import jobs.CreationContext;

/** This class provides a Provider for {@link CreationContext}. */
@SuppressWarnings("all")
public final class BackendFactory implements Factory<CreationContext> {
  public final Provider<Clock> sourceProvider;

  public BackendFactory(Provider<Clock> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  @Override
  public CreationContext get() {
    return provideNonNullBackend(sourceProvider.get());
  }

  public static BackendFactory create(Provider<Clock> sourceProvider) {
    return new BackendFactory(sourceProvider);
  }

  public static CreationContext provideNonNullBackend(Clock source) {
    return Preconditions.checkNotNull(
        BackendModule.provideBackend(source), "Cannot return null from a non-@Nullable @Provides method");
  }
}
