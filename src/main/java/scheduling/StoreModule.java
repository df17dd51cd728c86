/*
 * Builds the Scheduler as a DefaultScheduler from the application context, event store and
 * creation context.
 */
package scheduling;

import android.content.Context;

import app.factory.Clock;

import jobs.CreationContext;
import jobs.DefaultScheduler;
import jobs.Scheduler;

import persistence.EventStore;

public abstract class StoreModule {
  public static Scheduler provideStore(
      Context applicationContext, EventStore storage, CreationContext backend,
      Clock source) {

    return new DefaultScheduler(
        applicationContext,  storage, backend);
  }
}
