package scheduling;

import runtime.EventInternal;
import runtime.Transport;
import runtime.TransportContext;

import callback.EventCallback;

import backends.BackendRegistry;
import backends.TransportBackend;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import javax.inject.Inject;

import jobs.Scheduler;

import persistence.EventStore;

import sync.WorkGuard;

/**
 * Accepts an event for a transport context and, on the injected executor, looks up the named
 * backend and lets it decorate the event. It then stores the event and asks the Scheduler to
 * schedule work for that context. Both steps run together inside the WorkGuard critical section.
 * The outcome is reported through the EventCallback: null on success, or the exception on failure.
 */
public class TransportScheduler implements TransportSender {

  public static final Logger LOGGER = Logger.getLogger(Transport.class.getName());

  public final Executor executor;

  public final BackendRegistry backends;

  public final Scheduler scheduler;

  public final EventStore store;

  public final WorkGuard guard;

  @Inject
  public TransportScheduler(
      Executor executor,
      BackendRegistry backends,
      Scheduler scheduler,
      EventStore store,
      WorkGuard guard) {

    this.executor = executor;
    this.backends = backends;
    this.scheduler = scheduler;
    this.store = store;
    this.guard = guard;
  }

  @Override
  public void schedule(
      TransportContext transportContext, EventInternal eventInternal, EventCallback callback) {

    // Returns at once; lookup, persistence and the callback all happen inside the task handed to
    // the executor.
    executor.execute(() -> dispatch(transportContext, callback, eventInternal));
  }

  public final void dispatch(
      TransportContext transportContext, EventCallback callback, EventInternal eventInternal) {
    try {
      TransportBackend backend = backends.get(transportContext.getBackendName());
      // An unknown backend name is not thrown. It is logged and reported to the callback as an
      // IllegalArgumentException.
      if (backend == null) {
        String message =
            String.format("Transport backend '%s' is not registered", transportContext.getBackendName());
        LOGGER.warning(message);
        callback.onSchedule(new IllegalArgumentException(message));
      } else {
        EventInternal transformedInput = backend.decorate(eventInternal);
        guard.runCriticalSection(
            () -> {
              persistEvent(transportContext, transformedInput);
              return null;
            });
        callback.onSchedule(null);
      }

    } catch (Exception e) {
      // Any exception from lookup, decoration or persistence is logged and handed to the callback
      // instead of propagating out of the executor task.
      LOGGER.warning("Error scheduling event " + e.getMessage());
      callback.onSchedule(e);
    }
  }

  public final Object persistEvent(TransportContext transportContext, EventInternal eventInternal) {
    store.persist(transportContext, eventInternal);
    // Passes 1 as the second argument, after the event has been persisted.
    scheduler.schedule(transportContext, 1);
    return null;
  }
}
