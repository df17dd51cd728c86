/*
 * Builds a CreationContext from a Clock via CreationContext.create.
 */
package scheduling;

import app.factory.Clock;

import jobs.CreationContext;

public abstract class BackendModule {
  public static CreationContext provideBackend(
      Clock source) {
    return CreationContext.create(source);
  }
}
