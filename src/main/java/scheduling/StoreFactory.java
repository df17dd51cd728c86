/*
 * Supplies a Scheduler built from four providers. Each get call pulls one value from every
 * provider, in the order context, event store, creation context and clock. It passes them to
 * newInstance, which delegates to StoreModule.provideStore and checks the result with
 * Preconditions.checkNotNull. create is a static shorthand for the constructor.
 */
package scheduling;

import android.content.Context;

import inject.Factory;

import inject.Preconditions;

import javax.inject.Provider;

import app.factory.Clock;

import jobs.CreationContext;
import jobs.Scheduler;

import persistence.EventStore;

/** This class provides a Provider for {@link Scheduler}. */
@SuppressWarnings("all")
public final class StoreFactory implements Factory<Scheduler> {
  public final Provider<Context> contextProvider;

  public final Provider<EventStore> storeProvider;

  public final Provider<CreationContext> backendProvider;

  public final Provider<Clock> sourceProvider;

  public StoreFactory(
      Provider<Context> contextProvider,
      Provider<EventStore> storeProvider,
      Provider<CreationContext> backendProvider,
      Provider<Clock> sourceProvider) {
    this.contextProvider = contextProvider;
    this.storeProvider = storeProvider;
    this.backendProvider = backendProvider;
    this.sourceProvider = sourceProvider;
  }

  @Override
  public Scheduler get() {
    // Nothing is cached here: two get calls make two provideStore calls, and whether they share
    // values depends on the providers.
    return newInstance(
        contextProvider.get(),
        storeProvider.get(),
        backendProvider.get(),
        sourceProvider.get());
  }

  public static StoreFactory create(
      Provider<Context> contextProvider,
      Provider<EventStore> storeProvider,
      Provider<CreationContext> backendProvider,
      Provider<Clock> sourceProvider) {
    return new StoreFactory(
        contextProvider, storeProvider, backendProvider, sourceProvider);
  }

  public static Scheduler newInstance(
      Context applicationContext,
      EventStore storage,
      CreationContext backend,
      Clock source) {
    return Preconditions.checkNotNull(
        StoreModule.provideStore(applicationContext,  storage, backend, source), "Cannot return null from a non-@Nullable @Provides method");
  }
}
