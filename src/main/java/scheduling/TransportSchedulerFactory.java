/*
 * Supplies TransportScheduler instances from five providers: executor, backend registry,
 * Scheduler, event store and WorkGuard. Each get call pulls one value from every provider in that
 * order and passes them to newInstance. newInstance calls the constructor directly, so every call
 * yields a new TransportScheduler. create is a static shorthand for the constructor.
 */
package scheduling;

import inject.Factory;

import java.util.concurrent.Executor;

import javax.inject.Provider;

import backends.BackendRegistry;

import jobs.Scheduler;

import persistence.EventStore;

import sync.WorkGuard;

/** This class provides a Provider for {@link TransportScheduler}. */
@SuppressWarnings("all")
public final class TransportSchedulerFactory
    implements Factory<TransportScheduler> {
  public final Provider<Executor> executorProvider;

  public final Provider<BackendRegistry> registryProvider;

  public final Provider<Scheduler> schedulerProvider;

  public final Provider<EventStore> storeProvider;

  public final Provider<WorkGuard> guardProvider;

  public TransportSchedulerFactory(
      Provider<Executor> executorProvider,
      Provider<BackendRegistry> registryProvider,
      Provider<Scheduler> schedulerProvider,
      Provider<EventStore> storeProvider,
      Provider<WorkGuard> guardProvider) {
    this.executorProvider = executorProvider;
    this.registryProvider = registryProvider;
    this.schedulerProvider = schedulerProvider;
    this.storeProvider = storeProvider;
    this.guardProvider = guardProvider;
  }

  @Override
  public TransportScheduler get() {
    return newInstance(
        executorProvider.get(),
        registryProvider.get(),
        schedulerProvider.get(),
        storeProvider.get(),
        guardProvider.get());
  }

  public static TransportSchedulerFactory create(
      Provider<Executor> executorProvider,
      Provider<BackendRegistry> registryProvider,
      Provider<Scheduler> schedulerProvider,
      Provider<EventStore> storeProvider,
      Provider<WorkGuard> guardProvider) {
    return new TransportSchedulerFactory(
        executorProvider,
        registryProvider,
        schedulerProvider,
            storeProvider,
        guardProvider);
  }

  /**
   * Needs no null check, since a constructor cannot return null, unlike the Preconditions step in
   * the module-backed factories.
   */
  public static TransportScheduler newInstance(
      Executor executor,
      BackendRegistry backends,
      Scheduler scheduler,
      EventStore store,
      WorkGuard guard) {
    return new TransportScheduler(executor, backends, scheduler, store, guard);
  }
}
